/*
 * Minimal AndroidViewModel that only hands the Application to its superclass.
 */
package app.listeners;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

public final class AppViewModel extends AndroidViewModel {
    public AppViewModel(Application app) {
        super(app);
    }
}
