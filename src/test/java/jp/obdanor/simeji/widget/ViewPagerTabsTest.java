package jp.obdanor.simeji.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.home.HomeActivity;
import jp.obdanor.simeji.stamp.StampStoreTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** B18: the tab strip of the stamp store switches its pager to the tapped tab and marks that tab. */
@RunWith(RobolectricTestRunner.class)
public class ViewPagerTabsTest {

    @After
    public void closeAll() {
        new StampStoreTest().closeAll();
    }

    @Test
    public void tappedTabShowsItsPage() {
        Intent intent = HomeActivity.newIntent(RuntimeEnvironment.getApplication(), 2);
        HomeActivity home = StampStoreTest.open(HomeActivity.class, intent).get();
        ShadowLooper.idleMainLooper();
        ViewPagerTabs tabs = (ViewPagerTabs) home.findViewById(R.id.stamp_manager_tabs);
        ViewPager pager = (ViewPager) home.findViewById(R.id.stamp_manager_view_pager);
        assertEquals(5, tabs.getChildCount());

        tabs.getChildAt(4).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(4, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(4).isSelected());
        assertFalse(tabs.getChildAt(0).isSelected());
    }
}
