/*
 * Binds a SelectUiFragment to a type code that selects both a click action and a count badge. A
 * click calls handleSelection with 2301 for code 1 and 2302 otherwise. A list change passes the
 * list size to updateCountBadge, on firstCount for code 0 and on fourthCount otherwise.
 */
package app.listeners;

import android.view.View;

import androidx.lifecycle.Observer;

import com.prilevan.switcher.ui.SelectUiFragment;


import common.ClickBinder;

import java.util.ArrayList;

public final class SelectUiSelectionCallback implements Observer, ClickBinder.Listener {
    public final int feedType;
    public final SelectUiFragment sourceAdapter;

    public SelectUiSelectionCallback(SelectUiFragment newsAdapter, int dataType) {
        this.feedType = dataType;
        this.sourceAdapter = newsAdapter;
    }

    @Override // common.ClickBinder.Listener
    public final void onClick(Object clickedView) {
        int i = this.feedType;
        View view = (View) clickedView;
        SelectUiFragment fragment = this.sourceAdapter;
        // The click and badge branches key on different codes: code 0 clicks go to 2302, while
        // code 0 list changes update firstCount.
        switch (i) {
            case 1: {
                int actionCode = SelectUiFragment.NO_OP_CODE;
                fragment.handleSelection(2301);
                return;
            }
            default: {
                int actionCode = SelectUiFragment.NO_OP_CODE;
                fragment.handleSelection(2302);
                return;
            }
        }
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object fileList) {
        int i = this.feedType;
        // Must be an ArrayList; its size, for example 4 files, becomes the badge count.
        ArrayList selectedFiles = (ArrayList) fileList;
        SelectUiFragment fragment = this.sourceAdapter;
        switch (i) {
            case 0: {
                int actionCode = SelectUiFragment.NO_OP_CODE;
                int fileCount = selectedFiles.size();
                fragment.updateCountBadge(fragment.binding.firstCount, fileCount);
                return;
            }
            default: {
                int actionCode = SelectUiFragment.NO_OP_CODE;
                int fileCount = selectedFiles.size();
                fragment.updateCountBadge(fragment.binding.fourthCount, fileCount);
                return;
            }
        }
    }
}
