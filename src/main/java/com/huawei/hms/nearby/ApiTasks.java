/*
 * Runs API calls away from the caller's thread and reports their outcome as a Task. callAsync
 * wraps the callable in an ApiCallable and submits it to one shared worker thread, where callSync
 * checks permissions and then calls it; the result or exception completes a TaskCompletionSource.
 * The resulting task then passes through checkTask, which leaves successes and ApiException
 * failures as they are and turns any other failure into an ApiException. Because the executor has
 * a single thread, submitted calls run one after another in submission order.
 */
package com.huawei.hms.nearby;

import android.content.Context;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hmf.tasks.TaskExecutors;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.nearby.common.internal.PermissionCheck;
import com.huawei.hms.nearby.framework.internal.NearbyRemoteException;
import com.huawei.hms.support.api.client.Status;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApiTasks {
    /**
     * Single worker thread shared by every callAsync call, so two submitted calls never run at the
     * same time.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();

    public static <TResult> Task<TResult> callAsync(Context context, int code, Callable<TResult> callable) {
        Executor executor2 = executor;
        ApiCallable apiCallable = new ApiCallable(context, code, callable);
        TaskCompletionSource<TResult> completionSource = new TaskCompletionSource<>();
        try {
            executor2.execute(() -> {
                try {
                    completionSource.setResult((TResult) apiCallable.call());
                } catch (Exception e) {
                    completionSource.setException(e);
                }
            });
        } catch (Exception e) {
            // Reached when the executor refuses the job; the returned task still completes, failed
            // with that exception.
            completionSource.setException(e);
        }
        // The result task is completed on the main thread, with failures turned into ApiException.
        return completionSource.getTask().continueWithTask(TaskExecutors.uiThread(), ApiTasks::checkTask);
    }

    public static <TResult> Task<TResult> checkTask(Task<TResult> task) {
        try {
            return resolveTask(task);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Rethrows checked exceptions from the permission check or the callable without wrapping them,
     * so callers see the original exception type.
     */
    public static Object callSync(Context context, int code, Callable callable) {
        try {
            return checkAndCall(context, code, callable);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static Object checkAndCall(Context context, int code, Callable callable) throws Exception {
        // A nonzero result is a status code; in that case the callable is never run.
        int checkResult = PermissionCheck.checkPermissions(context, code);
        if (checkResult != 0) {
            // With Bluetooth off, status 8054 is reported in place of the permission check's own
            // code.
            if (!AppInfoUtil.isBluetoothEnabled()) {
                throw new ApiException(new Status(8054, StatusCode.getStatusCode(8054)));
            }
            throw new ApiException(new Status(checkResult, StatusCode.getStatusCode(checkResult)));
        }
        return callable.call();
    }

    private static <TResult> Task<TResult> resolveTask(Task<TResult> task) throws Exception {
        // Successes and failures that already are ApiException pass through unchanged.
        if (task.isSuccessful() || (task.getException() instanceof ApiException)) {
            return task;
        }
        return toTask(task.getException());
    }

    private static <TResult> Task<TResult> toTask(Exception exception) {
        ApiException apiException;
        // NearbyRemoteException supplies its own ApiException; any other exception becomes status
        // 8 carrying the exception's message.
        if (exception instanceof NearbyRemoteException) {
            apiException = ((NearbyRemoteException) exception).toApiException();
        } else {
            apiException = new ApiException(new Status(8, exception.getMessage()));
        }
        return Tasks.fromException(apiException);
    }

    // rethrows any throwable, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
