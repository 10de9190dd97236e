/*
 * Both phones reach this screen after connecting. It shows, from the SendData extra, how many
 * items of each type there are, how much data and how long a transfer takes. While the screen is
 * resumed, a background loop sends device info over the shared AppConfig.codec connection every
 * 200 ms. Each side decodes its peer's info, and on a version mismatch it stops listening and says
 * which phone must upgrade. localInfo holds the old phone's info and remoteInfo the new phone's,
 * whichever side runs. The old phone starts the transfer with the single byte 0xA4; each side then
 * detaches its listener and moves to its send or receive screen.
 */
package com.raltarel.ovh.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ci.ActivityHandler;
import ci.AlertDialogBuilder;
import ci.AppConfig;
import ci.AppUtils;
import ci.DeviceInfo;
import ci.FileItem;
import ci.LogUtil;
import ci.MessageCodec;
import ci.NetworkSender;
import ci.SocketConnection;
import ci.TransferAdapter;

import com.cyrilin.core.CoreApplication;
import com.raltarel.ovh.R;
import com.raltarel.ovh.activity.newPhone.ReceiveActivity;
import com.raltarel.ovh.activity.oldPhone.SendActivity;
import com.raltarel.ovh.base.BaseActivity;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WaitSendActivity extends BaseActivity implements View.OnClickListener,
        SocketConnection.ConnectionListener {
    /**
     * Set on the old phone after the first device-info message, so reportData runs once per
     * activity.
     */
    public boolean dataReported = false;
    public RecyclerView itemList;
    /**
     * Read from the IsNew extra, default false. True on the phone that gets the receive prompt.
     */
    public boolean isNewPhone = false;
    public TransferAdapter adapter;
    /**
     * Loop flag for sendInfoLoop, set true in onResume and false in onPause.
     */
    public boolean sending = false;
    /**
     * True when SendData lists type 2 with a count above zero. Passed on as the Contacts extra.
     */
    public boolean hasContacts;
    /**
     * True when SendData lists type 3 with a count above zero. Passed on as the CallLog extra.
     */
    public boolean hasCallLog;

    /**
     * The old phone's info. It is built locally on the old phone and decoded from the peer on the
     * new phone.
     */
    public DeviceInfo localInfo;
    /**
     * The new phone's info. It is built locally on the new phone and decoded from the peer on the
     * old phone.
     */
    public DeviceInfo remoteInfo;

    /**
     * The last size given to updateTransferStats, forwarded as TotalSize to the next screen.
     */
    public long totalSize = 0L;
    public TextView totalSizeText;
    public TextView hoursText;
    public TextView minutesText;
    public TextView secondsText;
    public TextView totalSizeLabel;
    public TextView hourLabel;
    public TextView minutesLabel;
    public TextView secondsLabel;

    /**
     * Read from the MemberLevel extra, default 0, and passed on to SendActivity.
     */
    public int memberLevel;

    public SharedPreferences preferences;

    // keeps sending the device info to the peer while the activity is resumed
    private void sendInfoLoop() {
        // The JSON is built once before the loop, so later changes to the DeviceInfo objects are
        // not sent. The new phone sends remoteInfo because that field holds its own info.
        String info = isNewPhone ? AppUtils.getGson().toJson(remoteInfo) : AppUtils.getGson().toJson(localInfo);
        // Each pass sends one 0xAA frame and then sleeps 200 ms. Once onPause clears sending, the
        // loop ends within about one interval. Send failures are ignored and retried on the next
        // pass.
        while (sending) {
            try {
                AppConfig.codec.getConnection().send(MessageCodec.encode((byte) 0xAA, info));
            } catch (Exception ignored) { }
            try { Thread.sleep(200); } catch (InterruptedException e) { e.printStackTrace(); }
        }
    }

    private void showDisconnected() {
        new AlertDialogBuilder(this, "连接已断开")
                .setTitle("错误")
                .setPositiveButton((dialog, which) -> onDisconnectedOk(dialog, which), "确认")
                .show();
    }

    /**
     * Detaches this activity as listener before opening ReceiveActivity, so peer messages stop
     * reaching it. The Contacts and CallLog extras are added only when true and are absent
     * otherwise.
     */
    private void onReceiveConfirmed(DialogInterface dialog, int which) {
        dialog.cancel();
        AppConfig.codec.getConnection().setListener(null);
        Intent intent = new Intent(this, ReceiveActivity.class);
        intent.putExtra("TotalSize", totalSize);
        if (hasContacts) {
            intent.putExtra("Contacts", true);
        }
        if (hasCallLog) {
            intent.putExtra("CallLog", true);
        }
        startActivity(intent);
        finish();
    }

    private void showReceivePrompt() {
        new AlertDialogBuilder(this, "提示")
                .setTitle("是否要接收文件？")
                .setPositiveButton((dialog, which) -> onReceiveConfirmed(dialog, which), "接收")
                .setNegativeButton((dialog, which) -> onDisconnectClicked(dialog, which), "断开连接")
                .show();
    }

    private void onVersionTooLowOk(DialogInterface dialog, int which) {
        dialog.cancel();
        disconnectAndExit();
    }

    private void onDisconnectedOk(DialogInterface dialog, int which) {
        dialog.cancel();
        disconnectAndExit();
    }

    /**
     * Stamps a new session id and posts the session info to its report URL. The id joins nanoTime
     * divided by 1234567, padded to 15 digits, with the user id padded to 10, so user id 42 ends
     * in 0000000042. The data argument is only logged, after all attempts fail. onMessage calls
     * this on a new thread because it blocks on the network and sleeps.
     */
    public static void reportData(String data) {
        AppConfig.sessionInfo.setSessionId(String.format(Locale.getDefault(),"%015d%010d",System.nanoTime() / 1234567L, AppConfig.sessionInfo.getUserId()));

        try {
            String json = AppUtils.getGson().toJson(AppConfig.sessionInfo);
            // up to three attempts, stop as soon as one succeeds
            for (int i = 0; i < 3; i++){
                if (NetworkSender.post(CoreApplication.getCore().getHttpClient(),AppConfig.sessionInfo.getReportUrl(),json).getCode() == 0) return;
                Thread.sleep(100);
            }

            LogUtil.log("上报数据:" + data);
        } catch (Exception e) { e.printStackTrace(); }
    }

    private void onDisconnectClicked(DialogInterface dialog, int which) {
        dialog.cancel();
        disconnectAndExit();
    }

    /**
     * Names the phone with the lower versionCode. If remoteInfo, the new phone, is higher, the old
     * phone is told to upgrade; otherwise the new phone is.
     */
    private void showVersionTooLow() {
        String content;
        if (remoteInfo.getVersionCode() > localInfo.getVersionCode()) {
            content = "旧手机APP版本过低，请先升级";
        } else {
            content = "新手机APP版本过低，请先升级";
        }
        new AlertDialogBuilder(this, content)
                .setTitle("提示")
                .setPositiveButton((dialog, which) -> onVersionTooLowOk(dialog, which), "确认")
                .show();
    }

    /**
     * Stores the size and fills the size value and unit from AppUtils.formatSizeParts. It then
     * shows only the non-zero parts of AppUtils.splitTime for hours and minutes. A zero size hides
     * every time part except a lone dash. Otherwise the seconds slot is always shown, with 1 when
     * its part is 0, so parts {0, 2, 0} display as 2 minutes and 1 second.
     */
    public final void updateTransferStats(long totalSize, long timeSeconds) {
        this.totalSize = totalSize;
        String[] sizeText = AppUtils.formatSizeParts(totalSize);
        totalSizeText.setText(sizeText[0]);
        totalSizeLabel.setText(sizeText[1]);
        if (totalSize == 0) {
            hoursText.setVisibility(View.GONE);
            hourLabel.setVisibility(View.GONE);
            minutesText.setVisibility(View.GONE);
            minutesLabel.setVisibility(View.GONE);
            secondsText.setVisibility(View.VISIBLE);
            secondsLabel.setVisibility(View.GONE);
            secondsText.setText("-");
            return;
        }
        int[] time = AppUtils.splitTime(timeSeconds);
        if (time[0] > 0) {
            hoursText.setText(String.valueOf(time[0]));
            hoursText.setVisibility(View.VISIBLE);
            hourLabel.setVisibility(View.VISIBLE);
        } else {
            hoursText.setVisibility(View.GONE);
            hourLabel.setVisibility(View.GONE);
        }
        if (time[1] > 0) {
            minutesText.setText(String.valueOf(time[1]));
            minutesText.setVisibility(View.VISIBLE);
            minutesLabel.setVisibility(View.VISIBLE);
        } else {
            minutesText.setVisibility(View.GONE);
            minutesLabel.setVisibility(View.GONE);
        }
        if (time[2] > 0) {
            secondsText.setText(String.valueOf(time[2]));
            secondsText.setVisibility(View.VISIBLE);
            secondsLabel.setVisibility(View.VISIBLE);
        } else {
            secondsText.setText("1");
            secondsText.setVisibility(View.VISIBLE);
            secondsLabel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Closes the connection and stops the server, then nulls both static fields so other code sees
     * no active session, and finishes. Either field may already be null, and that step is then
     * skipped.
     */
    public final void disconnectAndExit() {
        if (AppConfig.codec != null) {
            AppConfig.codec.getConnection().close();
            AppConfig.codec = null;
        }
        if (AppConfig.server != null) {
            AppConfig.server.stop();
            AppConfig.server = null;
        }
        finish();
    }

    @Override
    public void onDisconnected(SocketConnection connection) {
        connection.close();
        sessionHelper.post(this::showDisconnected);
    }

    @Override
    public void onError(SocketConnection connection, Exception e) { }

    @Override
    public void onMessage(SocketConnection connection, byte[] data) {
        // The first byte selects the message. 0xA4 is the peer's start signal, 0xAA carries the
        // peer's DeviceInfo JSON, and any other value is ignored.
        if (data[0] == (byte) 0xA4) {
            runOnUiThread(this::showReceivePrompt);
        }
        else if (data[0] == (byte) 0xAA) {
            String json = MessageCodec.decode(data);
            LogUtil.log("手机信息:" + json);
            try {
                // On the new phone the peer is the old phone, so its info goes to localInfo. On
                // the old phone it becomes remoteInfo and is also stored as devices[1], with its
                // id as the new device id.
                if (isNewPhone) {
                    localInfo = AppUtils.getGson().fromJson(json, DeviceInfo.class);
                } else {
                    remoteInfo = AppUtils.getGson().fromJson(json, DeviceInfo.class);
                    AppConfig.sessionInfo.getDevices()[1] = remoteInfo;

                    AppConfig.sessionInfo.setNewDeviceId(remoteInfo.getDeviceId());
                }
                // On a mismatch, the listener is detached so no further messages arrive, and the
                // upgrade dialog is posted. A parse failure is printed and the message is dropped.
                if (remoteInfo.getVersionCode() != localInfo.getVersionCode()) {
                    AppConfig.codec.getConnection().setListener(null);
                    sessionHelper.post(this::showVersionTooLow);
                }
                // Only the old phone reports, once, on a background thread.
                if (!dataReported && !isNewPhone){
                    dataReported = true;

                    new Thread(() -> reportData(json)).start();
                }

            } catch (Exception e) { e.printStackTrace(); }
        }
    }

    @Override
    public void onClick(View v) {
        // The two ids are checked separately. The title-bar back button ends the session.
        if (v.getId() == R.id.Layout_Top_Btn_Back) {
            disconnectAndExit();
        }
        if (v.getId() == R.id.Activity_WaitSend_Btn_Send) {
            // The single byte 0xA4 makes the peer's onMessage show its receive prompt.
            AppConfig.codec.getConnection().send(new byte[] {(byte) 0xA4});
            // Detached before handing over, so this activity gets no further peer messages.
            AppConfig.codec.getConnection().setListener(null);
            Intent intent = new Intent(this, SendActivity.class);
            intent.putExtra("TotalSize", totalSize);
            intent.putExtra("MemberLevel", memberLevel);
            startActivity(intent);
            finish();

            AppUtils.logEvent("connect_send");
        }
    }

    /**
     * The system back action does nothing. Only the title-bar back button leaves, and it closes
     * the connection.
     */
    @Override
    public void onBackPressed() { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wait_send);

        preferences = CoreApplication.getPreferences();

        totalSizeText = findViewById(R.id.Activity_WaitSend_Txt_TotalSize);
        totalSizeLabel = findViewById(R.id.Activity_WaitSend_Txt_TotalSizeT);
        hoursText = findViewById(R.id.Activity_WaitSend_Txt_TimeHour);
        hourLabel = findViewById(R.id.Activity_WaitSend_Txt_TimeHourT);
        minutesText = findViewById(R.id.Activity_WaitSend_Txt_TimeMinute);
        minutesLabel = findViewById(R.id.Activity_WaitSend_Txt_TimeMinuteT);
        secondsText = findViewById(R.id.Activity_WaitSend_Txt_TimeSecond);
        secondsLabel = findViewById(R.id.Activity_WaitSend_Txt_TimeSecondT);

        sessionHelper = new ActivityHandler(this, this);

        setLightStatusBar(false);
        setBackButtonListener(this);
        setTitleText("连接成功");

        itemList = findViewById(R.id.Activity_WaitSend_List);
        GridLayoutManager layout = new GridLayoutManager(this, 2);
        itemList.setHasFixedSize(true);
        itemList.setLayoutManager(layout);
        itemList.setAdapter(adapter = new TransferAdapter(this));

        isNewPhone = getIntent().getBooleanExtra("IsNew", false);
        memberLevel = getIntent().getIntExtra("MemberLevel",0);

        try {
            // SendData must be a JSON object with TotalSize, TotalTime and a Data array of
            // Type/Num entries. On a JSONException the rest of this block is skipped.
            JSONObject jsonObject = new JSONObject(getIntent().getStringExtra("SendData"));
            JSONArray typeList = jsonObject.getJSONArray("Data");
            updateTransferStats(jsonObject.getLong("TotalSize"), jsonObject.getLong("TotalTime"));
            int allNum = 0;
            FileItem item;
            // The adapter starts with seven zero-count items for types 0 to 6, so getItemByType
            // below can find each type. A type outside that range would have no item.
            for (int i = 0; i < 7; i++) {
                item = new FileItem();
                item.setType(i);
                item.setCount(0L);
                adapter.addItem(item);
                allNum += item.getCount();
            }

            JSONObject obj;
            for (int i = 0; i < typeList.length(); i++) {
                obj = typeList.getJSONObject(i);
                item = adapter.getItemByType(obj.getInt("Type"));
                // Num replaces the zero count. A duplicate Type overwrites the earlier count, but
                // both values are added to allNum: two Type 1 entries of 3 and 4 leave a count of
                // 4 and a total of 7.
                item.setCount(obj.getInt("Num"));
                allNum += item.getCount();
                if(item.getType() == 2 && item.getCount() > 0 ) hasContacts = true;
                else if (item.getType() == 3 && item.getCount() > 0 ) hasCallLog = true;
            }
            adapter.notifyDataSetChanged();

            ((TextView)findViewById(R.id.Activity_WaitSend_Txt_TotalNum)).setText(String.format(Locale.getDefault(), "共%d份资料",allNum));
        } catch (JSONException e) { e.printStackTrace(); }

        // Each side builds its own DeviceInfo into the field for its role. Only the old phone
        // records itself as devices[0] with the old device id, hides the tip and wires the send
        // button.
        if (isNewPhone) {
            remoteInfo = new DeviceInfo(CoreApplication.getCore().getContext());
            findViewById(R.id.Activity_WaitSend_Btn_Send).setVisibility(View.GONE);
        }
        else {
            localInfo = new DeviceInfo(CoreApplication.getCore().getContext());
            AppConfig.sessionInfo.getDevices()[0] = localInfo;
            AppConfig.sessionInfo.setOldDeviceId(localInfo.getDeviceId());

            findViewById(R.id.Activity_WaitSend_Txt_Tip).setVisibility(View.GONE);
            findViewById(R.id.Activity_WaitSend_Btn_Send).setOnClickListener(this);
        }
        // With no open connection the screen closes at once. Otherwise this activity becomes the
        // connection's listener.
        if (AppConfig.codec == null || AppConfig.codec.getConnection() == null) {
            finish();
            return;
        }
        AppConfig.codec.getConnection().setListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the current sendInfoLoop thread.
        sending = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        sending = true;
        // Starts a new loop thread on every resume, after sending is set to true.
        new Thread(this::sendInfoLoop).start();
    }
}
