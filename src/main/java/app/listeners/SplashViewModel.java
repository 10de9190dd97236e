/*
 * AndroidViewModel with no state or behavior beyond holding the Application given to its
 * constructor.
 */
package app.listeners;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

public final class SplashViewModel extends AndroidViewModel {
    public SplashViewModel(Application application) {
        super(application);
    }
}
