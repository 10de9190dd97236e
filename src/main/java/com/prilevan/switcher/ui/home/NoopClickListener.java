/*
 * A click listener whose onClick does nothing at all.
 */
package com.prilevan.switcher.ui.home;

import android.view.View;

public final class NoopClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {

    }
}
