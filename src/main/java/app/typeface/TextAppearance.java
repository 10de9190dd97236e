/*
 * Reads a text appearance style resource into fields once, then picks a typeface and applies it to
 * a TextPaint with size, color, shadow, letter spacing and simulated style. The typeface is tried
 * from three sources in turn: the font resource fontId, the fontFamily name, then a generic family
 * chosen by typefaceStyle. fontResolved records that loading has ended, with or without a font, so
 * it is not retried. updateDrawState calls updateMeasureState, which applies the typeface ready
 * now. If the font is not cached yet, it starts fetchFont, and TextAppearanceCallback re-applies
 * the font when it arrives.
 */
package app.typeface;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Log;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.R;
import com.google.android.material.resources.TextAppearanceFontCallback;
import com.google.android.material.resources.TypefaceUtils;

public final class TextAppearance {
    /**
     * Null until updateTypefaceStyle, loadTypeface or a fetch result fills it in.
     */
    public Typeface typeface;
    public float textSize;
    public final String fontFamily;
    public final float letterSpacing;
    public ColorStateList textColor;
    public final int fontId;
    public final float shadowRadius;
    public final float shadowDx;
    public final float shadowDy;
    public final int textStyle;
    public final ColorStateList shadowColor;
    public final int typefaceStyle;
    public final boolean hasLetterSpacing;
    /**
     * Set once loading has ended, whether or not a font was found. loadTypeface and fetchFont
     * return early on it.
     */
    public boolean fontResolved = false;

    public TextAppearance(Context context, int id) {
        // Attributes come from the style resource id alone, not from a theme or attribute set. The
        // array is recycled only after every read.
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(id, R.styleable.TextAppearance);
        this.textSize = obtainStyledAttributes.getDimension(R.styleable.TextAppearance_android_textSize, 0.0f);
        this.textColor = AttributeResolver.resolveColorStateList(context, obtainStyledAttributes, R.styleable.TextAppearance_android_textColor);
        AttributeResolver.resolveColorStateList(context, obtainStyledAttributes, R.styleable.TextAppearance_android_textColorHint);
        AttributeResolver.resolveColorStateList(context, obtainStyledAttributes, R.styleable.TextAppearance_android_textColorLink);
        this.textStyle = obtainStyledAttributes.getInt(R.styleable.TextAppearance_android_textStyle, 0);
        // Defaults to 1 when unset, which updateTypefaceStyle maps to SANS_SERIF.
        this.typefaceStyle = obtainStyledAttributes.getInt(R.styleable.TextAppearance_android_typeface, 1);
        int i = R.styleable.TextAppearance_fontFamily;
        // The app-namespace fontFamily wins, and android:fontFamily is read only when it is
        // absent. The same index gives both fontId (0 when it holds a plain family name) and the
        // raw string.
        i = !obtainStyledAttributes.hasValue(i) ? R.styleable.TextAppearance_android_fontFamily : i;
        this.fontId = obtainStyledAttributes.getResourceId(i, 0);
        this.fontFamily = obtainStyledAttributes.getString(i);
        obtainStyledAttributes.getBoolean(R.styleable.TextAppearance_textAllCaps, false);
        this.shadowColor = AttributeResolver.resolveColorStateList(context, obtainStyledAttributes, R.styleable.TextAppearance_android_shadowColor);
        this.shadowDx = obtainStyledAttributes.getFloat(R.styleable.TextAppearance_android_shadowDx, 0.0f);
        this.shadowDy = obtainStyledAttributes.getFloat(R.styleable.TextAppearance_android_shadowDy, 0.0f);
        this.shadowRadius = obtainStyledAttributes.getFloat(R.styleable.TextAppearance_android_shadowRadius, 0.0f);
        obtainStyledAttributes.recycle();
        // A second array, from MaterialTextAppearance, gives letter spacing. hasLetterSpacing
        // records whether it was set, so applyToPaint does not overwrite the paint's spacing with
        // 0.
        TypedArray obtainStyledAttributes2 = context.obtainStyledAttributes(id, R.styleable.MaterialTextAppearance);
        int i2 = R.styleable.MaterialTextAppearance_android_letterSpacing;
        this.hasLetterSpacing = obtainStyledAttributes2.hasValue(i2);
        this.letterSpacing = obtainStyledAttributes2.getFloat(i2, 0.0f);
        obtainStyledAttributes2.recycle();
    }

