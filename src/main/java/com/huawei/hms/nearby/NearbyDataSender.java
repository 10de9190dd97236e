/*
 * Sends Data to remote endpoints and cancels transfers through the ConnectionServiceApi engine,
 * running each call as an asynchronous task. Every send validates the payload first. Each path
 * treats an engine error code of 0 as success and turns any other code into an ApiException
 * carrying that code and its StatusCode text. After each successful send, the payload is also
 * handed to ConnectionManager.storePayload for that endpoint.
 */
package com.huawei.hms.nearby;

import android.content.Context;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.nearby.common.internal.PermissionCheck;
import com.huawei.hms.nearby.common.internal.ParcelHeader;
import com.huawei.hms.nearby.transfer.Data;
import com.huawei.hms.nearby.transfer.TransferEngine;
import com.huawei.hms.support.api.client.Status;

import java.util.Arrays;
import java.util.List;

public class NearbyDataSender extends TransferEngine {
    // The engine queues bytes payloads of at most this length (DataTransferEngine).
    private static final int MAX_SIZE_DATA = 32768;

    private ConnectionServiceApi engine;
    private ConnectionManager callback;
    private Context context;

    public NearbyDataSender(Context context) {
        engine = ConnectionServiceApi.getInstance(context);
        // The code below checks this client implementation for null before each use.
        callback = engine.getClientImpl();
        this.context = context;
    }

    /**
     * cancelDataTransfer
     *
     * @param transferId ID of the data transfer to cancel
     * @return Void
     */
    @Override
    public Task<Void> cancelDataTransfer(long transferId) {
        ApiLog.logDebug("TransferEngineImpl", "call cancelDataTransfer");
        Task<Void> taskExecutor = ApiTasks.callAsync(context,
                0, () -> {
                    // Runs inside the task, so a nonzero code fails the returned Task instead of
                    // throwing to the caller.
                    int errorCode = engine.cancelDataTransfer(transferId);
                    if (errorCode != 0) {
                        throw new ApiException(new Status(errorCode,
                                StatusCode.getStatusCode(errorCode)));
                    }
                    return null;
                });
        return taskExecutor;
    }

    /**
     * Send data to one device.
     *
     * @param toEndpoint target device
     * @param data The Nearby API client uses this method to transmit data,
     *        which can be a byte array, a file, or a stream.
     * @return Void Task
     */
    @Override
    public Task<Void> sendData(String toEndpoint, Data data) {
        // Null checks run on the calling thread before any task is created.
        ParcelHeader.requireNonNull(toEndpoint);
        ParcelHeader.requireNonNull(data);

        ApiLog.logDebug("TransferEngineImpl", "call sendData to endpoint");
        Task<Void> taskExecutor = ApiTasks
                .<Void>callAsync(context, 0, () -> {
                    return sendToEndpoint(data, toEndpoint);
                });

        return taskExecutor;
    }

    /**
     * Send data to multiple devices.
     *
     * @param toEndpoints List of target devices
     * @param data The Nearby API client uses this method to transmit data,
     *        which can be a byte array, a file, or a stream.
     * @return Void Task
     */
    @Override
    public Task<Void> sendData(List<String> toEndpoints, Data data) {
        ParcelHeader.requireNonNull(toEndpoints);
        ParcelHeader.requireNonNull(data);

        ApiLog.logDebug("TransferEngineImpl", "call sendData to endpoints");
        Task<Void> taskExecutor = ApiTasks
                .<Void>callAsync(context, 0, () -> {
                    return sendToEndpoints(data, toEndpoints);
                });
        return taskExecutor;
    }

    private Void sendToEndpoint(Data data, String toEndpoint) throws Exception {
        checkData(data);
        // The payload is stored only after the engine accepts the send, so a failed send leaves no
        // stored copy.
        int errorCode = engine.sendData(Arrays.asList(toEndpoint), data);
        if (errorCode != 0) {
            throw new ApiException(new Status(errorCode, StatusCode.getStatusCode(errorCode)));
        } else if (callback != null) {
            callback.storePayload(toEndpoint, data);
        }
        return null;
    }

    /**
     * Static bridge to sendToEndpoint, used by DispatchCallable.
     */
    public static Void sendToEndpointSafely(NearbyDataSender sender, Data data, String toEndpoint) throws Exception {
        return sender.sendToEndpoint(data, toEndpoint);
    }

    /**
     * Sends to each endpoint in turn and succeeds if at least one send succeeds. For codes 0, 5
     * and 7 on endpoints A, B and C, the call succeeds and only A is stored. If every send fails,
     * the ApiException carries the last endpoint's code, for example 7 for codes 5 and 7. An empty
     * list throws with -1.
     */
    private Void sendToEndpoints(Data data, List<String> toEndpoints) throws Exception {
        checkData(data);
        int errorCode = -1;
        boolean isSendSuccess = false;
        for (String toEndpoint : toEndpoints) {
            errorCode = engine.sendData(Arrays.asList(toEndpoint), data);
            if (errorCode != 0) {
                continue;
            }
            if (callback != null) {
                callback.storePayload(toEndpoint, data);
            }
            isSendSuccess = true;
        }
        if (!isSendSuccess) {
            throw new ApiException(new Status(errorCode, StatusCode.getStatusCode(errorCode)));
        }
        return null;
    }

    /**
     * Type 2 payloads are read as bytes, type 1 as a file and type 3 as a stream; other types pass
     * unchecked. Size and descriptor problems throw IllegalArgumentException, while a failed
     * permission check throws ApiException.
     */
    private void checkData(Data data) throws ApiException {
        if (data.getType() == 2) {
            // The limit is inclusive: a 32768-byte payload passes and a 32769-byte one throws.
            if (data.asBytes().length > MAX_SIZE_DATA) {
                throw new IllegalArgumentException(
                        "Data cannot be longer than " + MAX_SIZE_DATA + " bytes");
            }
        } else if (data.getType() == 1) {
            // The permission check runs before the descriptor check, so a file payload without
            // permission fails with the permission error even if its descriptor is null.
            int errorCode =
                    PermissionCheck.checkPermissions(context, 2);
            if (errorCode != 0) {
                throw new ApiException(
                        new Status(errorCode, StatusCode.getStatusCode(errorCode)));
            }
            if (data.asFile().asParcelFileDescriptor() == null) {
                ApiLog.logError("TransferEngineImpl",
                        "data.asFile().asParcelFileDescriptor() is null");
                throw new IllegalArgumentException("ParcelFileDescriptor of the input data is null");
            }
        }
        if ((data.getType() == 3)
                && (data.asStream().asParcelFileDescriptor() == null)) {
            ApiLog.logError("TransferEngineImpl",
                    "data.asStream().asParcelFileDescriptor() is null");
            throw new IllegalArgumentException("ParcelFileDescriptor of the input data is null");
        }
    }
}
