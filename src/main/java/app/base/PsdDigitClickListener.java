/*
 * Click handler for PsdActivity number pad keys that maps its constructor index to a digit for
 * onDigitInput: 0 gives 1, 1 gives 3 and 2 gives 6.
 */
package app.base;

import android.view.View;

import com.tc.library.ui.PsdActivity;

public final class PsdDigitClickListener implements View.OnClickListener {

    // Selects which key of the pad this listener serves
    public final int index;
    public final PsdActivity activity;

    public PsdDigitClickListener(PsdActivity activity, int idx) {
        this.index   = idx;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (index) {
            case 0:
                activity.onDigitInput(1);
                break;
            case 1:
                activity.onDigitInput(3);
                break;
            case 2:
                activity.onDigitInput(6);
                break;
            // Any other index, including negatives, enters 9.
            default:
                activity.onDigitInput(9);
                break;
        }
    }
}