    /**
     * Fills typeface only when it is still null, so a loaded font is kept. It tries the fontFamily
     * name with textStyle first, then a generic family. Example: with no family name,
     * typefaceStyle 2 and textStyle 1, the result is Typeface.create(SERIF, 1).
     */
    public void updateTypefaceStyle() {
        Typeface typeface = this.typeface;
        int i = this.textStyle;
        if (typeface == null) {
            String str = this.fontFamily;
            if (str != null) {
                this.typeface = Typeface.create(str, i);
            }
        }
        // Reached when there is no family name or creation gave null. 1 maps to SANS_SERIF, 2 to
        // SERIF, 3 to MONOSPACE and any other value to DEFAULT, and the result is then re-created
        // with textStyle.
        if (this.typeface == null) {
            int i2 = this.typefaceStyle;
            if (i2 != 1) {
                if (i2 != 2) {
                    if (i2 != 3) {
                        this.typeface = Typeface.DEFAULT;
                    } else {
                        this.typeface = Typeface.MONOSPACE;
                    }
                } else {
                    this.typeface = Typeface.SERIF;
                }
            } else {
                this.typeface = Typeface.SANS_SERIF;
            }
            this.typeface = Typeface.create(this.typeface, i);
        }
    }

    /**
     * Synchronous load. It returns at once when already resolved. Otherwise it tries the fontId
     * resource, completes the result with updateTypefaceStyle and marks the appearance resolved
     * even if loading failed, so later calls never retry.
     */
    public Typeface loadTypeface(Context context) {
        if (this.fontResolved) {
            return this.typeface;
        }
        // A restricted context skips font loading and goes straight to the fallback.
        if (!context.isRestricted()) {
            try {
                Typeface font = ResourcesCompat.getFont(context, this.fontId);
                // A null font leaves typeface null, so updateTypefaceStyle supplies one below.
                this.typeface = font;
                if (font != null) {
                    this.typeface = Typeface.create(font, this.textStyle);
                }
            } catch (UnsupportedOperationException | Resources.NotFoundException unused) {
            } catch (Exception e) {
                // Other failures are logged, while not-found and unsupported-operation failures
                // are dropped silently. In every case the fallback below still runs.
                Log.d("TextAppearance", "Error loading font " + this.fontFamily, e);
            }
        }
        updateTypefaceStyle();
        this.fontResolved = true;
        return this.typeface;
    }

    /**
     * Asynchronous path. It first makes typeface usable from the cached font or the fallback. It
     * reports at once, with cached true, when already resolved or when there is no font resource.
     * Otherwise it requests the font with a callback that stores the styled result, sets
     * fontResolved and forwards it with cached false.
     */
    public void fetchFont(Context context, final TextAppearanceFontCallback callback) {
        if (isFontCached(context)) {
            loadTypeface(context);
        } else {
            // The fallback keeps typeface non-null while the real font is being fetched.
            updateTypefaceStyle();
        }
        int i = this.fontId;
        // Without a font resource there is nothing to fetch, so the fallback is final.
        if (i == 0) {
            this.fontResolved = true;
        }
        if (this.fontResolved) {
            callback.onFontRetrieved(this.typeface, true);
            return;
        }
        try {
            ResourcesCompat.FontCallback fontLoadCallback = new ResourcesCompat.FontCallback() {
                @Override
                public void onFontRetrievalFailed(int reason) {
                    TextAppearance.this.fontResolved = true;
                    callback.onFontRetrievalFailed(reason);
                }

                @Override
                public void onFontRetrieved(Typeface typeface) {
                    // The fetched font is re-created with textStyle before being stored and passed
                    // on.
                    TextAppearance.this.typeface = Typeface.create(typeface, TextAppearance.this.textStyle);
                    TextAppearance.this.fontResolved = true;
                    callback.onFontRetrieved(TextAppearance.this.typeface, false);
                }
            };
            if (context.isRestricted()) {
                // A restricted context does not load; it reports failure asynchronously through
                // the same callback.
                fontLoadCallback.callbackFailAsync(-4, null);
            } else {
                // With a null handler, the result is delivered on the main thread.
                ResourcesCompat.getFont(context, i, fontLoadCallback, null);
            }
        } catch (Resources.NotFoundException e) {
            // A synchronous failure also ends the attempt. fontResolved is set, so later calls
            // keep the fallback without retrying.
            this.fontResolved = true;
            callback.onFontRetrievalFailed(1);
        } catch (Exception e2) {
            Log.d("TextAppearance", "Error loading font " + this.fontFamily, e2);
            this.fontResolved = true;
            callback.onFontRetrievalFailed(-3);
        }
    }

