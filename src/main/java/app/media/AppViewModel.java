/*
 * Android view model that keeps a single int, position, across configuration changes.
 */
package app.media;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

/**
 * 应用的ViewModel
 */
public final class AppViewModel extends AndroidViewModel {


    public int position;

    public AppViewModel(Application application) {
        super(application);
    }


}
