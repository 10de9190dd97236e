/*
 * Scan listener for the sending side. Each endpoint it finds gets a connection request through the
 * FileSender's discovery engine, using the sender's device name and connect callback, so the
 * result arrives in FileSender.connectCallback. A lost endpoint is logged and reported to the
 * sender as status 6.
 */
package app.listeners;

import app.ui.callbacks.ActionCallback;

import com.huawei.hms.nearby.discovery.ChannelPolicy;
import com.huawei.hms.nearby.discovery.ConnectOption;
import com.huawei.hms.nearby.discovery.ScanEndpointCallback;
import com.huawei.hms.nearby.discovery.ScanEndpointInfo;

import common.AppInfo;

public final class EndpointScanCallback extends ScanEndpointCallback {
    private final FileSender sender;

    public EndpointScanCallback(FileSender sender) {
        super();
        this.sender = sender;
    }

    @Override
    public void onFound(String endpointId, ScanEndpointInfo info) {
        String endpointName = info.getName();

        // 连接属性
        ConnectOption connectOption =
                new ConnectOption.Builder().setPolicy(ChannelPolicy.CHANNEL_AUTO).build();
        // 请求连接
        FileSender fs = this.sender;
        // The channel is chosen automatically, and a rejected request goes to ActionCallback with
        // code 1.
        fs.discoveryEngine.requestConnectEx(fs.deviceName, endpointId, fs.connectCallback, connectOption)
                .addOnFailureListener(new ActionCallback(1, this));
    }

    @Override
    public void onLost(String endpointId) {
        AppInfo.log("lumi--- Lost endpoint.  endpointId = " + endpointId);
        this.sender.postStatus(6);
    }
}