    /**
     * True only when fontId is non-zero, the context is not restricted and ResourcesCompat already
     * has this font cached; it never starts a load.
     */
    public boolean isFontCached(Context context) {
        Typeface typeface = null;
        if (this.fontId != 0) {
            if (!context.isRestricted()) {
                typeface = ResourcesCompat.getCachedFont(context, this.fontId);
            }
        }
        return typeface != null;
    }

    /**
     * Sets measure state first, then color and shadow chosen for the paint's drawableState. With
     * no textColor, a fixed fallback color is used; with no shadowColor, the shadow color is 0.
     */
    public void updateDrawState(Context context, TextPaint drawState, TextAppearanceFontCallback callback) {
        updateMeasureState(context, drawState, callback);
        int i = 0;
        ColorStateList colorStateList = this.textColor;
        drawState.setColor(colorStateList != null ? colorStateList.getColorForState(drawState.drawableState, colorStateList.getDefaultColor()) : -16777216);
        ColorStateList colorStateList2 = this.shadowColor;
        if (colorStateList2 != null) {
            i = colorStateList2.getColorForState(drawState.drawableState, colorStateList2.getDefaultColor());
        }
        drawState.setShadowLayer(this.shadowRadius, this.shadowDx, this.shadowDy, i);
    }

    /**
     * A cached font is applied synchronously and nothing more happens. Otherwise the fallback
     * typeface is applied now and fetchFont runs, and TextAppearanceCallback later applies the
     * fetched font to the same paint.
     */
    public void updateMeasureState(Context context, TextPaint textPaint, TextAppearanceFontCallback fontCallback) {
        if (isFontCached(context)) {
            applyToPaint(context, textPaint, loadTypeface(context));
            return;
        }
        updateTypefaceStyle();
        applyToPaint(context, textPaint, this.typeface);
        fetchFont(context, new TextAppearanceCallback(this, context, textPaint, fontCallback));
    }

    /**
     * Writes the typeface, simulated style, size and optional letter spacing into the paint. Color
     * and shadow are left to updateDrawState.
     */
    public void applyToPaint(Context context, TextPaint drawState, Typeface tf) {
        // TypefaceUtils may substitute a typeface for the current configuration; a null result
        // keeps tf.
        Typeface typeface = TypefaceUtils.maybeCopyWithFontWeightAdjustment(context.getResources().getConfiguration(), tf);
        if (typeface != null) {
            tf = typeface;
        }
        drawState.setTypeface(tf);
        // Styles requested but missing from the typeface are simulated.
        int i = ~tf.getStyle() & this.textStyle;
        // Example: textStyle 3 (bold and italic) on a typeface of style 1 gives i = ~1 & 3 = 2.
        // That means no fake bold, but a -0.25 skew for italic.
        drawState.setFakeBoldText((i & 1) != 0);
        drawState.setTextSkewX((i & 2) != 0 ? -0.25f : 0.0f);
        drawState.setTextSize(this.textSize);
        // When letterSpacing is unset, the paint's existing spacing is left as it is.
        if (this.hasLetterSpacing) {
            drawState.setLetterSpacing(this.letterSpacing);
        }
    }
}
