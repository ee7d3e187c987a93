package com.talrabex.android.input.simeji.framework.imp.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.talrabex.android.input.simeji.KeyboardHost;
import com.talrabex.android.input.simeji.framework.AbstractPlus;
import com.talrabex.android.input.simeji.framework.core.PlusManager;

import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import jp.obdanor.simeji.keyboard.Keyboard.Key;
import jp.obdanor.simeji.keyboard.SimejiKeyboardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Undo last learning (J13): the delete key right after a pick forgets the word just learned; another key keeps it. */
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

    private static String pickLast(KeyboardHost host) {
        List<String> words = host.candidates();
        String word = words.get(words.size() - 1);
        host.pickCandidate(word);
        return word;
    }

    @Test
    public void deleteAfterPickUndoesTheLearning() throws Exception {
        KeyboardHost host = new KeyboardHost();
        KeyUps keyUps = new KeyUps();
        PlusManager.getInstance().register(keyUps, 0x00000400);

        host.tapKey("な");
        keyUps.await();
        String kept = pickLast(host);
        host.tapKey("な");
        keyUps.await();
        assertEquals(kept, host.candidates().get(0));
        host.pickCandidate(kept);

        host.tapKey("た");
        keyUps.await();
        String undone = pickLast(host);
        host.tapCode(-214);
        keyUps.await();
        host.tapKey("た");
        keyUps.await();
        assertNotEquals(undone, host.candidates().get(0));
    }
}
