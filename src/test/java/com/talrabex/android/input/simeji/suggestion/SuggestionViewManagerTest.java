package com.talrabex.android.input.simeji.suggestion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.KeyboardHost;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.zhineng.riyu.shurufangpsagswsb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The candidate bar (OpenWnnSimejiTest runs its one line): two lines, the full list with its "no word?" footer,
 * the enlarged word on a long press.
 */
@RunWith(RobolectricTestRunner.class)
public class SuggestionViewManagerTest {

    private static View find(KeyboardHost host, int id) {
        return KeyboardHost.windowOf(host.ime).findViewById(id);
    }

    @Test
    public void twoLinesLongPressEnlargesAndSelects() {
        SimejiPreference.save(App.instance, "single_candidates_line", false);
        KeyboardHost host = new KeyboardHost();
        host.tapKey("か");
        ViewGroup firstLine = SuggestionViewManager.getsInstance().getmSuggestionRootView().getListAdapter()
                .getFirstLineLayout();
        assertTrue(firstLine.isShown());
        View cell = firstLine.getChildAt(1);
        String word = ((WnnWordData) cell.getTag()).wnnWord.candidate;

        cell.setPressed(true);
        assertTrue(cell.performLongClick());
        KeyboardHost.idle();
        TextView big = (TextView) find(host, R.id.candidate_scale_up_text);
        assertTrue(big.isShown());
        assertEquals(word, big.getText().toString());
        find(host, R.id.candidate_select).performClick();
        KeyboardHost.idle();
        assertEquals(word, host.editorText());
    }

    @Test
    public void fullListEndsWithNoWordFooterThatOffersCloudInput() {
        SimejiPreference.save(App.instance, "single_candidates_line", true);
        SimejiPreference.save(App.instance, "opt_cloud_engine", false);
        KeyboardHost host = new KeyboardHost();
        host.tapKey("さ");
        find(host, R.id.read_more_button).performClick();
        KeyboardHost.idle();
        ListView list = (ListView) find(host, R.id.suggestion_list_view);
        assertTrue(list.isShown());
        assertFalse(host.candidateBar().isShown());

        int last = list.getAdapter().getCount() - 1;
        View footer = list.getAdapter().getView(last, null, list);
        assertEquals(App.instance.getString(R.string.wordless_dialog_title), ((TextView) footer).getText().toString());
        footer.performClick();
        KeyboardHost.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());

        find(host, R.id.read_more_button).performClick();
        KeyboardHost.idle();
        assertTrue(host.candidateBar().isShown());
    }
}
