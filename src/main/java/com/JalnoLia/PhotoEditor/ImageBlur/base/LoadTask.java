package com.JalnoLia.PhotoEditor.ImageBlur.base;

import lib.common.core.task.TaskListener;

/**
 * Forwards start and finish to the listener held by the callback.
 */
class LoadTask extends TaskListener {
    private final CacheLoadCallback callback;

    LoadTask(CacheLoadCallback callback, Object tag) {
        super(tag);
        this.callback = callback;
    }

    @Override
    public void onRun() {
        super.onRun();
    }

    @Override
    public void onProgress(boolean value) {
        super.onProgress(value);
    }

    @Override
    public void onStart() {
        super.onStart();
        callback.listener.onStart();
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // Cancellation is read from activity.task at finish time. If another runTask has replaced
        // it since, the newer task's state is reported.
        callback.listener.onFinish(callback.activity.task.isCancelled());
    }
}
