/*
 * End-of-transfer screen that shows the transferred size and elapsed time from the "Size" and
 * "Time" extras. It ignores the back key, so only the OK or app-manager buttons leave it. With the
 * "NewPhone" extra and at least one APK counted by AppManagerActivity, it reveals a pulsing
 * app-manager button. It also shows OverDialog when the application enables it.
 */
package com.raltarel.ovh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import ci.OverDialog;

import com.cyrilin.core.CoreApplication;
import com.raltarel.ovh.R;
import com.raltarel.ovh.activity.newPhone.AppManagerActivity;
import com.raltarel.ovh.base.BaseActivity;

public class OverActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_over);

        ((TextView) findViewById(R.id.Activity_Over_Tip)).setText(String.format("传输数据%s\n用时%s", getIntent().getStringExtra("Size"), getIntent().getStringExtra("Time")));
        findViewById(R.id.Activity_Over_Btn_OK).setOnClickListener(this::onOkClicked);
        // Both conditions must hold; without the extra the APK count is never computed, and the
        // button keeps its layout visibility.
        if (getIntent().hasExtra("NewPhone") && AppManagerActivity.countApkFiles(this) > 0) {
            findViewById(R.id.Activity_Over_Btn_AppManager).setOnClickListener(this::openAppManager);
            findViewById(R.id.Activity_Over_Btn_AppManager).setVisibility(View.VISIBLE);

            // Scales from 1.0 to 1.2 around the view's centre. At 300 ms per direction with
            // reverse repeat, one full pulse takes 600 ms and repeats until the view goes away.
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(300);  //设置动画持续时间
            scaleAnimation.setRepeatMode(Animation.REVERSE); //往返播放
            scaleAnimation.setRepeatCount(Animation.INFINITE);  //无限循环
            scaleAnimation.setInterpolator(new LinearInterpolator());
            findViewById(R.id.Activity_Over_Btn_AppManager).startAnimation(scaleAnimation);
        }

        if (CoreApplication.getInstance().isOverDialogEnabled()) {
            new OverDialog(this).show();
        }

    }

    private void openAppManager(View view) {
        // This screen finishes before AppManagerActivity starts, so backing out of the app manager
        // does not return here.
        this.finish();
        Intent intent = new Intent(this, AppManagerActivity.class);
        this.startActivity(intent);
    }

    // 屏蔽系统返回键
    @Override
    public void onBackPressed() {
    }

    private void onOkClicked(View view) {
        this.finish();
    }


}
