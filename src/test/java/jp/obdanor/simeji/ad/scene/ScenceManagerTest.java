package jp.obdanor.simeji.ad.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.talrabex.android.input.simeji.KeyboardHost;
import com.talrabex.android.input.simeji.suggestion.SuggestionViewManager;

import localserver.ReplacementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The keyboard notes that it is up, and on a search field it opens the control panel's ad row. */
@RunWith(RobolectricTestRunner.class)
public class ScenceManagerTest {

    @Test
    public void searchFieldOpensTheAdRowAndHidingTheKeyboardRearms() {
        ReplacementServer.start();
        KeyboardHost chat = new KeyboardHost();
        assertTrue(ScenceManager.getInstance().isKeyBoardUp());
        View adRow = SuggestionViewManager.getsInstance().getmControlPanelRootView().getAdsAjustContainerView();
        assertNotEquals("a plain field has no ad row", View.VISIBLE, adRow.getVisibility());
        chat.ime.hideWindow();
        assertFalse(ScenceManager.getInstance().isKeyBoardUp());

        // the same keyboard comes up again, now on a search field
        chat.editor.setSingleLine();
        chat.editor.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        chat.restartInput();
        assertTrue(ScenceManager.getInstance().isKeyBoardUp());
        assertEquals(View.VISIBLE, adRow.getVisibility());
    }
}
