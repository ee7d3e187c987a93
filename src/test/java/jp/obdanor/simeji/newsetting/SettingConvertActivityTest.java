package jp.obdanor.simeji.newsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import jp.co.cymera.openwnn.WnnWord;
import jp.obdanor.ime.engine.UserDictionaryOperation;
import jp.obdanor.simeji.newsetting.dictionary.SettingFixedPhraseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingConvertActivityTest {

    /** Taps the row of the preference with that key, as a finger on the settings list would. */
    static void tapPreference(PreferenceActivity screen, String key) {
        ListView list = screen.getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no preference row " + key);
    }

    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    private static boolean has(String stroke, String candidate) {
        for (WnnWord w : new UserDictionaryOperation(true).getWords()) {
            if (w.stroke.equals(stroke) && w.candidate.equals(candidate)) {
                return true;
            }
        }
        return false;
    }

    /** The user dictionary is exported to external storage and imported back through the engine. */
    @Test
    public void exportsAndImportsTheUserDictionary() throws Exception {
        new UserDictionaryOperation(true).addWord("えくすぽ", "書出語");
        SettingConvertActivity screen = Robolectric.buildActivity(SettingConvertActivity.class).setup().visible().get();
        File file = new File(Environment.getExternalStorageDirectory(), "Simeji/simeji_user_dic.txt");
        file.delete();
        tapPreference(screen, "key_dictionary_export");
        waitFor(() -> file.isFile() && !ShadowDialog.getLatestDialog().isShowing());
        String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(json, json.contains("書出語") && json.contains("えくすぽ"));

        new UserDictionaryOperation(true).delWord("えくすぽ", "書出語");
        tapPreference(screen, "key_dictionary_import");
        Dialog importer = ShadowDialog.getLatestDialog();
        importer.findViewById(R.id.setting_dict_io_btn_ok).performClick();
        waitFor(() -> has("えくすぽ", "書出語"));
    }

    /** An export that cannot write its file says so before the dialog closes. */
    @Test
    public void failedExportIsShown() throws Exception {
        // a folder where the export file should go
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Simeji/simeji_user_dic.txt/kept").mkdirs());
        SettingConvertActivity screen = Robolectric.buildActivity(SettingConvertActivity.class).setup().visible().get();
        tapPreference(screen, "key_dictionary_export");
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(screen.getString(R.string.simeji_settings_o_error),
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }

    /** Opening in secret mode ends it; turning kaomoji off asks once; learning is refused while secret mode is on. */
    @Test
    public void secretModeAndConfirmRules() {
        SimejiPreference.save(App.instance, "opt_secret_mode", true);
        SettingConvertActivity screen = Robolectric.buildActivity(SettingConvertActivity.class).setup().visible().get();
        assertFalse(SimejiPreference.getBooleanPreference(App.instance, "opt_secret_mode", true));
        assertTrue(SimejiPreference.getBooleanPreference(App.instance, "opt_auto_secret_mode", false));

        tapPreference(screen, "opt_input_kaomoji");
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof DialogConfirm && confirm.isShowing());
        confirm.findViewById(R.id.ok).performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(App.instance).getBoolean("opt_input_kaomoji", true));
        tapPreference(screen, "opt_input_kaomoji");
        tapPreference(screen, "opt_input_kaomoji");
        assertSame(confirm, ShadowDialog.getLatestDialog());

        SimejiPreference.save(App.instance, "opt_secret_mode", true);
        boolean learning = PreferenceManager.getDefaultSharedPreferences(App.instance).getBoolean("opt_enable_learning", true);
        tapPreference(screen, "opt_enable_learning");
        assertEquals(learning, PreferenceManager.getDefaultSharedPreferences(App.instance).getBoolean("opt_enable_learning", true));

        tapPreference(screen, "fixed_phrase_dictionary");
        assertEquals(SettingFixedPhraseActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
