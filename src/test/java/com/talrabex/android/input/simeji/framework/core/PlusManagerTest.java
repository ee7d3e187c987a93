package com.talrabex.android.input.simeji.framework.core;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.talrabex.android.input.simeji.KeyboardHost;
import com.talrabex.android.input.simeji.framework.AbstractPlus;
import com.talrabex.android.input.simeji.framework.imp.plus.ClosePlus;
import com.talrabex.android.input.simeji.framework.imp.plus.MusicHintPlus;
import com.talrabex.android.input.simeji.framework.imp.plus.SkinProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The plug-in host: the keyboard's start loads the built-in pluses, and its events reach the pluses that
 *  asked for them. */
@RunWith(RobolectricTestRunner.class)
public class PlusManagerTest {

    static class HiddenListener extends AbstractPlus {
        final CountDownLatch hidden = new CountDownLatch(1);

        HiddenListener() {
            super(PlusManager.getInstance(), "test.hidden");
        }

        @Override
        public void onIMEWindowHidden() {
            hidden.countDown();
        }
    }

    @Test
    public void keyboardLoadsPlusesAndDeliversWindowHidden() throws Exception {
        KeyboardHost host = new KeyboardHost();
        PlusManager manager = PlusManager.getInstance();
        assertNotNull(manager.getPlus(SkinProvider.KEY));
        assertNotNull(manager.getPlus(ClosePlus.KEY));
        assertNotNull(manager.getPlus(MusicHintPlus.KEY));

        HiddenListener listener = new HiddenListener();
        manager.register(listener, 0x00400000);
        host.ime.hideWindow();
        boolean delivered = false;
        for (int i = 0; i < 400 && !delivered; i++) {
            KeyboardHost.idle();
            delivered = listener.hidden.await(20, TimeUnit.MILLISECONDS);
        }
        assertTrue(delivered);
    }
}
