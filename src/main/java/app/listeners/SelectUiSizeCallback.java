/*
 * Binds a SelectUiFragment to a code that picks a count badge for list updates and a selection
 * action for clicks. List changes write the list size to thirdCount for code 0 and to sixthCount
 * otherwise. Clicks call handleSelection with 2303 for code 1 and 2304 otherwise.
 */
package app.listeners;

import android.view.View;

import androidx.lifecycle.Observer;

import com.prilevan.switcher.ui.SelectUiFragment;


import common.ClickBinder;

import java.util.ArrayList;

public final class SelectUiSizeCallback implements Observer, ClickBinder.Listener {
    public final int statusCode;
    public final SelectUiFragment targetFragment;

    public SelectUiSizeCallback(SelectUiFragment newDistributionFragment, int newStatus) {
        this.statusCode = newStatus;
        this.targetFragment = newDistributionFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object size) {
        int v = this.statusCode;
        ArrayList entityList = (ArrayList) size;
        SelectUiFragment fragment = this.targetFragment;
        // For example, code 0 with an emitted list of 2 entries sets thirdCount to 2, while code 1
        // with the same list sets sixthCount.
        switch (v) {
            case 0: {
                int eventType = SelectUiFragment.NO_OP_CODE;
                int entityCount = entityList.size();
                fragment.updateCountBadge(fragment.binding.thirdCount, entityCount);
                return;
            }
            default: {
                int eventType = SelectUiFragment.NO_OP_CODE;
                int i = entityList.size();
                fragment.updateCountBadge(fragment.binding.sixthCount, i);
                return;
            }
        }
    }

    @Override // common.ClickBinder.Listener
    public final void onClick(Object rowData) {
        int v = this.statusCode;
        View item = (View) rowData;
        SelectUiFragment c = this.targetFragment;
        // Code 0 falls to the default and selects with 2304, while code 1 uses 2303.
        switch (v) {
            case 1: {
                int eventType = SelectUiFragment.NO_OP_CODE;
                c.handleSelection(2303);
                return;
            }
            default: {
                int eventType = SelectUiFragment.NO_OP_CODE;
                c.handleSelection(2304);
                return;
            }
        }
    }
}
