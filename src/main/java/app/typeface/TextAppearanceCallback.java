/*
 * Callback that TextAppearance.updateMeasureState hands to fetchFont. When the font arrives, it
 * applies the font to the same TextPaint through applyToPaint, then forwards the typeface and
 * cached flag to the caller's callback. Failures are forwarded unchanged.
 */
package app.typeface;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.google.android.material.resources.TextAppearanceFontCallback;

public final class TextAppearanceCallback extends TextAppearanceFontCallback {
    public final TextAppearance appearance;
    public final Context context;
    public final TextPaint textPaint;
    public final TextAppearanceFontCallback fontCallback;

    public TextAppearanceCallback(final TextAppearance appearance, final Context context, final TextPaint textPaint, final TextAppearanceFontCallback callback) {
        this.appearance = appearance;
        this.context = context;
        this.textPaint = textPaint;
        this.fontCallback = callback;
    }

    @Override
    public void onFontRetrievalFailed(final int i2) {
        this.fontCallback.onFontRetrievalFailed(i2);
    }

    @Override
    public void onFontRetrieved(final Typeface typeface, final boolean b) {
        // Applying the font first means the paint is already updated by the time the outer
        // callback runs.
        this.appearance.applyToPaint(this.context, this.textPaint, typeface);
        this.fontCallback.onFontRetrieved(typeface, b);
    }
}
