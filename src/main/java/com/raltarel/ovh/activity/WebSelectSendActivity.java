/*
 * Reuses the inherited selection screen, but instead of starting a transfer it returns the
 * selected data to the caller and closes, with the contacts section hidden.
 */
package com.raltarel.ovh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.loader.app.LoaderManager;

import ci.FileItem;
import ci.LogUtil;

import com.raltarel.ovh.R;
import com.raltarel.ovh.activity.oldPhone.OldSelectSendActivity;

import java.util.ArrayList;

public class WebSelectSendActivity extends OldSelectSendActivity implements LoaderManager.LoaderCallbacks<ArrayList<FileItem>>, View.OnClickListener {

    @Override
    public void startRadarWait(String data) {
        Intent intent = new Intent();
        // The caller receives the selection string under the SendData extra of a RESULT_OK result.
        intent.putExtra("SendData", data);
        LogUtil.log("发送的文件"+data);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This has to run after super.onCreate, because the lookup only finds the view once the
        // parent's layout is in place.
        findViewById(R.id.Activity_OldSelectSend_Layout_Contacts).setVisibility(View.GONE);
    }
}
