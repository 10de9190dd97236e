/*
 * Click handler for keys of the PsdActivity number pad. The index given to the constructor picks
 * the action: 0 deletes the last entered character, and 1 and 2 enter the digits 4 and 7.
 */
package app.base;

import android.view.View;

import com.tc.library.ui.PsdActivity;

public final class PsdDeleteClickListener implements View.OnClickListener {

    // Selects which key of the pad this listener serves
    public final int index;
    public final PsdActivity activity;

    public PsdDeleteClickListener(PsdActivity activity, int idx) {
        this.index   = idx;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (index) {
            case 0:
                // Removes the last entered digit
                final StringBuilder text = activity.isImport ? activity.sb1 : activity.sb2;
                // The buffer is sb1 when isImport is set, else sb2. With length 3 the character at
                // 2 is removed and updateIndicator gets 2, the new length; an empty buffer is left
                // unchanged.
                final int length = text.length();
                if (length > 0) {
                    final int last = length - 1;
                    text.delete(last, length);
                    activity.updateIndicator(last);
                }
                break;
            case 1:
                activity.onDigitInput(4);
                break;
            case 2:
                activity.onDigitInput(7);
                break;
            // Any other index, including negatives, enters 0.
            default:
                activity.onDigitInput(0);
                break;
        }
    }
}
