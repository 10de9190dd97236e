/*
 * A click listener that navigates from the clicked view's NavController to the navigation_linkpc
 * destination.
 */
package com.prilevan.switcher.ui.home;

import android.view.View;

import com.raltarel.ovh.R;
import androidx.navigation.Navigation;


public final class LinkPcNavigateListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        Navigation.findNavController(v).navigate(R.id.navigation_linkpc, null);
    }
}
