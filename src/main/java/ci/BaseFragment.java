package ci;

import android.os.Message;

import androidx.fragment.app.Fragment;

/**
 * Base of the tab pages: the activity hands its messages to the page shown.
 */
public class BaseFragment extends Fragment {
    public void handleMessage(Message msg) {
    }
}
