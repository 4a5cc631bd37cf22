/*
 * Each call to execute starts a new plain thread, so separate tasks do not wait for one another.
 */
package lib.common.core.task;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs its listeners' work on a background thread. For each listener: onStart on the calling
 * thread; onRun then onComplete in the background; then onFinish, onFinish(cancelled) and
 * onPostExecute on the main thread.
 */
public class BlurTask {
    /**
     * Nothing cancels a BlurTask: its listeners are always told false.
     */
    public boolean isCancelled() {
        return false;
    }

    public void execute(final TaskListener... listeners) {
        // All onStart calls finish on the caller's thread before the worker thread starts.
        for (TaskListener listener : listeners) {
            listener.onStart();
        }
        // Bound to the main looper, so execute may be called from any thread.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Listeners run one after another: the second one's onRun begins only after the
                // first one's onComplete. An exception from either ends the thread before the post
                // below, so no finish hook runs.
                for (TaskListener listener : listeners) {
                    listener.onRun();
                    listener.onComplete();
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        for (TaskListener listener : listeners) {
                            listener.onFinish();
                            listener.onFinish(false);
                            listener.onPostExecute();
                        }
                    }
                });
            }
        }).start();
    }
}
