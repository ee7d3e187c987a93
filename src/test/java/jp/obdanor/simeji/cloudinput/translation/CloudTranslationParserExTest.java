package jp.obdanor.simeji.cloudinput.translation;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.cloudservices.TranslateActivity;

import localserver.ReplacementServer;
import localserver.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** The translation call for other screens: text typed on the translate screen comes back translated. */
@RunWith(RobolectricTestRunner.class)
public class CloudTranslationParserExTest {

    @Test
    public void typedTextIsTranslatedOnTheTranslateScreen() throws Exception {
        ReplacementServer.start();
        TranslateActivity activity = Robolectric.buildActivity(TranslateActivity.class).setup().get();
        EditText in = activity.findViewById(R.id.editText_input);
        EditText out = activity.findViewById(R.id.editText_out);

        in.setText("cat");
        for (int i = 0; i < 800 && out.getText().length() == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertEquals("猫", out.getText().toString());
        List<Request> asked = ReplacementServer.received("/translate");
        Request last = asked.get(asked.size() - 1);
        assertEquals("en", last.param("from"));
        assertEquals("jp", last.param("to"));
        assertEquals("cat", last.param("query"));
    }
}
