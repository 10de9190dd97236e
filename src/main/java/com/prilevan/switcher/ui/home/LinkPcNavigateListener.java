package com.prilevan.switcher.ui.home;

import android.view.View;

import com.raltarel.ovh.R;

import navigation.NavigationHelper;

public final class LinkPcNavigateListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        NavigationHelper.findNavController(v).navigate(R.id.navigation_linkpc, null);
    }
}
