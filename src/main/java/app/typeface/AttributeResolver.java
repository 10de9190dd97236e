/*
 * Static helpers that read styled attributes, preferring AppCompat resource loading and falling
 * back to the array's own getters. A font-scale check is also included.
 */
package app.typeface;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.appcompat.widget.TintTypedArray;

import androidx.appcompat.content.res.AppCompatResources;

public final class AttributeResolver {
    public static ColorStateList resolveColorStateList(Context context, TypedArray typedArray, int index) {
        int resourceId;
        // A set attribute that holds a resource id is loaded through AppCompatResources first. An
        // unset index, a raw color value (id 0) or a null result falls through to the array's own
        // getColorStateList.
        if (typedArray.hasValue(index) && (resourceId = typedArray.getResourceId(index, 0)) != 0) {
            ColorStateList colorStateList = AppCompatResources.getColorStateList(context, resourceId);
            if (colorStateList != null) {
                return colorStateList;
            }
        }
        return typedArray.getColorStateList(index);
    }

    /**
     * Counterpart of the TypedArray overload, taking a TintTypedArray.
     */
    public static ColorStateList resolveColorStateList(Context context, TintTypedArray typedArray, int index) {
        int resourceId;
        // Same order of lookup as the TypedArray version.
        if (typedArray.hasValue(index) && (resourceId = typedArray.getResourceId(index, 0)) != 0) {
            ColorStateList colorStateList = AppCompatResources.getColorStateList(context, resourceId);
            if (colorStateList != null) {
                return colorStateList;
            }
        }
        return typedArray.getColorStateList(index);
    }

    public static int resolveDimensionPixelSize(Context context, TypedArray typedArray, int index, int defaultValue) {
        TypedValue typedValue = new TypedValue();
        // A theme attribute reference is resolved against the context's theme.
        if (typedArray.getValue(index, typedValue) && typedValue.type == 2) {
            // The attribute id in data is looked up in the current theme. defaultValue covers an
            // attribute the theme does not set, and the temporary array is recycled before
            // returning.
            TypedArray obtainStyledAttributes = context.getTheme().obtainStyledAttributes(new int[]{typedValue.data});
            int dimensionPixelSize = obtainStyledAttributes.getDimensionPixelSize(0, defaultValue);
            obtainStyledAttributes.recycle();
            return dimensionPixelSize;
        }
        // A plain dimension, or an unset index giving defaultValue, is read directly.
        return typedArray.getDimensionPixelSize(index, defaultValue);
    }

    public static Drawable resolveDrawable(Context context, TypedArray typedArray, int index) {
        int resourceId;
        // Same order as the color lookups: AppCompatResources first, then typedArray.getDrawable.
        if (typedArray.hasValue(index) && (resourceId = typedArray.getResourceId(index, 0)) != 0) {
            Drawable drawable = AppCompatResources.getDrawable(context, resourceId);
            if (drawable != null) {
                return drawable;
            }
        }
        return typedArray.getDrawable(index);
    }

    public static boolean isLargeFontScale(Context context) {
        // Example: fontScale 1.3 returns true, 1.15 returns false.
        return context.getResources().getConfiguration().fontScale >= 1.3f;
    }
}
