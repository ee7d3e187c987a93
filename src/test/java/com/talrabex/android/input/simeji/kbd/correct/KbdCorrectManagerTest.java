package com.talrabex.android.input.simeji.kbd.correct;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.talrabex.android.input.simeji.KeyboardHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.obdanor.simeji.ad.ManifestBroadcast;
import jp.obdanor.simeji.keyboard.Keyboard;

/** With correction switched on by the server, the keys learn where the user really touches, up to a bound. */
@RunWith(RobolectricTestRunner.class)
public class KbdCorrectManagerTest {

    @Test
    public void keyAreaFollowsTheLearnedTouchOffset() throws Exception {
        ManifestBroadcast.send(RuntimeEnvironment.getApplication(), new Intent("com.baidu.input.action.kbd_correct")
                .putExtra("correctOpen", true).putExtra("period", 10));
        KeyboardHost host = new KeyboardHost();
        Keyboard.Key ka = host.key("か");
        Keyboard.Key sa = host.key("さ");
        touch(host, sa.x + 2, sa.y + sa.height / 2);
        assertEquals("さ", host.ime.getComposingString());

        // the user keeps hitting か near its right edge
        for (int i = 0; i < 10; i++) {
            touch(host, ka.x + ka.width - 2, ka.y + ka.height / 2);
        }
        host.restartInput();
        touch(host, sa.x + 2, sa.y + sa.height / 2);
        assertEquals("か", host.ime.getComposingString());

        // ten more such taps: the shift stops at a sixth of the key
        for (int i = 0; i < 10; i++) {
            touch(host, ka.x + ka.width - 2, ka.y + ka.height / 2);
        }
        int cap = (int) (ka.width * KbdCorrectManager.OFFSET_RATIO);
        host.restartInput();
        touch(host, sa.x + cap + 1, sa.y + sa.height / 2);
        assertEquals("さ", host.ime.getComposingString());
        touch(host, sa.x + cap - 1, sa.y + sa.height / 2);
        assertEquals("さか", host.ime.getComposingString());
    }

    private static void touch(KeyboardHost host, int x, int y) {
        long now = SystemClock.uptimeMillis();
        host.keyboardView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        host.keyboardView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        KeyboardHost.idle();
    }
}
