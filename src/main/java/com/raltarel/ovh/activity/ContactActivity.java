package com.raltarel.ovh.activity;

import common.ContactConfig;

import com.cyrilin.core.ui.activity.BActivity;
import com.raltarel.ovh.R;

public class ContactActivity extends BActivity<ContactConfig> {

    @Override
    public int getLayoutId() {
        return R.layout.activity_contact;
    }

    @Override
    public ContactConfig createPresenter() {
        return new ContactConfig(this);
    }
}
