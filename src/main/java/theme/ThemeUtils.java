package theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

public final class ThemeUtils {

    public static final int[] THEME_ATTRS = new int[] {
            android.R.attr.theme, R.attr.theme
    };
    public static final int[] THEME_OVERLAY_ATTRS = new int[] { R.attr.materialThemeOverlay };

    /**
     * Applies the styles from the given resource ids over the given context.
     *
     * @param context     the context that needs theme updating.
     * @param attrs       the attributes to use to get style information.
     * @param defStyleAttr a reference for the attribute in the current theme.
     *                    that contains a reference to the default styles to be read.
     * @param defStyleRes  a reference for the resource which contains the style information.
     *                    to be used if there aren't part of default theme.
     * @return the proper wrapped context for the theme.
     */
    public static Context wrapContext(Context context, AttributeSet attrs, int defStyleAttr,
                                      int defStyleRes) {
        // Index 0 of the result maps to the only attribute in THEME_OVERLAY_ATTRS.
        TypedArray array = context.obtainStyledAttributes(attrs, THEME_OVERLAY_ATTRS, defStyleAttr,
                defStyleRes);
        int resId = array.getResourceId(0, 0);
        array.recycle();
        // A context already wrapped with the same overlay is returned unchanged, so repeated calls
        // do not nest wrappers.
        boolean wrapped =
                context instanceof ContextThemeWrapper
                        && ((ContextThemeWrapper) context).getThemeResId() == resId;
        if (resId != 0 && !wrapped) {
            // We should only wrap the context if the resource ID has not already been applied.
            ContextThemeWrapper themedContext = new ContextThemeWrapper(context, resId);
            // Keep the app theme if it has been set
            TypedArray ta = context.obtainStyledAttributes(attrs, THEME_ATTRS);
            // Indices follow THEME_ATTRS: 0 is android:theme, 1 is R.attr.theme; 0 means unset.
            int appTheme = ta.getResourceId(0, 0);
            int materialTheme = ta.getResourceId(1, 0);
            ta.recycle();
            // The android:theme attribute wins over R.attr.theme; the chosen one is applied with
            // force after the overlay.
            if (appTheme != 0) {
                themedContext.getTheme().applyStyle(appTheme, true);
            } else if (materialTheme != 0) {
                themedContext.getTheme().applyStyle(materialTheme, true);
            }
            return themedContext;
        }
        return context;
    }
}
