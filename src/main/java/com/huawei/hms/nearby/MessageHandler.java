/*
 * Forwards messages whose what is 2 to NearbyMessageHandler.dispatchDataCallback along with the
 * InitTask's owner, and logs any other message type.
 */
package com.huawei.hms.nearby;

import android.os.Handler;
import android.os.Message;

/**
 * Message handler for discovery.
 */

class MessageHandler extends Handler {
    private static final int MESSAGE_TYPE = 2;
    final InitTask owner;
    public MessageHandler(InitTask owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MESSAGE_TYPE:
                NearbyMessageHandler.dispatchDataCallback (owner.owner, msg);
                break;

            default:
                // what and arg1 are joined without a separator, so what 5 with arg1 0 logs as 50.
                NstackxLog.logError ("NearbyMessageHandler", "message type : " + msg.what + msg.arg1);
                break;
        }
    }
}
