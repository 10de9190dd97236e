/*
 * Back-press callback that is enabled from construction, so it takes over back presses as soon as
 * it is added to a dispatcher.
 */
package app.listeners;

import androidx.activity.OnBackPressedCallback;

public final class BackPressCallback extends OnBackPressedCallback {
    public BackPressCallback() {
        super(true);
    }

    // Swallows back presses while registered.
    @Override // androidx.activity.OnBackPressedCallback
    public final void handleOnBackPressed() {
    }
}
