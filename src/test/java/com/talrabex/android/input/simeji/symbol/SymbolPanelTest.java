package com.talrabex.android.input.simeji.symbol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrabex.android.input.simeji.KeyboardHost;
import com.talrabex.android.input.simeji.framework.imp.plus.provider.AaProvider;
import com.talrabex.android.input.simeji.framework.imp.plus.provider.EmojiProvider;
import com.talrabex.android.input.simeji.framework.imp.plus.provider.FaceProvider;
import com.talrabex.android.input.simeji.framework.imp.plus.provider.FixedPhraseProvider;
import com.talrabex.android.input.simeji.framework.imp.plus.provider.NormalProvider;
import com.zhineng.riyu.shurufangpsagswsb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The symbol panel of the keyboard, opened with the symbol key or from the toolbar, commits what is picked. */
@RunWith(RobolectricTestRunner.class)
public class SymbolPanelTest {

    /** Clicks the launcher button (in the toolbar or the symbol tab bar) whose plus is of the class. */
    public static void clickLauncher(KeyboardHost host, int launcherId, Class<?> plus) {
        ViewGroup launcher = (ViewGroup) KeyboardHost.windowOf(host.ime).findViewById(launcherId);
        for (int i = 0; i < launcher.getChildCount(); i++) {
            if (plus.isInstance(launcher.getChildAt(i).getTag())) {
                launcher.getChildAt(i).performClick();
                KeyboardHost.idle();
                return;
            }
        }
        throw new AssertionError("no launcher button for " + plus.getSimpleName());
    }

    /** The content of the panel window the keyboard shows. */
    public static View panel() {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        return window.getContentView();
    }

    /** The view of the page the panel's pager shows. */
    static View currentPage(View panel) {
        return currentPage((ViewPager) panel.findViewById(R.id.symbol_view_pager));
    }

    public static View currentPage(ViewPager pager) {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getTag() != null && pager.getAdapter().getItemPosition(child.getTag()) == pager.getCurrentItem()) {
                return child;
            }
        }
        throw new AssertionError("no view for page " + pager.getCurrentItem());
    }

    /** The first tappable word of the view tree. */
    static View firstWord(View v) {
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

    /**
     * Taps the first word of the shown page, or else of the first category page that has one; returns its text.
     * The word is first seen laid out: a shown cell with a width and its text, and no empty view over the page.
     */
    static String pickFirstWord() {
        View word = firstWord(currentPage(panel()));
        ViewGroup tabs = (ViewGroup) panel().findViewById(R.id.symbol_category_content);
        for (int i = 1; word == null && i < tabs.getChildCount(); i++) {
            category(i);
            word = firstWord(currentPage(panel()));
        }
        assertNotNull(word);
        String candidate = ((SymbolWord) word.getTag()).candidate.toString();
        assertTrue(word.isShown() && word.getWidth() > 0 && word.getHeight() > 0);
        assertTrue(((TextView) word).getText().toString().contains(candidate));
        View empty = currentPage(panel()).findViewById(R.id.symbol_content_empty_view);
        assertFalse(empty != null && empty.isShown());
        word.performClick();
        KeyboardHost.idle();
        return candidate;
    }

    /** Selects the panel's category tab. */
    static void category(int index) {
        ViewGroup tabs = (ViewGroup) panel().findViewById(R.id.symbol_category_content);
        tabs.getChildAt(index).performClick();
        KeyboardHost.idle();
    }

    /** Picks the first word of the first category, then reads it back first on the history page. */
    static String pickAndFindInHistory() {
        category(1);
        String word = pickFirstWord();
        category(0);
        assertEquals(word, ((SymbolWord) firstWord(currentPage(panel())).getTag()).candidate.toString());
        return word;
    }

    @Test
    public void symbolKeyTabsCommitThePickedSymbolAndKeepItsHistory() {
        KeyboardHost host = new KeyboardHost();
        host.tapKey("記号");
        clickLauncher(host, R.id.symbol_launcher, EmojiProvider.class);
        String emoji = pickAndFindInHistory();
        assertEquals(emoji, host.editorText());

        clickLauncher(host, R.id.symbol_launcher, FaceProvider.class);
        String face = pickAndFindInHistory();
        clickLauncher(host, R.id.symbol_launcher, NormalProvider.class);
        String sign = pickAndFindInHistory();
        assertEquals(emoji + face + sign, host.editorText());
    }

    @Test
    public void toolbarPhraseAndAsciiArtPanelsCommitAndClose() {
        KeyboardHost host = new KeyboardHost();
        clickLauncher(host, R.id.provider_launcher, FixedPhraseProvider.class);
        String phrase = pickFirstWord();
        assertEquals(phrase, host.editorText());
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        clickLauncher(host, R.id.provider_launcher, FixedPhraseProvider.class);
        panel().findViewById(R.id.candidate_aa).performClick();
        KeyboardHost.idle();
        String art = pickFirstWord();
        assertEquals(phrase + art, host.editorText());
    }
}
