package common;

import android.os.SystemClock;
import android.view.View;

/**
 * Binds a click listener to a view, passing on at most one click per window of the given seconds.
 */
public final class ClickBinder {
    public interface Listener {
        void onClick(Object view);
    }

    public static void bind(final Listener listener, final int seconds, View view) {
        view.setOnClickListener(new View.OnClickListener() {
            private long lastClick;
            private boolean clicked;

            @Override
            public void onClick(View v) {
                long now = SystemClock.elapsedRealtime();
                if (clicked && now - lastClick < seconds * 1000L) {
                    return;
                }
                clicked = true;
                lastClick = now;
                listener.onClick(v);
            }
        });
    }
}
