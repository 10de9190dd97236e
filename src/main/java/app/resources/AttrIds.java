/*
 * Holds int id constants for attributes, one per attribute name: alpha, font and font-provider
 * settings, coordinator-layout keylines and anchoring, and the status bar background. These are
 * static final ints set from literals, so they are compile-time constants that the compiler copies
 * into every class using them. A changed value therefore takes effect only in classes that are
 * recompiled.
 */
package app.resources;

public final class AttrIds {
    public static final int alpha = 2130903091;
    public static final int coordinatorLayoutStyle = 2130903337;
    public static final int font = 2130903520;
    public static final int fontProviderAuthority = 2130903522;
    public static final int fontProviderCerts = 2130903523;
    public static final int fontProviderFetchStrategy = 2130903524;
    public static final int fontProviderFetchTimeout = 2130903525;
    public static final int fontProviderPackage = 2130903526;
    public static final int fontProviderQuery = 2130903527;
    public static final int fontStyle = 2130903529;
    public static final int fontVariationSettings = 2130903530;
    public static final int fontWeight = 2130903531;
    public static final int keylines = 2130903626;
    public static final int layout_anchor = 2130903638;
    public static final int layout_anchorGravity = 2130903639;
    public static final int layout_behavior = 2130903640;
    public static final int layout_dodgeInsetEdges = 2130903689;
    public static final int layout_insetEdge = 2130903699;
    public static final int layout_keyline = 2130903700;
    public static final int statusBarBackground = 2130904022;
    public static final int ttcIndex = 2130904217;
}
