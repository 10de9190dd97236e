/*
 * AndroidViewModel with no state or behavior beyond holding the Application given to its
 * constructor.
 */
package app.listeners;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

public final class MainViewModel extends AndroidViewModel {
    public MainViewModel(Application application) {
        super(application);
    }
}
