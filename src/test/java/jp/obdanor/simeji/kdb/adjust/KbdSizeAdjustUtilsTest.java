package jp.obdanor.simeji.kdb.adjust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import org.robolectric.annotation.GraphicsMode;

import jp.obdanor.simeji.keyboard.Keyboard;
import jp.obdanor.simeji.keyboard.SimejiKeyboardView;

/** Keyboard height, and the one-handed keyboard's side and size. */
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

    /**
     * The line of the height popup dragged to the top and let go: the keyboard as laid out in its window grows to the
     * highest height, its keys drawn down to its bottom; to the bottom, it shrinks to the lowest, and a tap where a
     * key is drawn types that key.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void heightPopupSavesTheDraggedHeight() {
        KeyboardHost host = new KeyboardHost();
        SimejiKeyboardView view = host.keyboardView();
        int before = view.getHeight();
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
        assertEquals(sizes.getKbdTotalHeight(), view.getHeight());
        assertTrue(view.getHeight() > before);
        assertFalse(popup.isShowing());
        // the bottom row is drawn down to the bottom: there, a key is painted as in the top row
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        int x = host.key("わ").x + 3;
        assertEquals(shot.getPixel(x, 3), shot.getPixel(x, view.getHeight() - 3));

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
        assertTrue(view.getHeight() < before);

        // a finger on the bottom-row key where it is drawn, through the window
        Keyboard.Key key = host.key("わ");
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float y = at[1] + (key.y + key.height / 2f) * view.getHeight() / view.getKeyboard().getHeight();
        View window = KeyboardHost.windowOf(host.ime);
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, key.x + key.width / 2f, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, key.x + key.width / 2f, y, 0));
        KeyboardHost.idle();
        assertEquals("わ", host.ime.getComposingString());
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
