package com.talrabex.android.input.simeji.framework.core;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talrabex.android.input.simeji.framework.AbstractPlus;
import com.talrabex.android.input.simeji.framework.IPlusConnector;
import com.talrabex.android.input.simeji.framework.IPlusManager;
import com.talrabex.android.input.simeji.framework.imp.plus.ClosePlus;
import com.talrabex.android.input.simeji.framework.imp.plus.MusicHintPlus;
import com.talrabex.android.input.simeji.framework.imp.plus.SkinProvider;
import com.talrabex.android.input.simeji.suggestion.SuggestionViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import jp.co.cymera.openwnn.InputViewManager;
import jp.co.cymera.openwnn.OpenWnn;

/** The plug-in host (J1): init loads the built-in pluses, and events reach the pluses that asked for them. */
@RunWith(RobolectricTestRunner.class)
public class PlusManagerTest {

    private static final IPlusConnector CONNECTOR = new IPlusConnector() {
        public void commit(CharSequence text) { }
        public void delete(int count) { }
        public void moveCursorLeft(int count) { }
        public void moveCursorRight(int count) { }
        public OpenWnn getOpenWnn() { return null; }
        public SuggestionViewManager getCandidatesManager() { return null; }
        public InputViewManager getInputViewManager() { return null; }
        public void clearComposingText() { }
    };

    static class HiddenListener extends AbstractPlus {
        final CountDownLatch hidden = new CountDownLatch(1);

        HiddenListener(IPlusManager manager) {
            super(manager, "test.hidden");
        }

        @Override
        public void onIMEWindowHidden() {
            hidden.countDown();
        }
    }

    @Test
    public void initLoadsPlusesAndWindowHiddenIsDelivered() throws Exception {
        PlusManager manager = PlusManager.getInstance();
        manager.init(RuntimeEnvironment.getApplication(), CONNECTOR);
        assertNotNull(manager.getPlus(SkinProvider.KEY));
        assertNotNull(manager.getPlus(ClosePlus.KEY));
        assertNotNull(manager.getPlus(MusicHintPlus.KEY));

        HiddenListener listener = new HiddenListener(manager);
        manager.register(listener, 0x00400000);
        manager.onIMEWindowHidden();
        boolean delivered = false;
        for (int i = 0; i < 100 && !delivered; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            delivered = listener.hidden.await(20, TimeUnit.MILLISECONDS);
        }
        assertTrue(delivered);
    }
}
