/*
 * Shows how to install the app on another phone. It shows the configured server URL as text
 * without its scheme and as a QR code of the full URL. A tutorial button opens WebActivity with
 * the tutorial URL and is hidden when no tutorial URL is set. The back button closes the screen.
 */
package com.raltarel.ovh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ci.AppUtils;

import com.cyrilin.core.CoreApplication;
import com.raltarel.ovh.R;
import com.raltarel.ovh.base.BaseActivity;

public class OtherPhoneActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_other_phone);

        this.setTitleText("如何安装");
        this.setLightStatusBar(false);
        this.setBackButtonListener(this::onBackClicked);

        String server_url = CoreApplication.getInstance().getServerUrl().replace("http://", "").replace("https://", "");
        ((TextView) findViewById(R.id.Layout_OtherPhone_Url)).setText(server_url);
        ((ImageView) findViewById(R.id.Layout_OtherPhone_QRCode)).setImageBitmap(AppUtils.createQrCode(CoreApplication.getInstance().getServerUrl()));
        // isEmpty is true for both null and an empty string, and either hides the button.
        if (TextUtils.isEmpty(CoreApplication.getInstance().getTutorialUrl())) {
            findViewById(R.id.Layout_OtherPhone_Btn_Tutorial).setVisibility(View.GONE);
        } else {
            findViewById(R.id.Layout_OtherPhone_Btn_Tutorial).setOnClickListener(this::openTutorial);
        }
    }

    private void onBackClicked(View view) {
        this.finish();
    }

    private void openTutorial(View view) {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("Title", "详细教程");
        intent.putExtra("Url", CoreApplication.getInstance().getTutorialUrl());
        this.startActivity(intent);
    }


}
