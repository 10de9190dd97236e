package common;

import android.app.Activity;

import com.raltarel.ovh.R;
import com.raltarel.ovh.base.BaseActivity;

/**
 * The contact page's work: its title and back button (the layout holds the service hours).
 */
public class ContactConfig {
    public ContactConfig(Activity activity) {
        BaseActivity screen = (BaseActivity) activity;
        screen.setTitleText(activity.getString(R.string.tc_kefu));
        screen.setBackButtonListener(v -> activity.finish());
    }
}
