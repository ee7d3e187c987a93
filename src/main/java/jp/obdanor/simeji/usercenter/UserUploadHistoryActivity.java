/*
 * Two-tab pager of the user's uploaded stamps and skins. onCreate builds each tab fragment once,
 * hands the fragments to the adapter with their titles and opens on the tab given by
 * EXTRA_POSITION. Back presses and page switches first ask the fragments to return to normal mode,
 * so back closes the screen only when the current tab had nothing to undo. Public methods let
 * callers show or hide a single footer view below the pager. A successful result for request code
 * 34322 forwards the returned skin to the sharing screen.
 */
package jp.obdanor.simeji.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.ArrayList;
import java.util.List;

import jp.obdanor.simeji.home.skin.SkinSharedActivity;
import jp.obdanor.simeji.newsetting.SettingTopView;
import jp.obdanor.simeji.widget.FragmentAdapter;
import jp.obdanor.simeji.widget.ViewPagerTabs;

public class UserUploadHistoryActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {
    /**
     * These indexes must match the order of the fragments added to the list and of the TITLE
     * entries.
     */
    public static final int POSITION_STAMP_HISTORY = 0;
    public static final int POSITION_SKIN_HISTORY = 1;
    public static final String EXTRA_POSITION = "extra_position";
    /**
     * Index-aligned with the fragment list: stamps first, then skins.
     */
    private static final int[] TITLE = {R.string.user_upload_tab_stamp, R.string.user_upload_tab_skin};
    private ViewPager mViewPager; // 页卡内容
    private ViewGroup mFooterContainer;
    private FragmentAdapter mAdapter; // 页卡适配器
    private SettingTopView mTopView;
    private ViewPagerTabs mViewPagerTabs;
    private UserUploadStampFragment mStampFragment;
    private UserUploadSkinFragment mSkinFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_view_pager_with_title);

        mTopView = (SettingTopView) findViewById(R.id.top);
        mTopView.setLeftIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mAdapter = new FragmentAdapter(getSupportFragmentManager(), this);
        mViewPager.setAdapter(mAdapter);

        mViewPagerTabs = (ViewPagerTabs) findViewById(R.id.view_pager_tabs);
        // Binds the tab strip to the pager so tab taps and swipes stay in step; page callbacks
        // arrive through the listener set next.
        mViewPagerTabs.init(mViewPager);
        mViewPagerTabs.setOnPageChangeListener(this);

        List<Fragment> list = new ArrayList<Fragment>();
        mStampFragment = UserUploadStampFragment.obtainFragment();
        mSkinFragment = UserUploadSkinFragment.obtainFragment();
        list.add(mStampFragment);
        list.add(mSkinFragment);
        // The adapter pairs each fragment with the title at the same index.
        mAdapter.setData(list, TITLE);

        // With no extra the pager opens on the stamp tab (0).
        int position = getIntent().getIntExtra(EXTRA_POSITION, POSITION_STAMP_HISTORY);
        mViewPager.setCurrentItem(position);

        mFooterContainer = (ViewGroup) findViewById(R.id.footer);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);

        // Mirrors the activity title into the custom top bar.
        mTopView.setTitle(title);
    }

    public void showFooterView(View footer) {
        mFooterContainer.setVisibility(View.VISIBLE);
        // Clearing first keeps at most one footer in the container.
        mFooterContainer.removeAllViews();
        mFooterContainer.addView(footer);
    }

    public void dismissFooterView() {
        mFooterContainer.setVisibility(View.GONE);
        mFooterContainer.removeAllViews();
    }

    @Override
    public void onBackPressed() {
        switch (mViewPager.getCurrentItem()) {
            case POSITION_STAMP_HISTORY:
                // A true result means the fragment used the press to leave its other mode, so the
                // activity stays open.
                if (mStampFragment != null && mStampFragment.backToNormalMode()) {
                    return;
                }
                break;
            case POSITION_SKIN_HISTORY:
                if (mSkinFragment != null && mSkinFragment.backToNormalMode()) {
                    return;
                }
                break;
        }
        super.onBackPressed();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Both tabs are reset, not just the one left, so no tab keeps a mode from before the
        // switch.
        if (mStampFragment != null) {
            mStampFragment.backToNormalMode();
        }
        if (mSkinFragment != null) {
            mSkinFragment.backToNormalMode();
        }
        switch (position) {
            case POSITION_STAMP_HISTORY:
                // Records a separate usage count for each tab when it is selected.
                UserLog.addCount(this, 1324);
                break;
            case POSITION_SKIN_HISTORY:
                UserLog.addCount(this, 1323);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 34322) {
            // Copies all returned extras and puts the "skin" parcelable in again explicitly before
            // starting the sharing screen.
            Bundle bundle = data.getExtras();
            Parcelable parcelable = data.getParcelableExtra("skin");
            bundle.putParcelable("skin", parcelable);
            Intent intent = new Intent(this, SkinSharedActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
}
