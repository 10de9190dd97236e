/*
 * Runs the new-phone side of pairing. The screen shows the server address and QR code, plays a
 * looping prompt with a pulsing speaker icon, and tracks Wi-Fi status. Each onResume starts a
 * background thread that binds a UdpServer on the first port in AppConfig.ports that opens. The
 * first UDP message opens a TCP SocketConnection back to the sender, and that thread sends a
 * three-byte announce every 100 ms. The loop runs until a -94 reply names the file to receive. The
 * connection is then handed to a FileSender in AppConfig.codec and WaitSendActivity opens, with
 * the connected and connecting flags coordinating the threads and lifecycle methods.
 */
package com.raltarel.ovh.activity.newPhone;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ci.ActivityHandler;
import ci.AlertDialogBuilder;
import ci.AppConfig;
import ci.AppUtils;
import ci.FileSender;
import ci.LogUtil;
import ci.MessageCodec;
import ci.SocketConnection;
import ci.UdpServer;

import com.blankj.utilcode.util.NetworkUtils;
import com.cyrilin.core.CoreApplication;
import com.raltarel.ovh.R;
import com.raltarel.ovh.activity.WaitSendActivity;
import com.raltarel.ovh.activity.WebActivity;
import com.raltarel.ovh.base.BaseActivity;
import com.raltarel.ovh.widget.RippleBackground;

import java.io.IOException;
import java.net.Socket;

public class RadarConnectActivity extends BaseActivity implements SocketConnection.ConnectionListener, UdpServer.Listener {

    /**
     * Created and started in onCreate; both finish and onDestroy stop, release and null it, and
     * their null checks let whichever runs second skip the release.
     */
    public MediaPlayer soundPlayer;
    public ImageView soundImage;

    public View dataLayout;
    public View wifiLayout;

