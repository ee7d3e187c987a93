package jp.obdanor.simeji.cloudinput.translation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.passport.Sessions;
import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.KeyboardHost;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.zhineng.riyu.shurufangpsagswsb.R;

import localserver.ReplacementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** Clipboard translation: pulling the translation row down opens a panel that translates the clip (refresh asks again); copy puts the result back; Close shuts it. */
@RunWith(RobolectricTestRunner.class)
public class CloudTranslationWndPlusTest {

    private static void touch(View v, int action, int y) {
        MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 20, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void pullingTheRowTranslatesTheClip() throws Exception {
        ReplacementServer.start();
        Sessions.buyPremium(App.instance);
        try {
            SimejiPreference.save(App.instance, "key_cloud_service_translation_switch", true);
            SimejiPreference.save(App.instance, "key_cloud_service_language", "english");
            ClipboardManager clipboard = (ClipboardManager) App.instance.getSystemService(Context.CLIPBOARD_SERVICE);
            KeyboardHost host = new KeyboardHost();
            host.tapKey("あ");
            Sessions.waitFor("translation row", () -> KeyboardHost.windowOf(host.ime).findViewById(R.id.cloud_translated_text) != null);
            View row = KeyboardHost.windowOf(host.ime).findViewById(R.id.cloud_translated_text);
            while (!(row instanceof SlideLayout)) {
                row = (View) row.getParent();
            }
            touch(row, MotionEvent.ACTION_DOWN, 5);
            touch(row, MotionEvent.ACTION_MOVE, 400); // past the touch slop: the row takes the drag
            touch(row, MotionEvent.ACTION_MOVE, 800);
            touch(row, MotionEvent.ACTION_UP, 800);
            PopupWindow panel = Shadows.shadowOf(App.instance).getLatestPopupWindow();
            TextView result = panel.getContentView().findViewById(R.id.result_text);
            // nothing copied yet: the panel explains itself and says so
            assertEquals(App.instance.getString(R.string.cloud_translation_introduce), result.getText().toString());
            assertEquals(App.instance.getString(R.string.cloud_translation_gettext_err),
                    org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            clipboard.setPrimaryClip(ClipData.newPlainText("", "hello"));
            panel.getContentView().findViewById(R.id.refresh).performClick();
            Sessions.waitFor("translated clip", () -> {
                ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                return "こんにちは".contentEquals(result.getText());
            });
            panel.getContentView().findViewById(R.id.copy).performClick();
            assertEquals("こんにちは", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            panel.getContentView().findViewById(R.id.pull).performClick();
            assertFalse("Close shuts the panel", panel.isShowing());
        } finally {
            Sessions.unpaid();
        }
    }
}
