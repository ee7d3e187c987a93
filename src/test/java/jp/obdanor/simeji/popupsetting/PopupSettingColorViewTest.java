package jp.obdanor.simeji.popupsetting;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.talrabex.android.input.simeji.App;
import com.zhineng.riyu.shurufangpsagswsb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The keyboard popup's colour page stores the keytop colour of the button tapped. */
@RunWith(RobolectricTestRunner.class)
public class PopupSettingColorViewTest {

    @Test
    public void tappedOrangeIsStoredAsOrange() {
        PopupSettingColorView page = new PopupSettingColorView(App.instance);
        page.findViewById(R.id.setting_keytop_color_orange).performClick();
        assertEquals(App.instance.getResources().getColor(R.color.keytop_color_orange),
                App.instance.getSharedPreferences("SHARED_PROCESS_PREFERENCE_KEYTOP_COLOR", Context.MODE_PRIVATE)
                        .getInt("keyboard_preview_keytop_color", -1));
    }
}
