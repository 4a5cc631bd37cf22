/*
 * A single method with no arguments and no result, so a lambda can stand for it.
 */
package lib.common.core.task;

/**
 * A piece of work posted to a screen's main-thread handler.
 */
public interface TaskCallback {
    void run();
}
