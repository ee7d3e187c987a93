package jp.obdanor.simeji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Vibrator;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.KeyboardHost;
import com.talrabex.android.input.simeji.util.SimejiPreference;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedbackManagerTest {

    /** With vibration on in the settings, a key tap on the keyboard vibrates for 30 ms. */
    @Test
    public void keyTapVibratesWhenTheSettingIsOn() {
        SimejiPreference.save(App.instance, "key_vibration", true);
        KeyboardHost host = new KeyboardHost();
        Vibrator vibrator = (Vibrator) App.instance.getSystemService(Context.VIBRATOR_SERVICE);
        host.tapKey("あ");
        assertEquals(30, shadowOf(vibrator).getMilliseconds());
    }

    /** A task pushed under a key already running cancels the older one; other keys run side by side. */
    @Test
    public void sameKeyReplacesTheRunningTask() throws Exception {
        final CountDownLatch release = new CountDownLatch(1);
        class Waiting extends AsyncTask<Object, Void, Void> {
            @Override
            protected Void doInBackground(Object... params) {
                try {
                    release.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // cancelled with interruption
                }
                return null;
            }
        }
        Waiting first = new Waiting();
        Waiting other = new Waiting();
        Waiting second = new Waiting();
        AsyncTaskManager.getInstance().push("download-a", first);
        AsyncTaskManager.getInstance().push("download-b", other);
        AsyncTaskManager.getInstance().push("download-a", second);
        assertTrue(first.isCancelled());
        assertFalse(other.isCancelled());
        assertFalse(second.isCancelled());
        release.countDown();
    }
}
