package jp.obdanor.simeji.topiclink;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.util.Base64;

import com.baidu.passport.Sessions;
import com.talrabex.android.input.simeji.KeyboardHost;
import com.talrabex.android.input.simeji.kbdpanel.popup.core.PopupDisplayManager;
import com.talrabex.android.input.simeji.kbdpanel.popup.core.imp.WordlessDialogForClick;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.nio.charset.StandardCharsets;
import java.util.List;

import localserver.ReplacementServer;
import localserver.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.talrabex.android.input.simeji.HttpClientTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Missing-word feedback: confirming the keyboard's "no such word" dialog posts the reading to the server. */
@RunWith(HttpClientTestRunner.class)
public class SendWordlessTaskTest {

    @Test
    public void confirmedMissingWordReachesTheServer() {
        ReplacementServer.start();
        String path = "/report/c/simeji/android/feedbackLackOfWord";
        int before = ReplacementServer.received(path).size();
        KeyboardHost host = new KeyboardHost();
        host.tapKey("あ");
        String stroke = host.ime.getComposingString();

        // as the candidate footer does when the cloud engine is on
        WordlessDialogForClick observer = new WordlessDialogForClick(stroke);
        PopupDisplayManager.getInstance().registerDisplayObserver(observer);
        PopupDisplayManager.getInstance().decide(WordlessDialogForClick.TAG, 7);
        KeyboardHost.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Sessions.clickText(dialog.getWindow().getDecorView(), host.ime.getString(R.string.wordless_dialog_ok));

        Sessions.waitFor("feedback posted", () -> ReplacementServer.received(path).size() > before);
        List<Request> got = ReplacementServer.received(path);
        String body = new String(Base64.decode(got.get(got.size() - 1).body, 0), StandardCharsets.UTF_8);
        assertEquals("{\"hira\":\"" + stroke + "\"}", body);
    }
}
