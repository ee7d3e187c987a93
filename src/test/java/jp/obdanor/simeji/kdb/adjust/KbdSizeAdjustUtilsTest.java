package jp.obdanor.simeji.kdb.adjust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.talrabex.android.input.simeji.KeyboardHost;
import com.talrabex.android.input.simeji.OpenWnnSimejiEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J8: keyboard height, and the one-handed keyboard's side and size. */
@RunWith(RobolectricTestRunner.class)
public class KbdSizeAdjustUtilsTest {

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static void touch(PopupWindow popup, int action, float y) {
        long now = SystemClock.uptimeMillis();
        ((View.OnTouchListener) popup).onTouch(popup.getContentView(), MotionEvent.obtain(now, now, action, 10, y, 0));
        KeyboardHost.idle();
    }

    /** The line of the height popup dragged to the top and let go: the keyboard view grows to the highest height; to the bottom, it shrinks to the lowest. */
    @Test
    public void heightPopupSavesTheDraggedHeight() {
        KeyboardHost host = new KeyboardHost();
        int before = host.keyboardView().getLayoutParams().height;
        host.ime.onEvent(new OpenWnnSimejiEvent(OpenWnnSimejiEvent.OPEN_ADJSUT_KBD_SIZE));
        KeyboardHost.idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup instanceof HeightAdjustPopupWindow);
        assertTrue(popup.isShowing());

        touch(popup, MotionEvent.ACTION_DOWN, 200);
        touch(popup, MotionEvent.ACTION_MOVE, 0);
        touch(popup, MotionEvent.ACTION_UP, 0);

        KbdSizeAdjustUtils sizes = KbdSizeAdjustUtils.getInstance();
        float factor = prefs().getFloat(KbdSizeAdjustUtils.PREFS_KEY_KBD_HEIGHT_FACTOR_PORT, 1f);
        assertEquals((float) sizes.getKbdAvailableHeightMax() / sizes.getKbdDefaultHeight(), factor, 0.01f);
        assertTrue(factor > 1f);
        assertEquals(sizes.getKbdTotalHeight(), host.keyboardView().getLayoutParams().height);
        assertTrue(host.keyboardView().getLayoutParams().height > before);
        assertFalse(popup.isShowing());

        // dragged far below the keyboard: it takes the lowest height
        host.ime.onEvent(new OpenWnnSimejiEvent(OpenWnnSimejiEvent.OPEN_ADJSUT_KBD_SIZE));
        KeyboardHost.idle();
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        touch(popup, MotionEvent.ACTION_DOWN, 200);
        touch(popup, MotionEvent.ACTION_MOVE, 100000);
        touch(popup, MotionEvent.ACTION_UP, 100000);
        factor = prefs().getFloat(KbdSizeAdjustUtils.PREFS_KEY_KBD_HEIGHT_FACTOR_PORT, 1f);
        assertEquals((float) sizes.getKbdAvailableHeightMin() / sizes.getKbdDefaultHeight(), factor, 0.01f);
        assertTrue(factor < 1f);
        assertTrue(host.keyboardView().getLayoutParams().height < before);
    }

    /** One-handed on the right: the side button moves it left; plus grows it, and past the largest step it is full width again. */
    @Test
    public void alignLayoutMovesAndGrowsTheOneHandedKeyboard() {
        prefs().edit().putInt(KbdSizeAdjustUtils.PREFS_KEY_KBD_ALIGN_MODE, KbdSizeAdjustUtils.ALIGN_RIGHT)
                .putInt(KbdSizeAdjustUtils.PREFS_KEY_KBD_ALIGN_LEVEL, KbdSizeAdjustUtils.ALIGN_LEVEL_1_85_85).commit();
        KeyboardHost host = new KeyboardHost();
        host.ime.onEvent(new OpenWnnSimejiEvent(OpenWnnSimejiEvent.OPEN_ALIGN_KBD_LAYOUT));
        KeyboardHost.idle();
        View window = KeyboardHost.windowOf(host.ime);

        window.findViewWithTag("BUTTON_TAG_ALIGN_LEFT").performClick();
        KeyboardHost.idle();
        assertEquals(KbdSizeAdjustUtils.ALIGN_LEFT, KbdSizeAdjustUtils.getAlign(host.ime));

        window.findViewWithTag("BUTTON_TAG_ALIGN_CENTER").performClick();
        KeyboardHost.idle();
        assertEquals(KbdSizeAdjustUtils.ALIGN_LEVEL_2_100_85, prefs().getInt(KbdSizeAdjustUtils.PREFS_KEY_KBD_ALIGN_LEVEL, -1));
        window.findViewWithTag("BUTTON_TAG_ALIGN_CENTER").performClick();
        KeyboardHost.idle();
        assertEquals(KbdSizeAdjustUtils.ALIGN_CENTER, KbdSizeAdjustUtils.getAlign(host.ime));
        assertNull(window.findViewWithTag("BUTTON_TAG_ALIGN_CENTER"));
    }
}
