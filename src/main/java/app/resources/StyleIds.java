/*
 * Holds int id constants for compat notification text appearances, notification action widgets and
 * the coordinator-layout widget style. As compile-time constants, they are copied into every class
 * that reads them.
 */
package app.resources;

public final class StyleIds {
    public static final int TextAppearance_Compat_Notification = 2131821014;
    public static final int TextAppearance_Compat_Notification_Info = 2131821015;
    public static final int TextAppearance_Compat_Notification_Line2 = 2131821017;
    public static final int TextAppearance_Compat_Notification_Time = 2131821020;
    public static final int TextAppearance_Compat_Notification_Title = 2131821022;
    public static final int Widget_Compat_NotificationActionContainer = 2131821365;
    public static final int Widget_Compat_NotificationActionText = 2131821366;
    public static final int Widget_Support_CoordinatorLayout = 2131821639;
}
