/*
 * Only onFinish must be written; onStart and onSuccess do nothing unless overridden.
 */
package lib.common.core.task;

/**
 * A screen's background job: the work goes in onStart or onSuccess (see the base activity that
 * runs it), the result is shown in onFinish on the main thread.
 */
public abstract class TaskResultListener {
    public void onStart() {
    }

    public void onSuccess() {
    }

    public abstract void onFinish(boolean cancelled);
}
