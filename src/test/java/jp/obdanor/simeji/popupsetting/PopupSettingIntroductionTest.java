package jp.obdanor.simeji.popupsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.view.View;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.KeyboardHost;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** After an upgrade the keyboard shows the new-feature intro once; its button closes it and the version is kept. */
@RunWith(RobolectricTestRunner.class)
public class PopupSettingIntroductionTest {

    @Test
    public void upgradeShowsFeatureIntroThatClosesOnItsButton() throws Exception {
        SimejiPreference.saveInt(App.instance, SimejiPreference.KEY_VERSIONCODE, 0);
        SimejiPreference.saveString(App.instance, SimejiPreference.KEY_VERSIONNAME, "1.0");
        KeyboardHost host = new KeyboardHost();
        host.windowVisible();
        Dialog intro = null;
        for (int i = 0; i < 40 && intro == null; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(R.id.nextbtn) != null) {
                    intro = d;
                }
            }
        }
        assertNotNull("feature intro not shown", intro);
        assertEquals(App.instance.getString(R.string.new_guide_popup_text1),
                ((android.widget.TextView) intro.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("9.0", SimejiPreference.getVersionName(App.instance));

        int closed = UserLog.getUserLogDataByIndex(418);
        View next = intro.findViewById(R.id.nextbtn); // one page only: the button closes
        next.performClick();
        KeyboardHost.idle();
        assertFalse(intro.isShowing());
        assertEquals(closed + 1, UserLog.getUserLogDataByIndex(418));
    }
}
