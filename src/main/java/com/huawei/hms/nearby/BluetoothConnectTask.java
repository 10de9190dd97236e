/*
 * Runs one Bluetooth socket connect attempt for a BluetoothPipeline on a timer thread. The
 * blocking connect races a one-shot timeout scheduled on ScheduleExecutor. Both sides share the
 * state field and a lock object created for each attempt, and whichever side first moves state
 * away from UNKNOWN wins. If the timeout wins, it closes the pipeline, and the connect side then
 * reports failure through the listener with onStateChanged(-1). If connect wins, it calls onStart
 * and marks the pipeline connected.
 */
package com.huawei.hms.nearby;

import java.io.IOException;
import java.util.TimerTask;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

class BluetoothConnectTask extends TimerTask {
    private static final String TAG = "BrConnectionPipeline";

    private static final String NOT_TIMEOUT = "NOT_TIMEOUT";

    private static final String TIMEOUT = "TIMEOUT";

    private static final String UNKNOWN = "UNKNOWN";

    /**
     * current status: Including TIMEOUT, NOT_TIMEOUT, UNKNOWN.
     */
    volatile String state = UNKNOWN;

    final BluetoothPipeline pipeline;

    /**
     * Constructor.
     *
     * @param brConnPipeline BluetoothPipeline.
     */
    public BluetoothConnectTask(BluetoothPipeline brConnPipeline) {
        this.pipeline = brConnPipeline;
    }

    @Override
    public void run() {
        // Without a socket nothing is attempted: discovery is not suspended and no listener event
        // fires.
        if (BluetoothPipeline.getSocket(pipeline) == null) {
            return;
        }
        if (BluetoothPipeline.getConnectionInfo(pipeline) != null) {
            // suspendBrDiscover and restoreBrDiscover bracket the attempt. The restore also runs
            // after an IOException.
            BluetoothPipeline.getConnectionInfo(pipeline).suspendBrDiscover();
        }
        try {
            NstackxLog.logInfo(TAG, "[NEARBY_CONN]BR Connect Req start.");
            // Reset before the timeout is scheduled, because onTimeout only acts while state is
            // still UNKNOWN.
            state = UNKNOWN;
            // A new lock for each attempt, shared only with this attempt's timeout lambda.
            Object connectLock = new Object();
            Future<?> futureTask = ScheduleExecutor.getInstance().scheduleOnce(() -> onTimeout(connectLock),
                    NearbyConfig.getFallbackTimeoutMillis(), TimeUnit.MILLISECONDS);
            BluetoothPipeline.getSocket(pipeline).connect();
            // cancel(false) does not stop a timeout that has already started running; that case is
            // settled by the state check under the lock below.
            if (futureTask != null) {
                futureTask.cancel(false);
            }
            synchronized (connectLock) {
                NstackxLog.logInfo(TAG, "[NEARBY_CONN]BR Connect Req end.");
                // If onTimeout already set TIMEOUT, a connect that returned normally is still
                // treated as failed and handled by the catch block.
                if (!UNKNOWN.equals(state)) {
                    throw new IOException("[NEARBY_CONN]Bluetooth socket connect timeout.");
                }
                state = NOT_TIMEOUT;
            }
            if (BluetoothPipeline.getListener(pipeline) != null) {
                BluetoothPipeline.getListener(pipeline).onStart();
            }
            BluetoothPipeline.setConnected(pipeline, true);
        } catch (IOException e) {
            NstackxLog.logError(TAG, "Bluetooth socket connection failed. " + e.getMessage());
            if (BluetoothPipeline.getListener(pipeline) != null) {
                BluetoothPipeline.getListener(pipeline).onStateChanged(-1);
            }
        }
        if (BluetoothPipeline.getConnectionInfo(pipeline) != null) {
            BluetoothPipeline.getConnectionInfo(pipeline).restoreBrDiscover();
        }
    }

    /**
     * execute timeout disconnect socket.
     */
    private void onTimeout(Object connectLock) {
        Thread.currentThread().setName("nearby_connection_mBluetoothSocket_connect_timeout_task");
        // Checking and setting state under the same lock as the connect side makes the outcomes
        // exclusive: once NOT_TIMEOUT is written, the pipeline is not closed here.
        synchronized (connectLock) {
            if (!UNKNOWN.equals(state)) {
                return;
            }
            state = TIMEOUT;
        }
        NstackxLog.logError(TAG, "[NEARBY_CONN]Bluetooth socket connect timeout.");
        pipeline.close();
    }

}
