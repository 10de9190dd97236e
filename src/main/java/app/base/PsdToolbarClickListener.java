/*
 * Click handler whose constructor index picks an action on the host activity: indexes 0 to 2 enter
 * the digits 2, 5 and 8 through PsdActivity.onDigitInput, and any other index starts KeFuActivity
 * from the host.
 */
package app.base;

import android.content.Intent;
import android.view.View;

import com.prilevan.switcher.ui.setting.ActivitySetting;
import com.tc.library.ui.KeFuActivity;
import com.tc.library.ui.PsdActivity;

public final class PsdToolbarClickListener implements View.OnClickListener {

    // Selects which action this listener serves
    public final int index;
    public final BaseBindingActivity host;

    public PsdToolbarClickListener(BaseBindingActivity host, int idx) {
        this.index   = idx;
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        switch (index) {
            // Indexes 0 to 2 cast the host to PsdActivity and the default casts it to
            // ActivitySetting, so a host of the other type throws ClassCastException.
            case 0:
                ((PsdActivity)host).onDigitInput(2);
                break;
            case 1:
                ((PsdActivity)host).onDigitInput(5);
                break;
            case 2:
                ((PsdActivity)host).onDigitInput(8);
                break;
            default:
                final ActivitySetting activitySetting = (ActivitySetting)host;
                activitySetting.startActivity(new Intent(activitySetting, KeFuActivity.class));
                break;
        }
    }
}
