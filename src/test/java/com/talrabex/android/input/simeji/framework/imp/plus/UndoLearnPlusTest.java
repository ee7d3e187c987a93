package com.talrabex.android.input.simeji.framework.imp.plus;

import static org.junit.Assert.assertNull;

import com.talrabex.android.input.simeji.KeyboardHost;
import com.talrabex.android.input.simeji.framework.AbstractPlus;
import com.talrabex.android.input.simeji.framework.core.PlusManager;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import jp.obdanor.simeji.keyboard.Keyboard.Key;
import jp.obdanor.simeji.keyboard.SimejiKeyboardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Undo last learning: the delete key right after a pick, while the bar shows, forgets what was just learned. */
@RunWith(RobolectricTestRunner.class)
public class UndoLearnPlusTest {

    /** Registered after the built-in pluses, so it hears a key-up once they have handled it on the plus thread. */
    static class KeyUps extends AbstractPlus {
        final Semaphore ups = new Semaphore(0);

        KeyUps() {
            super(PlusManager.getInstance(), "test.keyups");
        }

        @Override
        public void onKeyboardKeyUp(SimejiKeyboardView keyboardView, Key key) {
            ups.release();
        }

        void await() throws InterruptedException {
            for (int i = 0; i < 100; i++) {
                KeyboardHost.idle();
                if (ups.tryAcquire(20, TimeUnit.MILLISECONDS)) {
                    return;
                }
            }
            throw new AssertionError("key-up not delivered");
        }
    }

    @Test
    public void deleteAfterPickUndoesTheLearning() throws Exception {
        KeyboardHost host = new KeyboardHost();
        KeyUps keyUps = new KeyUps();
        PlusManager.getInstance().register(keyUps, 0x00000400);

        host.tapKey("た");
        host.pickCandidate("タ");
        host.tapKey("な");
        host.pickCandidate("ナ");
        // picked again: it is learned to follow ナ, and the bar shows what follows it, so delete may undo
        host.tapKey("た");
        host.pickCandidate("タ");
        host.tapCode(-214);
        keyUps.await();

        host.tapKey("な");
        host.pickCandidate("ナ");
        // nothing is left to follow ナ: the bar gives way to the control panel
        assertNull(host.candidateBar());
    }
}
