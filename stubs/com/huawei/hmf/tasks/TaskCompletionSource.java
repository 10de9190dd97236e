// Stand-in for com.huawei.hmf.tasks.TaskCompletionSource (Huawei HMF tasks library): the writer
// side of a Task. The first setResult / setException completes the task; later calls are ignored.
package com.huawei.hmf.tasks;

public class TaskCompletionSource<TResult> {
    private final TaskImpl<TResult> task = new TaskImpl<>();

    public TaskCompletionSource() {
    }

    public Task<TResult> getTask() {
        return task;
    }

    public void setResult(TResult result) {
        task.trySetResult(result);
    }

    public void setException(Exception exception) {
        task.trySetException(exception);
    }
}
