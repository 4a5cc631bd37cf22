package com.JalnoLia.PhotoEditor.ImageBlur.base;

import lib.common.core.task.BlurTask;
import lib.common.core.task.TaskCallback;
import lib.common.core.task.TaskResultListener;

/**
 * Runs on the main thread via the handler. Each run replaces activity.task with a fresh BlurTask,
 * which its worker keeps as its tag and reports on.
 */
class TaskStarter implements TaskCallback {
    final BaseActivity activity;
    final TaskResultListener task;

    TaskStarter(BaseActivity activity, TaskResultListener task) {
        this.activity = activity;
        this.task = task;
    }

    @Override
    public void run() {
        this.activity.task = new BlurTask();
        this.activity.task.execute(new TaskWorker(this, this.activity.task));
    }
}
