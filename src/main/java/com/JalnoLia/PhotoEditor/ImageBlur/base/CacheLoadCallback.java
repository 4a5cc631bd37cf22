package com.JalnoLia.PhotoEditor.ImageBlur.base;

import lib.common.core.task.BlurTask;
import lib.common.core.task.TaskCallback;
import lib.common.core.task.TaskResultListener;

/**
 * Posted to the activity's handler. When it runs, it replaces activity.task with a fresh BlurTask,
 * which LoadTask keeps as its tag and reports on.
 */
class CacheLoadCallback implements TaskCallback {

    final ImagePickerActivity activity;
    final TaskResultListener listener;

    CacheLoadCallback(ImagePickerActivity activity, TaskResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void run() {
        activity.task = new BlurTask();
        activity.task.execute(new LoadTask(this, activity.task));
    }
}
