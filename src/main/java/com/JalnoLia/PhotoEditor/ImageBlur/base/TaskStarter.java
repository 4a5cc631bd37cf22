package com.JalnoLia.PhotoEditor.ImageBlur.base;

import e.g.a.c.BlurTask;
import e.g.a.c.TaskCallback;
import e.g.a.c.TaskListener;
import e.g.a.c.TaskResultListener;

/**
 * Runs on the main thread via the handler. Each run replaces activity.task, so later checks see
 * the newest BlurTask.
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
        this.activity.task.execute(new TaskListener[]{new TaskWorker(this, null)});
    }
}
