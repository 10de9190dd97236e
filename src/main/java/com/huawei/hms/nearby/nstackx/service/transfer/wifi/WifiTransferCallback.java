/*
 * Receives transfer events as an NstackxCoreListener and reposts them to the
 * NearbyMessageHandler's handler, so they are processed on that handler's looper thread rather
 * than the reporting thread. Each event is cloned and stored as the only element of a list under
 * the key "callback" in a Bundle. It is then sent in a Message whose what is 2 and whose arg1
 * names the event: 4 for byte progress, 2 for file progress, 3 for received bytes.
 */
package com.huawei.hms.nearby.nstackx.service.transfer.wifi;

import android.os.Bundle;
import android.os.Message;

import com.huawei.hms.nearby.NearbyMessageHandler;
import com.huawei.hms.nearby.nstackx.core.NstackxCoreListener;
import com.huawei.hms.nearby.nstackx.core.NstackxCoreMsg;

import java.util.ArrayList;

public class WifiTransferCallback implements NstackxCoreListener {
    private static volatile WifiTransferCallback sInstance = null;
    /**
     * Fetched once at class initialisation and reused for every event.
     */
    private static NearbyMessageHandler messageSender = NearbyMessageHandler.getInstance();

    private WifiTransferCallback() {
    }

    public static WifiTransferCallback getInstance() {
        if (sInstance == null) {
            synchronized (WifiTransferCallback.class) {
                if (sInstance == null) {
                    sInstance = new WifiTransferCallback();
                }
            }
        }

        return sInstance;
    }

    /**
     * Builds a new Message with what holding the transport code and arg1 the operation code.
     */
    private static Message createMessage(int supportTransport, int operationCode) {
        Message message = new Message();
        message.what = supportTransport;
        message.arg1 = operationCode;
        return message;
    }

    @Override
    public void onBytesConnectionEvent(NstackxCoreMsg cb) {

    }

    @Override
    public void onBytesTransferUpdate(NstackxCoreMsg cb) {
        // Cloning gives the handler a message with its own arrays, unaffected by later changes to
        // the incoming object.
        NstackxCoreMsg callback = cb.cloneWifiTransferCallback();
        Message message = createMessage(2, 4);

        Bundle bundle = new Bundle();
        ArrayList arrayList = new ArrayList<>();
        arrayList.add(callback);
        bundle.putStringArrayList("callback", arrayList);
        message.setData(bundle);
        messageSender.getHandler().sendMessage(message);
    }

    @Override
    public void onFileTransUpdate(NstackxCoreMsg cb) {
        NstackxCoreMsg callback = cb.cloneWifiTransferCallback();
        Message message = createMessage(2, 2);

        Bundle bundle = new Bundle();
        ArrayList arrayList = new ArrayList<>();
        arrayList.add(callback);
        bundle.putStringArrayList("callback", arrayList);
        message.setData(bundle);
        messageSender.getHandler().sendMessage(message);
    }

    @Override
    public void onBytesReceived(NstackxCoreMsg cb) {
        NstackxCoreMsg callback = cb.cloneWifiTransferCallback();
        Message message = createMessage(2, 3);

        Bundle bundle = new Bundle();
        ArrayList arrayList = new ArrayList<>();
        arrayList.add(callback);
        bundle.putStringArrayList("callback", arrayList);
        message.setData(bundle);
        messageSender.getHandler().sendMessage(message);
    }
}
