package ci;

import android.content.Intent;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.cyrilin.core.CoreApplication;
import com.cyrilin.core.ui.activity.BActivity;
import com.raltarel.ovh.R;
import com.raltarel.ovh.activity.WaitSendActivity;
import com.raltarel.ovh.widget.RippleBackground;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The old phone's wait for the new phone (RadarWaitConnectActivity): it opens the TCP server
 * (AppConfig.server) and announces its port over UDP ("udpKey:port" to each of AppConfig.ports).
 * A phone that connects says 0xA1 until it gets 0xA2 with the data to send (SendData); its 0xA3
 * hands the connection on as AppConfig.codec, and WaitSendActivity opens.
 */
public class RadarWaitPresenter implements SocketServer.Listener, SocketConnection.ConnectionListener, DefaultLifecycleObserver {
    private final BActivity<?> activity;
    private final String sendData;
    private final List<UdpBroadcastTask> announcements = new CopyOnWriteArrayList<>();

    public RadarWaitPresenter(BActivity<?> activity) {
        this.activity = activity;
        sendData = activity.getIntent().getStringExtra("SendData");
        activity.setLightStatusBar(false);
        activity.setTitleText("等待新手机连接");
        activity.setBackButtonListener(v -> activity.finish());
        ((TextView) activity.findViewById(R.id.Activity_RadarWaitConnect_Txt_Tip)).setText("请在新手机上选择“我是新手机”");
        ((RippleBackground) activity.findViewById(R.id.Activity_RadarWaitConnect_RippleBackground)).startRippleAnimation();
        activity.getLifecycle().addObserver(this);
        new Thread(this::open).start();
    }

    private void open() {
        try {
            AppConfig.server = new SocketServer();
            AppConfig.server.setListener(this);
            byte[] data = (AppConfig.udpKey + ":" + AppConfig.server.getPort()).getBytes(StandardCharsets.UTF_8);
            for (int port : AppConfig.ports) {
                UdpBroadcastTask task = new UdpBroadcastTask(port, data);
                task.startSending();
                announcements.add(task);
            }
        } catch (IOException e) {
            activity.sessionHelper.showToast("无法建立连接:" + e.getMessage());
        }
    }

    private void stopAnnouncing() {
        for (UdpBroadcastTask task : announcements) {
            task.stopSending();
        }
    }

    @Override
    public void onAccepted(SocketServer server, SocketConnection connection) {
        connection.setListener(this);
    }

    @Override
    public void onMessage(SocketConnection connection, byte[] data) {
        if (data[0] == (byte) 0xA1) {
            connection.send(MessageCodec.encode((byte) 0xA2, sendData));
        } else if (data[0] == (byte) 0xA3) {
            synchronized (this) {
                if (AppConfig.codec != null) {
                    return;
                }
                AppConfig.codec = new FileSender(connection);
            }
            connection.setListener(null);
            stopAnnouncing();
            activity.runOnUiThread(this::openWaitSend);
        }
    }

    private void openWaitSend() {
        Intent intent = new Intent(activity, WaitSendActivity.class);
        intent.putExtra("SendData", sendData);
        intent.putExtra("IsNew", false);
        intent.putExtra("MemberLevel", CoreApplication.getUserInfo() == null ? 0 : CoreApplication.getUserInfo().getLevel());
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public void onError(SocketConnection connection, Exception e) {
        onDisconnected(connection);
    }

    @Override
    public void onDisconnected(SocketConnection connection) {
        AppConfig.sessions.remove(connection);
        connection.close();
    }

    /** Leaving without a phone handed on closes the server and its connections. */
    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        stopAnnouncing();
        if (AppConfig.codec == null && AppConfig.server != null) {
            AppConfig.server.stop();
            AppConfig.server = null;
            for (SocketConnection connection : AppConfig.sessions) {
                connection.close();
            }
            AppConfig.sessions.clear();
        }
    }
}
