/*
 * Bridges the BlurTask lifecycle to the caller's TaskResultListener held by TaskStarter.
 * onComplete reports success, and onPostExecute reports whether this run's task was cancelled. The
 * tag given to super is the BlurTask that the worker runs under.
 */
package com.JalnoLia.PhotoEditor.ImageBlur.base;

import lib.common.core.task.BlurTask;
import lib.common.core.task.TaskListener;

class TaskWorker extends TaskListener {
    final TaskStarter starter;

    TaskWorker(TaskStarter starter, Object tag) {
        super(tag);
        this.starter = starter;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onFinish(boolean cancel) {
        super.onFinish(cancel);
    }

    @Override
    public void onComplete() {
        super.onComplete();
        // Reports success only, and onPostExecute still reports the finish afterwards.
        this.starter.task.onSuccess();
    }

    @Override
    public void onPostExecute() {
        super.onPostExecute();
        // The tag is this run's own task, even when a newer one has replaced activity.task.
        this.starter.task.onFinish(((BlurTask) this.tag).isCancelled());
    }
}
