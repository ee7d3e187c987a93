package com.talrabex.android.input.simeji.framework.imp.plus.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.KeyboardHost;
import com.talrabex.android.input.simeji.framework.IPlus;
import com.talrabex.android.input.simeji.symbol.SymbolWord;
import com.zhineng.riyu.shurufangpsagswsb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The symbol panel opened from the toolbar's emoji button commits the emoji picked on its page. */
@RunWith(RobolectricTestRunner.class)
public class EmojiProviderTest {

    private static View firstWord(View v) {
        if (v.getTag() instanceof SymbolWord && v.hasOnClickListeners()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View w = firstWord(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    @Test
    public void toolbarEmojiPanelCommitsThePick() {
        KeyboardHost host = new KeyboardHost();
        ViewGroup toolbar = (ViewGroup) KeyboardHost.windowOf(host.ime).findViewById(R.id.provider_launcher);
        View button = null;
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (EmojiProvider.KEY.equals(((IPlus) toolbar.getChildAt(i).getTag()).getKey())) {
                button = toolbar.getChildAt(i);
            }
        }
        assertNotNull(button);
        button.performClick();
        KeyboardHost.idle();

        PopupWindow panel = shadowOf(App.instance).getLatestPopupWindow();
        assertTrue(panel.isShowing());
        ViewPager pager = panel.getContentView().findViewById(R.id.symbol_view_pager);
        View page = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getTag() != null && pager.getAdapter().getItemPosition(child.getTag()) == pager.getCurrentItem()) {
                page = child;
            }
        }
        View word = firstWord(page);
        word.performClick();
        KeyboardHost.idle();
        assertEquals(((SymbolWord) word.getTag()).candidate.toString(), host.editorText());
    }
}
