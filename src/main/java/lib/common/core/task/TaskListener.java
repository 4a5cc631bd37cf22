/*
 * Base class whose empty hooks subclasses override selectively. BlurTask calls every hook except
 * onProgress.
 */
package lib.common.core.task;

/**
 * Hooks that BlurTask calls; each does nothing until overridden.
 */
public class TaskListener {
    /**
     * Kept for subclasses and never read in this class.
     */
    protected final Object tag;

    public TaskListener(Object tag) {
        this.tag = tag;
    }

    public void onStart() {
    }

    public void onRun() {
    }

    public void onProgress(boolean value) {
    }

    public void onComplete() {
    }

    public void onFinish() {
    }

    public void onFinish(boolean cancelled) {
    }

    public void onPostExecute() {
    }
}
