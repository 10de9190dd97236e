/*
 * A Runnable that passes its StreamDetector, fixed at construction, to
 * StreamDetector.triggerFailure when it runs.
 */
package com.huawei.hms.nearby;

class ConnectionTimeoutTask implements Runnable{
    final StreamDetector target;

    public ConnectionTimeoutTask(StreamDetector streamDetector){
        target = streamDetector;
    }

    @Override
    public void run() {
        StreamDetector.triggerFailure(target);
    }
}
