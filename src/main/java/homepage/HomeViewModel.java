package homepage;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

/**
 * View model of the home tab; it holds no state of its own.
 */
public final class HomeViewModel extends AndroidViewModel {
    public HomeViewModel(Application application) {
        super(application);
    }
}
