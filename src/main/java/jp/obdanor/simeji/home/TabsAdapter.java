/*
 * Supplies the home screen's five pager pages and their tab titles and icons, all indexed by the
 * same position. Three parallel arrays hold the fragment class, title string and icon drawable for
 * each position, so adding or reordering a tab means editing all three in step. Pages are built by
 * reflection when the pager asks for them, and the stamp page is recorded as the pager matches
 * views to pages.
 */
package jp.obdanor.simeji.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.home.cloud.CloudFragment;
import jp.obdanor.simeji.home.setting.SettingFragment;
import jp.obdanor.simeji.home.skin.SkinFragment;
import jp.obdanor.simeji.ranking.RankingMainFragment;
import jp.obdanor.simeji.stamp.StampManagerFragment;

public class TabsAdapter extends FragmentPagerAdapter implements ViewPagerTabGroupView.ITabable {

    private Context context;
    /**
     * Sets the page order; getCount uses this array's length, so the title and icon arrays must be
     * at least as long.
     */
    private Class<? extends Fragment>[] clazz = new Class[]{SkinFragment.class, RankingMainFragment.class, StampManagerFragment.class, CloudFragment.class, SettingFragment.class};
    private int[] titleRess = {R.string.home_tab_skin_label, R.string.home_tab_ranking_label, R.string.home_tab_ranking_stamp, R.string.home_tab_cloud_label, R.string.home_tab_setting_label};
    private int[] iconRess = {R.drawable.selector_home_tab_skin, R.drawable.selector_home_tab_ranking, R.drawable.selector_home_tab_stamp, R.drawable.selector_home_tab_cloud, R.drawable.selector_home_tab_setting};

    public StampManagerFragment StampFragment;

    public TabsAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        try {
            // Each listed class needs a public no-argument constructor; if reflection fails, the
            // trace is printed and null goes back to the pager.
            return clazz[position].newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getCount() {
        return clazz.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null context yields a null title or icon instead of an exception.
        return context == null ? null : context.getString(titleRess[position]);
    }

    @Override
    public Drawable getPageIcon(int position) {
        return context == null ? null : context.getResources().getDrawable(iconRess[position]);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Stores the stamp page in the public StampFragment field whenever the pager checks it, so
        // that field stays null until that page has been matched once.
        if (object instanceof StampManagerFragment) {
            StampFragment = (StampManagerFragment)object;
        }
        return super.isViewFromObject(view, object);
    }
}
