package jp.obdanor.simeji.ranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baidu.passport.Sessions;
import com.talrabex.android.input.simeji.App;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.ArrayList;
import java.util.List;

import jp.obdanor.simeji.home.HomeActivity;

import localserver.ReplacementServer;
import localserver.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The ranking tab of the home screen: liked kaomoji are voted for and added locally, shared, and news open. */
@RunWith(RobolectricTestRunner.class)
public class RankingMainFragmentTest {

    private static void collect(View v, int id, List<View> out) {
        if (v.getId() == id) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }

    private static ListView listHolding(View root, Class<?> item) {
        List<View> lists = new ArrayList<>();
        collect(root, R.id.root_listview, lists);
        for (View v : lists) {
            ListView l = (ListView) v;
            if (l.getAdapter() != null && l.getAdapter().getCount() > 0 && item.isInstance(l.getAdapter().getItem(0))) {
                return l;
            }
        }
        return null;
    }

    private static IntentFilter newShareFilter() {
        IntentFilter f = new IntentFilter(Intent.ACTION_SEND);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            f.addDataType("image/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        return f;
    }

    @Test
    public void likeSharesAndNewsFromTheRankingTab() {
        ReplacementServer.start();
        int votes = ReplacementServer.received("/castword").size();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                HomeActivity.newIntent(App.instance, HomeActivity.TAB_RANKING)).setup().visible().get();
        View root = home.getWindow().getDecorView();
        Sessions.waitFor("kaomoji ranking", () -> listHolding(root, DicRankingData.class) != null);
        ListView kaomoji = listHolding(root, DicRankingData.class);
        kaomoji.layout(0, 0, 480, 2000);
        View row = kaomoji.getChildAt(0);
        DicRankingData first = (DicRankingData) kaomoji.getAdapter().getItem(0);

        row.findViewById(R.id.exellent_layout).performClick();
        Sessions.waitFor("vote sent", () -> ReplacementServer.received("/castword").size() > votes);
        Request vote = ReplacementServer.received("/castword").get(votes);
        assertEquals("1", vote.param("vote"));
        assertEquals(first.mId, vote.param("wid"));
        Intent added = List.copyOf(shadowOf(App.instance).getBroadcastIntents()).stream()
                .filter(i -> "com.baidu.input.action.add.localword".equals(i.getAction())).findFirst().get();
        assertEquals(first.mCandidate, added.getStringExtra("candidate"));
        assertTrue(added.getBooleanExtra("isAdd", false));

        // a phone with the SNS app: sharing hands the word to it
        ComponentName sns = new ComponentName("com.twitter.android", "com.twitter.android.ComposerActivity");
        shadowOf(home.getPackageManager()).addActivityIfNotPresent(sns);
        shadowOf(home.getPackageManager()).addIntentFilterForActivity(sns, newShareFilter());
        row.findViewById(R.id.ranking_shared).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_twitter).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivityForResult().intent;
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(first.mCandidate));
    }

    @Test
    public void trendNewsTabOpensTheArticleAndCountsTheClick() {
        ReplacementServer.start();
        int clicks = ReplacementServer.received("/news").size();
        int shows = ReplacementServer.received("/showNews").size();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                HomeActivity.newIntent(App.instance, HomeActivity.TAB_RANKING)
                        .putExtra(RankingMainFragment.RANKING_WANT_TO_SHOW_PAGE, 2)).setup().visible().get();
        View root = home.getWindow().getDecorView();
        Sessions.waitFor("trend news", () -> listHolding(root, HotNewsData.class) != null);
        Sessions.waitFor("impression", () -> ReplacementServer.received("/showNews").size() > shows);
        ListView news = listHolding(root, HotNewsData.class);
        news.layout(0, 0, 480, 2000);
        HotNewsData first = (HotNewsData) news.getAdapter().getItem(0);
        news.getChildAt(0).performClick();

        Intent article = shadowOf(home).getNextStartedActivity();
        assertEquals(NewsDetailContentActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(first.linkURL, article.getStringExtra("url"));
        Sessions.waitFor("click counted", () -> ReplacementServer.received("/news").size() > clicks);
        assertEquals(first.newsId, ReplacementServer.received("/news").get(clicks).param("news_id"));
        NewsDetailContentActivity page = Robolectric.buildActivity(NewsDetailContentActivity.class, article)
                .setup().get();
        android.webkit.WebView web =
                (android.webkit.WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(first.linkURL, shadowOf(web).getLastLoadedUrl());
    }
}
