package jp.obdanor.simeji.newsetting.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talrabex.android.input.simeji.App;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingFixedPhraseActivityTest {

    /** The texts the list shows, cell by cell. */
    static List<String> shown(Activity screen) {
        ShadowLooper.idleMainLooper();
        ListView list = screen.findViewById(R.id.fixed_phrase_grid_view);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            for (int id : new int[] {R.id.item_dictionary_0, R.id.item_dictionary_1}) {
                TextView cell = list.getChildAt(i).findViewById(id);
                if (cell.getVisibility() == TextView.VISIBLE) {
                    out.add(cell.getText().toString());
                }
            }
        }
        return out;
    }

    static TextView cell(Activity screen, String text) {
        ListView list = screen.findViewById(R.id.fixed_phrase_grid_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            for (int id : new int[] {R.id.item_dictionary_0, R.id.item_dictionary_1}) {
                TextView cell = list.getChildAt(i).findViewById(id);
                if (cell.getText().toString().equals(text)) {
                    return cell;
                }
            }
        }
        throw new AssertionError("no cell " + text);
    }

    static void type(int okId, int editId, String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(editId)).setText(text);
        dialog.findViewById(okId).performClick();
    }

    /** A phrase is added, kept in its file across screens, edited and removed. */
    @Test
    public void addsEditsAndRemovesAFixedPhrase() {
        Intent fromPage = new Intent(App.instance, SettingFixedPhraseActivity.class)
                .putExtra(SettingFixedPhraseActivity.EXTRA_FROM_PAGE, true);
        ActivityController<SettingFixedPhraseActivity> first =
                Robolectric.buildActivity(SettingFixedPhraseActivity.class, fromPage).setup().visible();
        first.get().findViewById(R.id.fixed_phrase_dict_add).performClick();
        type(R.id.setting_dic_add_fixedphrase_btn_ok, R.id.setting_dic_add_fixedphrase_candidate, "お世話になります");
        assertTrue(shown(first.get()).contains("お世話になります"));
        first.pause().stop().destroy();

        SettingFixedPhraseActivity again = Robolectric.buildActivity(SettingFixedPhraseActivity.class, fromPage).setup().visible().get();
        assertTrue(shown(again).contains("お世話になります"));
        cell(again, "お世話になります").performClick();
        type(R.id.setting_dic_add_fixedphrase_btn_ok, R.id.setting_dic_add_fixedphrase_candidate, "よろしくお願いします");
        List<String> now = shown(again);
        assertTrue(now.contains("よろしくお願いします") && !now.contains("お世話になります"));
        int before = now.size();
        cell(again, "よろしくお願いします").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.setting_dic_add_fixedphrase_btn_remove).performClick();
        assertEquals(before - 1, shown(again).size());
    }

    /** The text-stamp screen adds an entry, and an edit to empty text removes it. */
    @Test
    public void addsAndClearsATextStamp() {
        SettingAaActivity screen = Robolectric.buildActivity(SettingAaActivity.class).setup().visible().get();
        screen.findViewById(R.id.fixed_phrase_dict_add).performClick();
        type(R.id.setting_dic_addtextstamp_btn_ok, R.id.setting_dic_addtextstamp_candidate, "(^_^)v");
        assertTrue(shown(screen).contains("(^_^)v"));
        assertTrue(new TextstampManager(App.instance).getAll().contains("(^_^)v"));

        cell(screen, "(^_^)v").performClick();
        type(R.id.setting_dic_addtextstamp_btn_ok, R.id.setting_dic_addtextstamp_candidate, "");
        assertTrue(!shown(screen).contains("(^_^)v"));
        assertTrue(!new TextstampManager(App.instance).getAll().contains("(^_^)v"));
    }
}
