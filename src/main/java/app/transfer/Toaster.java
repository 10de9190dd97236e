package app.transfer;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a toast for transfer progress; longDuration picks the long display time.
 */
public final class Toaster {
    public static void show(Context context, String message, boolean longDuration) {
        Toast.makeText(context, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
