/*
 * Hosts the receive screen with layout activity_send_receive_data and a ReceivePresenter. It hands
 * the presenter side a LoaderManager through getService under the key "LoaderManager".
 */
package com.raltarel.ovh.activity.newPhone;

import androidx.loader.app.LoaderManager;

import ci.ReceivePresenter;

import com.cyrilin.core.ui.activity.BActivity;
import com.raltarel.ovh.R;

public class ReceiveActivity extends BActivity<ReceivePresenter> {
    public LoaderManager loaderManager;

    @Override
    public Object getService(String key) {
        if (key.equals("LoaderManager"))
            return this.loaderManager;
        return super.getService(key);
    }

    @Override
    public ReceivePresenter createPresenter() {
        // Set before the presenter is built, so the getService lookup has a LoaderManager to
        // return.
        this.loaderManager = LoaderManager.getInstance(this);
        return new ReceivePresenter(this);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_send_receive_data;
    }
}
