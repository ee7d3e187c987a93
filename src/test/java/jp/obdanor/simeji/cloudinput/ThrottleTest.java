package jp.obdanor.simeji.cloudinput;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The log writers' batching: one write for a burst, and none later than the longest wait. */
@RunWith(RobolectricTestRunner.class)
public class ThrottleTest {

    @Test
    public void burstRunsOnceAndLongBurstIsCapped() {
        final int[] runs = {0};
        Throttle throttle = new Throttle("test", new Runnable() {
            @Override
            public void run() {
                runs[0]++;
            }
        }, new Handler(Looper.getMainLooper()), 100, 250);

        throttle.onEvent(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        throttle.onEvent(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(99));
        assertEquals(0, runs[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2));
        assertEquals(1, runs[0]);

        for (int i = 0; i < 5; i++) {
            throttle.onEvent(1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        }
        assertEquals(2, runs[0]);
    }
}
