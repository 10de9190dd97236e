// Stand-in for AutoSize (me.jessyan.autosize.AutoSize), which is not served here.
// Only the member the app calls: whether AutoSizeConfig has been initialised.
package me.jessyan.autosize;

public final class AutoSize {
    public static boolean checkInit() {
        return AutoSizeConfig.getInstance().getApplication() != null;
    }
}
