package com.raltarel.ovh.base;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ci.ActivityHandler;

import com.raltarel.ovh.R;

/**
 * Base of the LAN version's screens: the title bar (layout_top: back, title, other button), the
 * status bar's text colour, and sessionHelper, whose messages come back to dispatchMessage.
 */
public class BaseActivity extends AppCompatActivity {
    public ActivityHandler sessionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionHelper = new ActivityHandler(this, this);
    }

    public void setTitleText(String title) {
        ((TextView) findViewById(R.id.Layout_Top_Txt_Title)).setText(title);
    }

    /** Dark status bar text on a light page, or light text on a dark one. */
    public void setLightStatusBar(boolean light) {
        View decor = getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public void setBackButtonListener(View.OnClickListener listener) {
        findViewById(R.id.Layout_Top_Btn_Back).setOnClickListener(listener);
    }

    public void setOtherTitle(String title) {
        TextView other = findViewById(R.id.Layout_Top_Btn_Other);
        other.setText(title);
        other.setVisibility(View.VISIBLE);
    }

    public void setOtherButtonListener(View.OnClickListener listener) {
        findViewById(R.id.Layout_Top_Btn_Other).setOnClickListener(listener);
    }

    /** Called when the screen's session ends; the screens that have one override it. */
    public void onSessionExpired() {
    }

    /** Every message of sessionHelper arrives here, on the main thread. */
    public void dispatchMessage(Message msg) {
        handleMessage(msg);
    }

    public void handleMessage(Message msg) {
    }
}
