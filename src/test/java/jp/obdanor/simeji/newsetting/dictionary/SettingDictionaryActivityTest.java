package jp.obdanor.simeji.newsetting.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.HttpClientTestRunner;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.co.cymera.openwnn.WnnWord;
import jp.obdanor.ime.engine.UserDictionaryOperation;

import java.util.List;

import localserver.ReplacementServer;
import localserver.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(HttpClientTestRunner.class)
public class SettingDictionaryActivityTest {

    static boolean has(String stroke, String candidate) {
        for (WnnWord w : new UserDictionaryOperation(true).getWords()) {
            if (w.stroke.equals(stroke) && w.candidate.equals(candidate)) {
                return true;
            }
        }
        return false;
    }

    private static CheckBox rowCheckBox(SettingDictionaryActivity screen, String candidate) {
        ListView list = screen.findViewById(R.id.dictionary_listview);
        for (int i = 0; i < list.getChildCount(); i++) {
            android.widget.TextView cand = list.getChildAt(i).findViewById(R.id.dictionary_item_candidate);
            if (cand.getText().toString().equals(candidate)) {
                return list.getChildAt(i).findViewById(R.id.dictionary_item_checkbox);
            }
        }
        throw new AssertionError("no row for " + candidate);
    }

    /** "New" opens the add screen, saving stores the word, the list shows it, and deleting the checked row removes it. */
    @Test
    public void addsListsAndDeletesAUserWord() {
        ActivityController<SettingDictionaryActivity> controller =
                Robolectric.buildActivity(SettingDictionaryActivity.class).setup().visible();
        SettingDictionaryActivity screen = controller.get();
        screen.findViewById(R.id.setting_user_dic_btn_new).performClick();
        Intent add = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserAddDictionaryActivity.class.getName(), add.getComponent().getClassName());

        UserAddDictionaryActivity adder = Robolectric.buildActivity(UserAddDictionaryActivity.class, add).setup().visible().get();
        ((EditText) adder.findViewById(R.id.strokeEdit)).setText("てすとよみ");
        ((EditText) adder.findViewById(R.id.candidateEdit)).setText("試験読");
        adder.findViewById(R.id.setting_right_text).performClick();
        assertTrue(adder.isFinishing());
        assertTrue(has("てすとよみ", "試験読"));

        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        rowCheckBox(screen, "試験読").performClick();
        screen.findViewById(R.id.setting_user_dic_btn_del).performClick();
        assertFalse(has("てすとよみ", "試験読"));
    }

    /** Editing replaces the old entry; a shared word needs a hiragana reading, and once saved it is uploaded. */
    @Test
    public void editingReplacesAndSharingNeedsHiragana() throws InterruptedException {
        ReplacementServer.start();
        new UserDictionaryOperation(true).addWord("へんしゅう", "編集前");
        Intent edit = new Intent(App.instance, UserAddDictionaryActivity.class)
                .putExtra(UserAddDictionaryActivity.ARG_STROKE, "へんしゅう")
                .putExtra(UserAddDictionaryActivity.ARG_CANDDIATE, "編集前");
        UserAddDictionaryActivity adder = Robolectric.buildActivity(UserAddDictionaryActivity.class, edit).setup().visible().get();
        ((EditText) adder.findViewById(R.id.candidateEdit)).setText("編集後");
        adder.findViewById(R.id.setting_right_text).performClick();
        assertFalse(has("へんしゅう", "編集前"));
        assertTrue(has("へんしゅう", "編集後"));

        SimejiPreference.setIsPassMina(App.instance, true);
        UserAddDictionaryActivity sharer = Robolectric.buildActivity(UserAddDictionaryActivity.class,
                new Intent(App.instance, UserAddDictionaryActivity.class)).setup().visible().get();
        sharer.findViewById(R.id.checkbox).performClick();
        sharer.findViewById(R.id.btn2).performClick();
        ((EditText) sharer.findViewById(R.id.strokeEdit)).setText("カタカナ");
        ((EditText) sharer.findViewById(R.id.candidateEdit)).setText("片仮名");
        sharer.findViewById(R.id.setting_right_text).performClick();
        assertFalse(sharer.isFinishing());
        ((EditText) sharer.findViewById(R.id.strokeEdit)).setText("かたかな");
        int before = ReplacementServer.received("/word").size();
        // the upload runs at once, as a free background thread may
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        sharer.findViewById(R.id.setting_right_text).performClick();
        assertTrue(sharer.isFinishing());
        assertTrue(has("かたかな", "片仮名"));
        List<Request> shared = ReplacementServer.received("/word");
        for (int i = 0; i < 800 && shared.size() == before; i++) {
            Thread.sleep(50);
            shared = ReplacementServer.received("/word");
        }
        assertEquals(before + 1, shared.size());
        assertEquals("かたかな", shared.get(before).param("py"));
        assertEquals("片仮名", shared.get(before).param("word"));
        assertEquals("2", shared.get(before).param("type"));
    }
}
