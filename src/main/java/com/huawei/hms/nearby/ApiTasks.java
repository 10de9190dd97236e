package com.huawei.hms.nearby;

import android.content.Context;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.nearby.common.internal.PermissionCheck;
import com.huawei.hms.nearby.framework.internal.NearbyRemoteException;
import com.huawei.hms.support.api.client.Status;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApiTasks {
    private static ExecutorService executor = Executors.newSingleThreadExecutor();

    public static <TResult> j6.f_2<TResult> callAsync(Context context, int code, Callable<TResult> callable) {
        Executor executor2 = executor;
        ApiCallable apiCallable = new ApiCallable(context, code, callable);
        j6.g_2 completionSource = new j6.g_2<>();
        try {
            executor2.execute(new k6.g_2(completionSource, apiCallable));
        } catch (Exception e) {
            completionSource.a(e);
        }
        NearbyConstants nearbyConstants = new NearbyConstants();
        k6.f_2 sourceTask = completionSource.a;
        k6.a_2.a_3 mainExecutor = j6.h_2.b.a;
        k6.f_2<TResult> resultTask = new k6.f_2<>();
        sourceTask.j(new k6.b_2<>(mainExecutor, new k6.e_2(nearbyConstants, resultTask)));
        return resultTask;
    }

    public static j6.f_2 checkTask(j6.f_2 task) {
        try {
            return resolveTask(task);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static Object callSync(Context context, int code, Callable callable) {
        try {
            return checkAndCall(context, code, callable);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static Object checkAndCall(Context context, int code, Callable callable) throws Exception {
        int checkResult = PermissionCheck.checkPermissions(context, code);
        if (checkResult != 0) {
            if (!AppInfoUtil.isBluetoothEnabled()) {
                throw new ApiException(new Status(8054, StatusCode.getStatusCode(8054)));
            }
            throw new ApiException(new Status(checkResult, StatusCode.getStatusCode(checkResult)));
        }
        return callable.call();
    }

    private static j6.f_2 resolveTask(j6.f_2 task) throws Exception {
        if (task.h() || (task.d() instanceof ApiException)) {
            return task;
        }
        return toTask(task.d());
    }

    private static <TResult> j6.f_2<TResult> toTask(Exception exception) {
        ApiException apiException;
        if (exception instanceof NearbyRemoteException) {
            apiException = ((NearbyRemoteException) exception).toApiException();
        } else {
            apiException = new ApiException(new Status(8, exception.getMessage()));
        }
        k6.f_2<TResult> task = new k6.f_2<>();
        task.k(apiException);
        return task;
    }

    // rethrows any throwable, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
