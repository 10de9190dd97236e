/*
 * Pairs a SelectUiFragment with a code that picks what a click selects and which count badge a
 * list change updates. Clicks call handleSelection with 2307 for code 0, 2305 for code 2 and 2306
 * otherwise. List changes write the list size to secondCount for code 1 and to fifthCount for any
 * other code.
 */
package app.listeners;

import android.view.View;

import androidx.lifecycle.Observer;

import com.prilevan.switcher.ui.SelectUiFragment;


import common.ClickBinder;

import java.util.ArrayList;

public final class SelectUiAllCallback implements ClickBinder.Listener, Observer {
    public final int sourceMask;
    public final SelectUiFragment targetActivity;

    public SelectUiAllCallback(SelectUiFragment fragment, int subCode) {
        this.sourceMask = subCode;
        this.targetActivity = fragment;
    }

    @Override // common.ClickBinder.Listener
    public final void onClick(Object activityRef) {
        int i = this.sourceMask;
        View v = (View) activityRef;
        SelectUiFragment fragment = this.targetActivity;
        // The default label sits before case 2, but Java matches case labels by value, so code 2
        // still reaches its own case.
        switch (i) {
            case 0: {
                int actionCode = SelectUiFragment.NO_OP_CODE;
                fragment.handleSelection(2307);
                return;
            }
            default: {
                int actionCode = SelectUiFragment.NO_OP_CODE;
                fragment.handleSelection(2306);
                return;
            }
            case 2: {
                int actionCode = SelectUiFragment.NO_OP_CODE;
                fragment.handleSelection(2305);
                return;
            }
        }
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object updatedEntity) {
        int i = this.sourceMask;
        ArrayList entityList = (ArrayList) updatedEntity;
        SelectUiFragment fragment = this.targetActivity;
        switch (i) {
            // For example, with code 1 an emitted list of 3 items sets secondCount to 3 through
            // updateCountBadge.
            case 1: {
                int actionCode = SelectUiFragment.NO_OP_CODE;
                int entityCount = entityList.size();
                fragment.updateCountBadge(fragment.binding.secondCount, entityCount);
                return;
            }
            default: {
                int actionCode = SelectUiFragment.NO_OP_CODE;
                int entityCount = entityList.size();
                // Codes 0 and 2 both land here.
                fragment.updateCountBadge(fragment.binding.fifthCount, entityCount);
                return;
            }
        }
    }
}
