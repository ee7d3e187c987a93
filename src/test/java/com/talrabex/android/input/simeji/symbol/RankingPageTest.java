package com.talrabex.android.input.simeji.symbol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talrabex.android.input.simeji.KeyboardHost;
import com.talrabex.android.input.simeji.framework.imp.plus.provider.EmojiProvider;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.stamp.StampStoreTest;

import localserver.ReplacementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The emoji ranking page of the symbol panel, its list from the ranking server, and a like. */
@RunWith(RobolectricTestRunner.class)
public class RankingPageTest {

    /** Selects the category tabs in turn until the pager shows a page of the class. */
    static View openPageOf(Class<?> page) {
        ViewGroup tabs = (ViewGroup) SymbolPanelTest.panel().findViewById(R.id.symbol_category_content);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            SymbolPanelTest.category(i);
            View view = SymbolPanelTest.currentPage(SymbolPanelTest.panel());
            if (page.isInstance(view.getTag())) {
                return view;
            }
        }
        throw new AssertionError("no " + page.getSimpleName());
    }

    @Test
    public void rankedEmojiIsCommittedAndItsHeartLikesIt() throws Exception {
        ReplacementServer.start();
        KeyboardHost host = new KeyboardHost();
        host.tapKey("記号");
        SymbolPanelTest.clickLauncher(host, R.id.symbol_launcher, EmojiProvider.class);
        final View page = openPageOf(EmojiRankingPage.class);
        StampStoreTest.waitFor(() -> {
            ListView l = SymbolPanelTest.currentPage(SymbolPanelTest.panel()).findViewById(android.R.id.list);
            return l != null && l.getCount() > 1 && l.getChildCount() > 0; // words and the footer
        });
        ListView list = page.findViewById(android.R.id.list);
        // the server ranks its emoji by votes: 🥺 (80) comes first
        View top = list.getChildAt(0);
        top.performClick();
        assertEquals("🥺", host.editorText());

        top.findViewById(R.id.shared_num).performClick();
        StampStoreTest.waitFor(() -> !ReplacementServer.received("/castword").isEmpty());
        assertEquals("4", ReplacementServer.received("/castword").get(0).param("wid"));
        assertEquals("1", ReplacementServer.received("/castword").get(0).param("vote"));
        // the liked page now stands before the ranking page, which stays shown; it holds the word first
        assertTrue(SymbolPanelTest.currentPage(SymbolPanelTest.panel()).getTag() instanceof EmojiRankingPage);
        SymbolPanelTest.category(2);
        View liked = SymbolPanelTest.currentPage(SymbolPanelTest.panel());
        assertTrue(liked.getTag() instanceof LikeSymbolPage);
        // its first cell is the add button, then the likes, newest first
        View add = SymbolPanelTest.firstWord(liked);
        View row = (View) add.getParent();
        assertEquals("🥺", ((SymbolWord) SymbolPanelTest.firstWord(((ViewGroup) row).getChildAt(1)).getTag()).candidate.toString());
    }
}
