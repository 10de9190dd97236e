/*
 * On the calling thread, creates a Looper, gives the owner a new MessageHandler through
 * NearbyMessageHandler.setHandler, then runs the message loop until the Looper quits.
 */
package com.huawei.hms.nearby;

import android.os.Looper;

class InitTask implements Runnable {

    final NearbyMessageHandler owner;

    public InitTask(NearbyMessageHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        NstackxLog.logDebug("NearbyMessageHandler", "handle message task.");
        Looper.prepare();
        NearbyMessageHandler.setHandler(owner, new MessageHandler(this));
        Looper.loop();
    }
}
