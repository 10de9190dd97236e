package com.cyrilin.core.ui.activity;

import android.os.Bundle;

import com.raltarel.ovh.base.BaseActivity;

/**
 * A screen made of a layout and a presenter: the layout is set, then the presenter is created and
 * does the screen's work.
 */
public abstract class BActivity<P> extends BaseActivity {
    public P presenter;

    public abstract int getLayoutId();

    public abstract P createPresenter();

    /** A service the presenter asks the screen for; by default the system service of that name. */
    public Object getService(String key) {
        return getSystemService(key);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        presenter = createPresenter();
    }
}
