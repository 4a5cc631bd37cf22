/*
 * Bridges a BlurTask run to the caller's TaskResultListener: onStart is forwarded as is, and
 * onFinish reports whether the task held as tag was cancelled, while onRun and onProgress only
 * defer to TaskListener.
 */
package com.JalnoLia.PhotoEditor.ImageBlur.base;

import lib.common.core.task.BlurTask;
import lib.common.core.task.TaskListener;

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
        // The tag is this run's own task, even when another runTask has replaced activity.task.
        callback.listener.onFinish(((BlurTask) tag).isCancelled());
    }
}
