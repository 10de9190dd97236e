// Stand-in for com.huawei.hmf.tasks.Tasks (Huawei HMF tasks library): ready-made tasks.
package com.huawei.hmf.tasks;

public final class Tasks {
    private Tasks() {
    }

    /** A task already failed with exception. */
    public static <TResult> Task<TResult> fromException(Exception exception) {
        TaskCompletionSource<TResult> source = new TaskCompletionSource<>();
        source.setException(exception);
        return source.getTask();
    }
}
