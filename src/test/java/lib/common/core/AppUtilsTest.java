/*
 * Checks AppUtils.checkCounter after AppUtils.init with the application. With period 3, calls
 * return 0, 0, 1 and then 0 again, so the count restarts once it reaches the period. With period 1
 * the first call returns 1.
 */
package lib.common.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void checkCounterAnswersOneEachTimeTheCountReachesThePeriod() {
        AppUtils.init(RuntimeEnvironment.getApplication());
        assertEquals(0, AppUtils.checkCounter(1, 3));
        assertEquals(0, AppUtils.checkCounter(1, 3));
        assertEquals(1, AppUtils.checkCounter(1, 3));
        assertEquals(0, AppUtils.checkCounter(1, 3));
        assertEquals(1, AppUtils.checkCounter(1, 1));
    }
}
