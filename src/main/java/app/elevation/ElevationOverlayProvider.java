/*
 * Tints surface-colored backgrounds to show elevation, using theme attributes read once in the
 * constructor. compositeOverlay changes only colors whose opaque form equals the theme surface
 * color. It blends in the overlay color by an amount that grows logarithmically with elevation
 * divided by display density, optionally adds a faint accent layer, and keeps the caller's
 * original alpha.
 */
package app.elevation;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

public final class ElevationOverlayProvider {
    /**
     * Rounds to 5 and is used as the alpha, out of 255, of the accent layer.
     */
    public static final int ALPHA_STEP = (int) Math.round(5.1000000000000005d);
    public final int accentColor;
    public final int colorSurface;
    public final boolean enabled;
    public final float displayDensity;
    public final int overlayColor;

    public ElevationOverlayProvider(Context context) {
        TypedValue value = MaterialAttributes.resolve(context, R.attr.elevationOverlayEnabled);
        // Enabled only when the attribute resolves to a boolean (18 is
        // TypedValue.TYPE_INT_BOOLEAN) whose data is non-zero; a missing attribute disables it.
        this.enabled = (value == null || value.type != 18 || value.data == 0) ? false : true;
        this.overlayColor = MaterialColors.getColor(context, R.attr.elevationOverlayColor, 0);
        this.accentColor = MaterialColors.getColor(context, R.attr.elevationOverlayAccentColor, 0);
        this.colorSurface = MaterialColors.getColor(context, R.attr.colorSurface, 0);
        this.displayDensity = context.getResources().getDisplayMetrics().density;
    }

    public final int compositeOverlay(int i, float f) {
        // Alpha is forced to 255 before comparing, so a translucent surface color still matches.
        if (this.enabled && ColorUtils.setAlphaComponent(i, 255) == this.colorSurface) {
            float density = this.displayDensity;
            // The fraction is (4.5·ln(1+f/density)+2)/100, capped at 1. For example, f=2 and
            // density 2 give (4.5·0.693+2)/100 ≈ 0.051. A non-positive density or elevation gives
            // 0.
            float min = (density <= 0.0f || f <= 0.0f) ? 0.0f : Math.min((((((float) Math.log1p(f / density)) * 4.5f) + 2.0f) / 100.0f) * 1.0f, 1.0f);
            int alpha = Color.alpha(i);
            int blended = MaterialColors.layer(ColorUtils.setAlphaComponent(i, 255), this.overlayColor, min);
            // The accent layer is added only when some overlay was applied and an accent color is
            // set.
            if (min > 0.0f) {
                int accent = this.accentColor;
                if (accent != 0) {
                    blended = ColorUtils.compositeColors(ColorUtils.setAlphaComponent(accent, ALPHA_STEP), blended);
                }
            }
            // Puts back the input's alpha, which the blend steps replaced with full opacity.
            i = ColorUtils.setAlphaComponent(blended, alpha);
        }
        return i;
    }
}