    /**
     * Assigned by the discovery thread and closed and nulled in onPause, so each onResume binds a
     * fresh server.
     */
    public UdpServer udpServer;
    public SocketConnection connection;
    /**
     * While true, the announce loop in connectToOldPhone keeps sending; onMessage (on handoff),
     * onError, onDisconnected and onDestroy clear it, which ends that loop.
     */
    public boolean connected = false;
    /**
     * Lets only one connection attempt run at a time; it is reset on failure, error or disconnect,
     * but not on a successful handoff, so later UDP messages are then ignored.
     */
    public boolean connecting = false;
    /**
     * The discovery loop keeps retrying only while this is true; onPause clears it.
     */
    public boolean resumed = false;
    /**
     * Kept so onDestroy can unregister the same listener instance it registered.
     */
    private com.blankj.utilcode.util.NetworkUtils.OnNetworkStatusChangedListener networkListener;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radar_wait_connect);
        sessionHelper = new ActivityHandler(this, this);
        setLightStatusBar(false);
        setBackButtonListener(this::onBackClicked);
        setTitleText("正在寻找旧手机");

        // Looping means the prompt repeats until pauseSound, finish or onDestroy stops it.
        soundPlayer = MediaPlayer.create(this, R.raw.find_old);
        soundPlayer.setLooping(true);

        dataLayout = this.findViewById(R.id.Activity_RadarWaitConnect_Layout_Data);
        wifiLayout = this.findViewById(R.id.Activity_RadarWaitConnect_Layout_Wifi);
        soundImage = this.findViewById(R.id.Layout_OtherPhone_Img_Sound);

        // Only the on-screen text drops the scheme; the QR code below still encodes the full URL,
        // scheme included.
        String url = CoreApplication.getInstance().getServerUrl();
        url = url.replace("http://", "");
        url = url.replace("https://", "");
       TextView mUrl = findViewById(R.id.Layout_OtherPhone_Url);
        mUrl.setText(url);
        ImageView mQRCode = findViewById(R.id.Layout_OtherPhone_QRCode);

        mQRCode.setImageBitmap(AppUtils.createQrCode(CoreApplication.getInstance().getServerUrl()));

        TextView mTip1 = findViewById(R.id.Layout_OtherPhone_Txt_Tip1);
        mTip1.setText("旧手机");
        TextView mTip2 = findViewById(R.id.Layout_OtherPhone_Txt_Tip2);
        mTip2.setText("旧手机");
        TextView mTip3 = findViewById(R.id.Layout_OtherPhone_Txt_Tip3);
        mTip3.setText("旧手机");

        TextView mTip = findViewById(R.id.Activity_RadarWaitConnect_Txt_Tip);
        mTip.setText("等待旧手机连接");

        RippleBackground rippleBackground = (RippleBackground) this.findViewById(R.id.Activity_RadarWaitConnect_RippleBackground);
        rippleBackground.startRippleAnimation();

        // Both connect and disconnect events only refresh the Wi-Fi label; the listener is
        // unregistered in onDestroy.
        com.blankj.utilcode.util.NetworkUtils.registerNetworkStatusChangedListener(networkListener = new com.blankj.utilcode.util.NetworkUtils.OnNetworkStatusChangedListener() {
            @Override
            public void onDisconnected() {
                RadarConnectActivity.notifyWifiChanged(RadarConnectActivity.this);
            }

            @Override
            public void onConnected(com.blankj.utilcode.util.NetworkUtils.NetworkType networkType) {
                RadarConnectActivity.notifyWifiChanged(RadarConnectActivity.this);
            }
        });
        // Sets the label once now, since the listener fires only on later changes.
        this.updateWifiStatus();

        this.playSound();

        soundImage.setOnClickListener(this::onSoundClicked);

        // With no tutorial URL the button is hidden, so onTutorialClicked only ever runs with a
        // non-empty URL.
        if (TextUtils.isEmpty(CoreApplication.getInstance().getTutorialUrl())) {
            this.findViewById(R.id.Layout_OtherPhone_Btn_Tutorial).setVisibility(View.GONE);
        } else {
            this.findViewById(R.id.Layout_OtherPhone_Btn_Tutorial).setOnClickListener(this::onTutorialClicked);
        }

        // Only the presence of the "FreeGet" key is checked, not its value, so the dialog
        // reappears on every creation until claimFreeTrial writes the key.
        if (!CoreApplication.getPreferences().contains("FreeGet")) {
            new AlertDialogBuilder(this, "以为您提供免费传100M文件服务，仅一次机会")
                    .setTitle("免费试用")
                    .setPositiveButton(RadarConnectActivity::claimFreeTrial, "立即领取")
                    .show();
        }
    }

    public static void claimFreeTrial(DialogInterface dialog, int which) {
        CoreApplication.getPreferences().edit().putBoolean("FreeGet", true).apply();
        dialog.cancel();
    }

    public static void notifyWifiChanged(RadarConnectActivity activity) {
        activity.updateWifiStatus();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (soundPlayer != null) {
            soundPlayer.stop();
            soundPlayer.release();
            soundPlayer = null;
        }
        com.blankj.utilcode.util.NetworkUtils.unregisterNetworkStatusChangedListener(networkListener);
        // After a handoff, connected is already false, so the connection now owned by FileSender
        // is not closed here.
        if (this.connected && this.connection != null) {
            this.connected = false;
            this.connection.close();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing resumed stops the discovery retry loop, and closing the server stops UDP
        // messages while paused.
        this.resumed = false;
        if (udpServer != null) {
            udpServer.close();
            udpServer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        this.startDiscovery();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // View heights are only known after layout, so the vertical centring is done once the
        // window gains focus. For example, a background 600 px tall with a 100 px Wi-Fi image
        // gives dataLayout a top margin of (600 - 100) / 2 = 250.
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            View backgroundView = this.findViewById(R.id.Activity_RadarWaitConnect_RippleBackground);
            int backgroundHeight = backgroundView.getHeight();
            int wifiSize = this.findViewById(R.id.Activity_RadarWaitConnect_Img_Wifi).getHeight();

            RelativeLayout.LayoutParams dataLayoutParams = (RelativeLayout.LayoutParams) this.dataLayout.getLayoutParams();
            dataLayoutParams.topMargin = (backgroundHeight - wifiSize) / 2;
            this.dataLayout.setLayoutParams(dataLayoutParams);

            RelativeLayout.LayoutParams wifiLayoutParams = (RelativeLayout.LayoutParams) this.wifiLayout.getLayoutParams();
            wifiLayoutParams.topMargin = (backgroundHeight - this.wifiLayout.getHeight()) / 2;
            this.wifiLayout.setLayoutParams(wifiLayoutParams);
        }
    }

    /**
     * Called from onCreate and from the network listener; besides setting the text and icon, it
     * makes wifiLayout visible.
     */
    public final void updateWifiStatus() {
        if (com.blankj.utilcode.util.NetworkUtils.isWifiConnected()) {
            ((TextView) this.findViewById(R.id.Activity_RadarWaitConnect_Txt_WifiStatus)).setText("Wifi已连接");
            ((ImageView) this.findViewById(R.id.Activity_RadarWaitConnect_Img_WifiStatus)).setImageResource(R.drawable.icon_wifi_connect);
        } else {
            ((TextView) this.findViewById(R.id.Activity_RadarWaitConnect_Txt_WifiStatus)).setText("Wifi未连接");
            ((ImageView) this.findViewById(R.id.Activity_RadarWaitConnect_Img_WifiStatus)).setImageResource(R.drawable.icon_wifi_disconnect);
        }
        wifiLayout.setVisibility(View.VISIBLE);
    }

    private void onBackClicked(View view) {
        // finish already stops the sound; the connection is closed whether or not the announce
        // loop is running.
        this.finish();
        if (this.connection != null) {
            this.connection.close();
        }
    }

    private void openReceiveActivity(String fileName) {
        Intent intent = new Intent(this, WaitSendActivity.class);
        // The receiving screen gets the decoded file name under "SendData"; finishing here keeps
        // Back from returning to this search screen.
        intent.putExtra("SendData", fileName);
        intent.putExtra("IsNew", true);
        this.startActivity(intent);
        this.finish();
    }

    private void onSoundClicked(View view) {
        if (soundPlayer.isPlaying()) {
            this.pauseSound();
        } else {
            this.playSound();
        }
    }

    private void onTutorialClicked(View view) {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("Title", "详细教程");
        intent.putExtra("Url", CoreApplication.getInstance().getTutorialUrl());
        this.startActivity(intent);
    }

    public final void startDiscovery() {
        // Discovery sleeps and retries, so it runs off the main thread.
        new Thread(this::runUdpDiscovery).start();
    }

    // Tries each configured port until a UDP server is running, retrying while the activity is resumed
    private void runUdpDiscovery() {
        AppUtils.prepare();
        // The whole port list is retried while the activity stays resumed, until a port binds; an
        // exception is printed and the list starts over.
        while (resumed) {
            try {
                for (int port : AppConfig.ports) {
                    LogUtil.log("UDP服务端启动:" + port);
                    // Each failed port leaves its unbound server in udpServer; the check below
                    // relies on isOpen rather than non-null.
                    udpServer = new UdpServer(port, AppConfig.udpKey);
                    if (udpServer.open()) {
                        break;
                    }
                    Thread.sleep(100);
                }
                if (udpServer != null && udpServer.isOpen()) {
                    LogUtil.log("UDP服务端启动完成:" + udpServer.getPort());
                    udpServer.setListener(this);
                    // The listener is attached only after binding succeeds, so onUdpMessage
                    // cannot fire for a port that failed.
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onUdpMessage(UdpServer udpServer, String remoteAddr, int port) {
        // Only the first UDP message starts a connection; others are dropped while an attempt or
        // session is active.
        if (connecting) {
            return;
        }
        connecting = true;
        // connectToOldPhone blocks the calling thread for the whole announce phase.
        this.connectToOldPhone(remoteAddr, port);
    }

    /**
     * Opens a TCP socket to the sender's address and port. If the connection starts, the method
     * loops sending announces until connected is cleared. If start fails or the socket throws
     * IOException, connecting is reset so the next UDP message can retry.
     */
    public final void connectToOldPhone(String remoteAddr, int port) {
        try {
            Socket socket = new Socket(remoteAddr, port);
            // The read timeout is three times AppConfig.timeout.
            connection = new SocketConnection(socket, AppConfig.timeout * 3, AppConfig.bufferSize, AppConfig.cipherKey);
            if (connection.start()) {
                // The listener is attached before connected becomes true, and onMessage drops
                // anything while connected is false.
                connection.setListener(this);
                this.connected = true;
                // Keep announcing this phone until the old phone sends the file to receive
                while (this.connected) {
                    // The first byte -95 is the message type; the last byte is the device code
                    // cast to byte, so only its low 8 bits are sent.
                    connection.send(new byte[]{-95, 0, (byte) CoreApplication.getDeviceInfo().getCode()});
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Reached only after the loop ends, which happens on handoff, error, disconnect or
                // destroy.
                LogUtil.log("连接成功");
            } else {
                this.connecting = false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            this.connecting = false;
        }
    }

    @Override
    public void onMessage(SocketConnection connection, byte[] data) {
        // Drops data that arrives before the announce loop starts or after the handoff.
        if (!this.connected) {
            return;
        }
        byte messageType = data[0];
        switch (messageType) {
            // A -94 message carries the file name to receive; it is acknowledged with a single -93
            // byte.
            case -94: {
                try {
                    String command = MessageCodec.decode(data);
                    connection.send(new byte[]{-93});
                    LogUtil.log("要接收的文件" + command);

                    // The order matters here. FileSender takes over the connection, and this
                    // activity stops listening. Clearing connected then ends the announce loop and
                    // keeps onDestroy from closing the handed-off connection.
                    AppConfig.codec = new FileSender(connection);
                    connection.setListener(null);
                    this.connected = false;
                    // startActivity is posted to the main thread whatever thread delivers socket
                    // messages.
                    this.runOnUiThread(()->{
                        this.openReceiveActivity(command);
                    });
                } catch (Exception e) {
                    // A decode or send failure is only printed; connected stays true, so
                    // announcing continues.
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    @Override
    public void onError(SocketConnection connection, Exception e) {
        // Clearing both flags ends the announce loop and lets the next UDP message start a new
        // attempt.
        this.connected = false;
        this.connecting = false;
    }

    @Override
    public void onDisconnected(SocketConnection connection) {
        this.connected = false;
        this.connecting = false;
    }

    public final void pauseSound() {
        // Pausing keeps the playback position, but playSound seeks back to 0, so resuming restarts
        // the prompt.
        soundPlayer.pause();
        soundImage.getAnimation().cancel();
        soundImage.setImageResource(R.drawable.icon_sound_stop);
    }

    public final void playSound() {
        soundPlayer.seekTo(0);
        soundPlayer.start();
        // The icon scales from 1 to 1.2 about its centre over 300 ms and reverses indefinitely, so
        // one full pulse takes 600 ms.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.2f, 1, 1.2f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(300);
        scaleAnimation.setRepeatCount(ScaleAnimation.INFINITE);
        scaleAnimation.setRepeatMode(ScaleAnimation.REVERSE);
        scaleAnimation.setInterpolator(new LinearInterpolator());
        soundImage.startAnimation(scaleAnimation);
        soundImage.setImageResource(R.drawable.icon_sound_play);
    }

    @Override
    public void finish() {
        // Stopping here silences the prompt as soon as the screen leaves, before onDestroy runs.
        if (soundPlayer != null) {
            soundPlayer.stop();
            soundPlayer.release();
            soundPlayer = null;
        }
        super.finish();
    }
}
