/*
 * Reports a typeface to a TypefaceListener once a font fetch ends: the retrieved typeface on
 * success, or the fallback given to the constructor on failure. Setting suppressed stops both
 * reports.
 */
package app.typeface;

import android.graphics.Typeface;

import com.google.android.material.resources.TextAppearanceFontCallback;

public final class TypefaceCallback extends TextAppearanceFontCallback {
    /**
     * Checked on every result. Set it to true to ignore fetches that finish later.
     */
    public boolean suppressed;
    public final Typeface typeface;
    public final TypefaceListener listener;

    public interface TypefaceListener {
        void onTypefaceReady(Typeface typeface);
    }

    // On failure the fallback typeface given at construction is reported instead.
    @Override
    public void onFontRetrievalFailed(int failCode) {
        if (!this.suppressed) {
            this.listener.onTypefaceReady(this.typeface);
        }
    }

    public TypefaceCallback(TypefaceListener listener, Typeface typeface) {
        this.typeface = typeface;
        this.listener = listener;
    }

    @Override
    public final void onFontRetrieved(Typeface typeface, boolean cached) {
        if (!this.suppressed) {
            this.listener.onTypefaceReady(typeface);
        }
    }
}
