/*
 * A screen with two tabs, an online list of all skins and a collection list, shown in a pager
 * under a title bar. onCreate obtains the shared SkinOursDataProvider before building the views,
 * and onDestroy releases it, so the provider is held for the activity's lifetime. A screen-fit
 * toast is shown once, tracked by a multi-process flag. Results with request codes 12 or 34322 are
 * forwarded to SkinSharedActivity.
 */
package jp.obdanor.simeji.skin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.baidu.simeji.common.data.impl.GlobalDataProviderManager;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.ArrayList;
import java.util.List;

import jp.obdanor.simeji.home.skin.SkinSharedActivity;
import jp.obdanor.simeji.newsetting.SettingTopView;
import jp.obdanor.simeji.skin.data.SkinOursDataProvider;
import jp.obdanor.simeji.widget.FragmentAdapter;
import jp.obdanor.simeji.widget.ViewPagerTabs;

public class SkinOursActivity extends FragmentActivity {
    /**
     * Tab titles by position; the order must match the fragments added in initViewPager.
     */
    private static final int[] TITLES = new int[]{R.string.skin_ours_title_all, R.string.skin_ours_title_collection};
    private FragmentAdapter mAdapter;
    private SkinOursDataProvider mProvider;
    private SettingTopView mTopView;
    private ViewPager mViewPager;
    private ViewPagerTabs mViewPagerTabs;

    public static void enterSkinOursActivity(Context context) {
        context.startActivity(new Intent(context, SkinOursActivity.class));
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The null check keeps the provider from being obtained twice for one instance; onDestroy
        // makes the matching release.
        if (this.mProvider == null) {
            this.mProvider = (SkinOursDataProvider) GlobalDataProviderManager.getInstance().obtainProvider(SkinOursDataProvider.KEY);
        }
        setContentView(R.layout.layout_view_pager_with_title);
        initTop();
        initViewPager();
        // The flag defaults to false, so the toast appears on the first visit only, and the flag
        // is saved before the toast is shown.
        if (!SimejiPreference.getBooleanInMulti(this, "key_first_show_screen_toast", false)) {
            SimejiPreference.saveBooleanInMulti(this, "key_first_show_screen_toast", true);
            Toast.makeText(this, R.string.skin_ours_screen_fit_toast, Toast.LENGTH_SHORT).show();
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // The release happens only when a provider was obtained, and clearing the field stops a
        // second release.
        if (this.mProvider != null) {
            GlobalDataProviderManager.getInstance().releaseProvider(SkinOursDataProvider.KEY);
            this.mProvider = null;
        }
    }

    private void initViewPager() {
        this.mViewPager = (ViewPager) findViewById(R.id.view_pager);
        this.mViewPagerTabs = (ViewPagerTabs) findViewById(R.id.view_pager_tabs);
        this.mAdapter = new FragmentAdapter(getSupportFragmentManager(), this);
        this.mViewPager.setAdapter(this.mAdapter);
        // The tabs are bound after the adapter is set, and the page listener goes on the tabs
        // rather than directly on the pager.
        this.mViewPagerTabs.init(this.mViewPager);
        this.mViewPagerTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int position) {
                // Each tab selection is counted with its own UserLog code; other positions are not
                // counted.
                switch (position) {
                    case 0:
                        UserLog.addCount(SkinOursActivity.this, 1304);
                        return;
                    case 1:
                        UserLog.addCount(SkinOursActivity.this, 1305);
                        return;
                    default:
                        return;
                }
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageScrollStateChanged(int state) {
            }
        });
        // Position 0 is the online list and position 1 is the collection, matching TITLES and the
        // logging switch above.
        List<Fragment> mFragments = new ArrayList();
        mFragments.add(SkinOursOnlineFragment.obtainFragment());
        mFragments.add(SkinOursCollectionFragment.obtainFragment());
        this.mAdapter.setData(mFragments, TITLES);
        this.mViewPager.setCurrentItem(0);
    }

    private void initTop() {
        this.mTopView = (SettingTopView) findViewById(R.id.top);
        View backView = this.mTopView.findViewById(R.id.setting_title_left);
        if (backView != null) {
            backView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    SkinOursActivity.this.finish();
                }
            });
        }
    }

    /**
     * Mirrors any activity title change into the custom top bar.
     */
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        this.mTopView.setTitle(title);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. For both request codes, the extras are forwarded with the skin
        // parcelable put again, and extra_show_upload is true only for code 12.
        if (resultCode == -1) {
            switch (requestCode) {
                case 12:
                case 34322:
                    Bundle bundle = data.getExtras();
                    bundle.putParcelable("skin", data.getParcelableExtra("skin"));
                    bundle.putBoolean("extra_show_upload", requestCode == 12);
                    Intent i = new Intent(this, SkinSharedActivity.class);
                    i.putExtras(bundle);
                    startActivity(i);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Does nothing before initViewPager has set the pager.
     */
    public void switchToPosition(int position) {
        if (this.mViewPager != null) {
            this.mViewPager.setCurrentItem(position);
        }
    }
}
