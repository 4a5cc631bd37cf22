/*
 * Records which TaskResultListener callbacks run, and whether each one runs on the main looper's
 * thread, for BaseActivity.runTask and ImagePickerActivity.runTask. Each test polls until a finish
 * event arrives and then compares the whole event list. This checks both the order of the
 * callbacks and which ones are missing.
 */
package com.JalnoLia.PhotoEditor.ImageBlur.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import lib.common.core.task.TaskResultListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RunTaskTest {

    /**
     * CopyOnWriteArrayList, because callbacks may add events from a worker thread while the test
     * thread is reading the list.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    private TaskResultListener recorder() {
        return new TaskResultListener() {
            @Override
            public void onStart() {
                events.add("start:" + onMain());
            }

            @Override
            public void onSuccess() {
                events.add("success:" + onMain());
            }

            @Override
            public void onFinish(boolean cancelled) {
                events.add("finish:" + onMain() + ":" + cancelled);
            }
        };
    }

    private static boolean onMain() {
        // A worker thread without a Looper gets null from myLooper, so it reports false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    private void waitForFinish() throws InterruptedException {
        // Up to 300 rounds of a 10 ms sleep followed by an idle pass, so callbacks posted from the
        // worker get to run. A timeout is not an error here; the assertEquals below shows what is
        // missing.
        for (int i = 0; i < 300 && events.stream().noneMatch(e -> e.startsWith("finish")); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void baseActivityRunsTheWorkInTheBackgroundThenTheResultOnTheMainThread() throws Exception {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).create().get();
        activity.runTask(recorder());
        waitForFinish();
        // BaseActivity: no onStart event, onSuccess runs off the main thread, and onFinish runs on
        // it with cancelled false.
        assertEquals(List.of("success:false", "finish:true:false"), events);
    }

    @Test
    public void imagePickerActivityRunsTheWorkInOnStartBeforeTheResult() throws Exception {
        ImagePickerActivity activity = Robolectric.buildActivity(ImagePickerActivity.class).create().get();
        activity.runTask(recorder());
        waitForFinish();
        // ImagePickerActivity: onStart runs on the main thread, no onSuccess event is recorded,
        // and onFinish runs on the main thread.
        assertEquals(List.of("start:true", "finish:true:false"), events);
    }
}
