/*
 * Drives one tab of the skin store: a list whose headers hold a banner pager, a category strip
 * and, on the Recommend tab, an ad slot, filled from a background load whose result comes back to
 * onPostRun under a key suffixed with the tab name. On the More tab, stopping the scroll with the
 * footer in view fetches further pages and appends them. Tapping apply downloads and unpacks the
 * skin group's zip, then either applies its first skin or starts a purchase whose callbacks mark
 * the group bought and apply it. A cancel flag and callback registration tie background work to
 * the view lifecycle: onResume turns them on, onDestroyView turns them off and cancels queued
 * runnables.
 */
package jp.obdanor.simeji.skin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.kbd.KeyTopColorManager;
import com.talrabex.android.input.simeji.util.ExternalStrageUtil;
import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.io.File;
import java.io.IOException;
import java.util.List;

import jp.obdanor.simeji.ad.core.AdMainProvider;
import jp.obdanor.simeji.ad.core.IAdEvent;
import jp.obdanor.simeji.billing.util.IabHelper.OnIabPurchaseFinishedListener;
import jp.obdanor.simeji.billing.util.IabResult;
import jp.obdanor.simeji.billing.util.Purchase;
import jp.obdanor.simeji.database.LocalSkinContent;
import jp.obdanor.simeji.database.LocalSkinOperator;
import jp.obdanor.simeji.home.HomeActivity;
import jp.obdanor.simeji.home.skin.LocalSkinDetailActivity;
import jp.obdanor.simeji.home.skin.MoreSkinActivity;
import jp.obdanor.simeji.home.skin.SkinBuyer;
import jp.obdanor.simeji.home.skin.SkinBuyer.IOnPurchaseListChangedListener;
import jp.obdanor.simeji.home.skin.SkinDetailActivity;
import jp.obdanor.simeji.home.skin.SkinFragment;
import jp.obdanor.simeji.home.skin.SkinSharedActivity;
import jp.obdanor.simeji.image.ImageManager;
import jp.obdanor.simeji.image.SimejiImageClient;
import jp.obdanor.simeji.keyboard.SimejiKeyboard;
import jp.obdanor.simeji.rewardads.RewardAdActivity;
import jp.obdanor.simeji.rewardads.RewardAdsUtils;
import jp.obdanor.simeji.skin.entity.Banner;
import jp.obdanor.simeji.skin.entity.Category;
import jp.obdanor.simeji.skin.entity.Skin;
import jp.obdanor.simeji.skin.entity.SkinCategory;
import jp.obdanor.simeji.skin.entity.SkinGroup;
import jp.obdanor.simeji.statistics.Statistics;
import jp.obdanor.simeji.theme.DefaultTheme;
import jp.obdanor.simeji.theme.ITheme;
import jp.obdanor.simeji.theme.KeyboardPreviewView;
import jp.obdanor.simeji.theme.SelectedThemeFromExtFile;
import jp.obdanor.simeji.theme.WallpaperTheme;
import jp.obdanor.simeji.util.DensityUtil;
import jp.obdanor.simeji.util.FileUtil;
import jp.obdanor.simeji.util.NetUtil;
import jp.obdanor.simeji.util.SimejiRunnable;
import jp.obdanor.simeji.util.ThreadManager;
import jp.obdanor.simeji.util.UserLogIntent;
import jp.obdanor.simeji.util.Util;
import jp.obdanor.simeji.widget.AaImageView.OnBannerClickListener;
import jp.obdanor.simeji.widget.AdViewPager;
import jp.obdanor.simeji.widget.CirclePageIndicator;
import jp.obdanor.simeji.widget.MarqueeTextView;
import jp.obdanor.simeji.widget.SimejiSkinItemView;

import org.json.JSONException;

public class SkinStoreHomepageFragment extends SkinStoreFragment implements
        OnIabPurchaseFinishedListener, IOnPurchaseListChangedListener, OnBannerClickListener {
    /**
     * Key for the zip download result; unlike the other keys it is never suffixed with the tab
     * name, so every tab instance registers and unregisters the same string.
     */
    private static final String KEY_LOADSKINZIP = "skinstoreLoadSkinZip";
    static final String TAG = SkinStoreHomepageFragment.class
            .getSimpleName();
    public static final int HEAD_FB_AD_POSITION = -1;

    public static final String FRAGMENT_NAME = "fragment_name";

    /**
     * Group being applied or bought: set when a zip download succeeds, cleared on each new apply
     * click, and read by both purchase callbacks.
     */
    private SkinGroup mSkinGroup;

    private AdViewPager adViewPager;
    private LinearLayout categoryView;
    private View horizontalView;
    private CirclePageIndicator indicator;
    private View headerView;
    View footerView;
    ListView mSkinListView;
    SkinStoreAdapter mSkinAdapter;
    /**
     * Default callback keys; onCreateContentView appends the tab name, e.g. "loadHomeSkins"
     * becomes "loadHomeSkinsRecommend" on the Recommend tab, so each tab's results are told apart
     * in onPostRun.
     */
    private String key_load_more_skins = "loadHomeMoreSkins";
    private String key_load_skins = "loadHomeSkins";
    private String key_load_present = "loadpresent";
    private String key_load_reward_banner = "loadRewardBanner";

    /**
     * Homepage URL taken from the arguments and read by loadDataRunnable; tabName selects the
     * Recommend and More behaviour throughout.
     */
    String skinUrl = "";
    String tabName = "";
    String moreSkinUrl = "";
    /**
     * Paging gates for the More tab: mLoadEnable goes false once a page comes back null or empty,
     * and mIsLoading blocks a second request while one is pending.
     */
    boolean mLoadEnable = true;
    boolean mIsLoading = false;

    /**
     * Page number put into the next load-more URL; it starts at 2 and grows by one only after a
     * non-empty page arrives.
     */
    int mPageNum = 2;

    private ProgressBar mProgressBar;
    private TextView mProgressBarTx;
    /**
     * Written by loadMoreDataRunnable on its background thread and returned as that runnable's
     * result.
     */
    List<Object> moreSkins;
    /**
     * True between onDestroyView and the next onResume; every background runnable here checks it
     * and skips its network work when set.
     */
    private boolean mCancleThread;
    /**
     * Non-null only when built through the one-argument constructor; showMyBoxGuideAnimationDialog
     * returns early without it.
     */
    private SkinStoreGalleryFragment mGalleryFragment;
    RelativeLayout mAdLayout;
    /**
     * Banners of the last list result, also passed to the pager adapter; cleared in onDestroy.
     */
    private List<Banner> banners;
    private AdAdapter adAdapter;

    public SkinStoreHomepageFragment() {
        super();
    }

    public SkinStoreHomepageFragment(
            SkinStoreGalleryFragment galleryFragment) {
        super();
        mGalleryFragment = galleryFragment;
    }

    /**
     * Fetches reward-ad campaign info in the background for the Recommend tab; IO, JSON and
     * argument failures are only logged, and the result is always null, so onPostRun has nothing
     * to do for this key.
     */
    private SimejiRunnable loadRewardBanner = new SimejiRunnable() {

        @Override
        public Object onRunning() {
            try {
                if (!getThreadCancleOrNot()) {
                    RewardAdsUtils.getInstance().parseCampaignInfo(getContext());
                }

            } catch (IOException e) {
                Logging.E(TAG, e.getMessage(), e);
            } catch (JSONException e) {
                Logging.E(TAG, e.getMessage(), e);
            } catch (IllegalArgumentException e) {
                Logging.E(TAG, e.getMessage(), e);
            }
            return null;
        }
    };

    /**
     * Create fragments for skin store
     */
    public static SkinStoreHomepageFragment newInstance(
            SkinStoreGalleryFragment fraggment, String tabName, int skinsType) {
        // The category number becomes a query parameter, e.g. skinsType 2 gives a URL ending in
        // "category=2&"; the tab name stored alongside later suffixes the callback keys.
        SkinStoreHomepageFragment fragment = new SkinStoreHomepageFragment(
                fraggment);
        Bundle bundle = new Bundle();
        bundle.putString("key_skin_url", "http://skinstore.example/skins/android/homepage?"
                + "category=" + String.valueOf(skinsType) + "&");
        bundle.putString("category_name", tabName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected boolean useTopBar() {
        return false;
    }

    @Override
    public void onResume() {
        // Clears the cancel flag and re-registers the keys that onDestroyView removed, so
        // runnables started from now on deliver to onPostRun.
        setThreadCancleOrNot(false);
        registerCallback(key_load_reward_banner, this);
        registerCallback(key_load_skins, this);
        super.onResume();
        // With a network the existing adapter is only redrawn; without one the inherited
        // hadLoadData flag is reset and the error view is shown only if nothing has been displayed
        // yet.
        if (NetUtil.isAvailable()) {
            if (mSkinAdapter != null) {
                mSkinAdapter.notifyDataSetChanged();
                setNetworkErrorViewVisibility(View.GONE);
            }
        } else {
            hadLoadData = false;

            if (!mHasData) {
                setNetworkErrorViewVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onDestroyView() {
        // Teardown order: unregister from billing, raise the cancel flag and drop the result keys
        // first, then cancel queued runnables and pending image loads, then detach adapters,
        // footer and ad views.
        super.onDestroyView();
        SkinBuyer.getInstance().unregisterListener(this);
        setThreadCancleOrNot(true);
        unRegisterCallback(key_load_reward_banner);
        unRegisterCallback(key_load_skins);
        unRegisterCallback(KEY_LOADSKINZIP);
        // Only the More tab registers the load-more key and runs loadMoreDataRunnable, so only it
        // needs this cleanup.
        if (tabName != null && tabName.equals("More")) {
            unRegisterCallback(key_load_more_skins);
            ThreadManager.cancelBgRun(loadMoreDataRunnable);
        }

        // Stops the banner adapter's handler before the reference is dropped; a new adapter is
        // built on the next list result.
        if (adAdapter != null) {
            adAdapter.stopHandler();
        }

        adAdapter = null;
        ThreadManager.cancelBgRun(loadDataRunnable);
        ThreadManager.cancelBgRun(downloadZip);
        ThreadManager.cancelBgRun(loadRewardBanner);
        if (mSkinListView != null) {
            mSkinListView.setAdapter(null);
        }
        // Clears every task queued on the shared image executor, not only this fragment's, so
        // pending thumbnail loads for the detached list are not run.
        ThreadManager.imageExecutor.getQueue().clear();
        mSkinAdapter = null;

        if (adViewPager != null) {
            adViewPager.setAdapter(null);
        }
        ThreadManager.imageExecutor.getQueue().clear();
        // The load-more footer is removed explicitly because onCreateContentView builds a new list
        // with only the placeholder footer.
        if (mSkinListView != null && mSkinListView.getFooterViewsCount() > 0) {
            mSkinListView.setAdapter(null);
            mSkinListView.removeFooterView(footerView);
        }

        if (mAdLayout != null) {
            mAdLayout.removeAllViews();
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater,
                                    ViewGroup container, Bundle savedInstanceState) {

        // Without arguments skinUrl and tabName keep their empty defaults and the keys stay
        // unsuffixed; a missing entry leaves tabName null, which the null checks below cover.
        Bundle bundle = getArguments();
        if (bundle != null) {
            skinUrl = bundle.getString("key_skin_url");
            tabName = bundle.getString("category_name");
            if (tabName != null) {
                key_load_skins = "loadHomeSkins" + tabName;
                key_load_more_skins = "loadHomeMoreSkins" + tabName;
                key_load_present = "loadpresent" + tabName;
                key_load_reward_banner = "loadRewardBanner" + tabName;
            }
        }

        // The paging flags are fields that outlive the view, so they are reset each time the More
        // tab's view is created.
        if (tabName != null && tabName.equals("More")) {
            loadMoreDataRunnable.setKey(key_load_more_skins);
            mLoadEnable = true;
            mIsLoading = false;

        }

        // Keys are set on the runnables before any of them runs, so their results come back under
        // the suffixed names onPostRun compares against.
        loadDataRunnable.setKey(key_load_skins);
        loadPresentRunnable.setKey(key_load_present);
        loadRewardBanner.setKey(key_load_reward_banner);
        View result = inflater.inflate(R.layout.skinstore_homepage, null);
        mSkinListView = (ListView) result.findViewById(R.id.root_listview);
        // This placeholder is always the first footer, which is why onPostRun adds the load-more
        // footer only while getFooterViewsCount() is at most 1.
        View placeHolder = inflater.inflate(R.layout.including_home_tab_view_placeholder, mSkinListView, false);
        mSkinListView.addFooterView(placeHolder);

        // Headers are added in this order: banner pager, category strip, then on the Recommend tab
        // the hidden ad container that loadAd fills.
        headerView = getHeaderView(getActivity());

        if (headerView != null) {
            mSkinListView.addHeaderView(headerView);
        }

        horizontalView = getCategoryView();

        if (horizontalView != null) {
            mSkinListView.addHeaderView(horizontalView);
        }

        mAdLayout = getAdContainerView();
        if (tabName != null && mAdLayout != null && tabName.equals("Recommend")) {
            mSkinListView.addHeaderView(mAdLayout);
        }

        // The adapter is built with the application instance, and this fragment is passed to it as
        // the listener for the item click callbacks below.
        mSkinAdapter = new SkinStoreAdapter(App.instance, inflater);
        mSkinListView.setAdapter(mSkinAdapter);
        mSkinAdapter.setOnLisister(this);

        // The ad provider is created once per fragment and only above FROYO; onPostRun calls
        // loadAd only when it exists.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO && mAdProvider == null) {
            mAdProvider = new AdMainProvider(getContext(), 10165);
        }
        // Paired with the unregister in onDestroyView, so onPurchaseListChanged runs only while
        // this view exists.
        SkinBuyer.getInstance().registerListener(this);
        return result;

    }

    /**
     * Inflates the banner area and keeps its pager and indicator; onPostRun binds them and makes
     * them visible once banners arrive.
     */
    private View getHeaderView(Activity activity) {
        LayoutInflater inflatar = activity.getLayoutInflater();
        View headView = inflatar
                .inflate(R.layout.skinstore_homepage_ad, null);
        adViewPager = (AdViewPager) headView
                .findViewById(R.id.adviewpager);
        indicator = (CirclePageIndicator) headView.findViewById(R.id.indicator);

        return headView;
    }

    /**
     * Builds the load-more footer in code: a large spinner with the custom progress drawable above
     * a "loading" label; onPostRun hides the spinner and swaps the label to the completion text
     * when a page comes back empty.
     */
    private View getFooterView(Activity activity) {
        LinearLayout footerView = new LinearLayout(activity);
        footerView.setBackgroundDrawable(new ColorDrawable(0xFFf2f2f2));

        footerView.setLayoutParams(new AbsListView.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        footerView.setOrientation(LinearLayout.VERTICAL);

        mProgressBar = new ProgressBar(activity, null,
                android.R.attr.progressBarStyleLarge);
        mProgressBar.setIndeterminateDrawable(activity.getResources()
                .getDrawable(R.drawable.preview_progress_bar));
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                (int) activity.getResources().getDimension(
                        R.dimen.progress_width), (int) activity
                .getResources().getDimension(R.dimen.progress_height)
        );
        llp.gravity = Gravity.CENTER;
        footerView.addView(mProgressBar, llp);
        mProgressBarTx = new TextView(activity);
        mProgressBarTx.setText("loading");
        mProgressBarTx.setTextSize(12);
        mProgressBarTx.setTextColor(0xff773c3e);
        mProgressBarTx.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
        );
        llp2.gravity = Gravity.CENTER;
        footerView.addView(mProgressBarTx, llp2);

        return footerView;
    }

    /**
     * Starts scrolling only for texts longer than 20 characters; empty text returns at once.
     */
    @Deprecated
    private void marqueeStar(MarqueeTextView tx) {
        String txString = tx.getText().toString();
        if (txString == null || txString.isEmpty()) {
            return;
        }

        if (txString.length() > 20) {
            tx.startScroll();
        }
    }

    @Deprecated
    private void marqueeStop(MarqueeTextView tx) {
        tx.stopScroll();
    }

    /**
     * A cached listHolder goes straight to onPostRun on the calling thread, so recreating the view
     * rebuilds the list without another request; the cache is dropped only in onDestroy.
     */
    @Override
    protected void loadData() {
        super.loadData();

        if (NetUtil.isAvailable()) {
            Logging.V("ThreadManager", "loadData ---run");

            if (listHolder == null) {

                ThreadManager.runBg(loadDataRunnable);
            } else {
                onPostRun(key_load_skins, listHolder);
            }

        } else {
            if (!mHasData) {
                setNetworkErrorViewVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Result of the first successful load, written on the background thread and read on the UI
     * thread; it survives view recreation.
     */
    SkinStoreFacade.ListHolder listHolder;

    private SimejiRunnable loadDataRunnable = new SimejiRunnable() {

        @Override
        public Object onRunning() {
            try {
                // Skips the request when data is already cached or teardown has begun; either way
                // the current listHolder, possibly null, is returned, and onPostRun treats null as
                // a failed load.
                if (listHolder == null && !getThreadCancleOrNot()) {
                    listHolder = SkinStoreFacade.getAllSkinData(
                            App.instance, skinUrl);

                    // On the More tab the first entry of the cloud skin list is inserted as the
                    // top row of the list.
                    if (tabName != null && tabName.equals("More")) {
                        String url = SkinStoreFacade.getCloudSkinUrl();
                        List<Object> cloudList = SkinStoreFacade
                                .getSkinSingleLargeColumnList(
                                        App.instance,
                                        url,
                                        11);
                        listHolder.skinList.add(0, cloudList.get(0));

                    }
                }
            } catch (JSONException e) {
                Logging.E(TAG, e.getMessage(), e);
            }
            return listHolder;
        }
    };

    /**
     * Rows currently shown; refreshDateAfterPurchasedRunnable searches the Skin arrays in it and
     * pushes it back to the adapter.
     */
    List<Object> data;

    SimejiRunnable loadMoreDataRunnable = new SimejiRunnable() {

        @Override
        public Object onRunning() {
            // Reads moreSkinUrl, which the scroll listener sets just before scheduling; when
            // cancelled it returns null, which onPostRun handles like a failed page by removing
            // the footer and stopping paging.
            moreSkins = null;
            if (!getThreadCancleOrNot()) {
                moreSkins = SkinStoreFacade.getMorePageSkinCategoryList(
                        App.instance, moreSkinUrl);

            }
            return moreSkins;
        }
    };

    /**
     * Field initialisers run before onCreateContentView, so this is built with the unsuffixed
     * default key; setKey there replaces it with the tab-specific one.
     */
    private SimejiRunnable loadPresentRunnable = new SimejiRunnable(
            key_load_present) {

        @Override
        public Skin onRunning() {
            try {
                if (!getThreadCancleOrNot()) {
                    return SkinStoreFacade.getPresent();
                }
            } catch (JSONException e) {
                Logging.E(TAG, e.getMessage(), e);
            }
            return null;
        }
    };

    /**
     * Consumes the stored purchased id: marks the matching paid skin in data as purchased, clears
     * the preference so the id is used once, then refreshes the adapter on the UI thread if it
     * still exists.
     */
    private SimejiRunnable refreshDateAfterPurchasedRunnable = new SimejiRunnable() {

        // Only rows that are Skin arrays are searched and only type 2 skins can match; the search
        // stops at the first hit, so a duplicate id in a later row stays unmarked.
        private void findSkin(String id) {
            if (data != null) {
                int categorySize = data.size();
                for (int index = 0; index < categorySize; index++) {
                    Object object = data.get(index);
                    if (object instanceof Skin[]) {
                        for (Skin skin : (Skin[]) object) {
                            if (skin.type == 2
                                    && skin.id != null
                                    && skin.id.equals(id)) {
                                skin.purchased = true;
                                return;
                            }
                        }
                    }
                }
            }

        }

        @Override
        public Object onRunning() {
            String id = SimejiPreference.getPreference(App.instance,
                    "key_fee_skin_purchased_id", null);
            Logging.D(TAG, "id is " + id);
            if (id != null) {
                findSkin(id);
                SimejiPreference.save(App.instance,
                        "key_fee_skin_purchased_id", null);
                ThreadManager.runOnUI(new Runnable() {

                    @Override
                    public void run() {
                        if (mSkinAdapter != null) {
                            mSkinAdapter.setData(data);
                            mSkinAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
            return null;
        }
    };

    @Override
    protected boolean useProgressView() {
        return true;
    }

    @Override
    protected boolean useNetErrorView() {
        return true;
    }

    private void setThreadCancleOrNot(boolean b) {
        this.mCancleThread = b;
    }

    final boolean getThreadCancleOrNot() {
        return this.mCancleThread;
    }

    /**
     * Set only when the Recommend tab's list has arrived; the guide dialog is never shown before
     * that.
     */
    private boolean mHasLoadHomeSkinsRecommend = false;

    /**
     * The guide shows only when every check passes: Recommend data loaded, a gallery fragment
     * present, hosted by HomeActivity on its first page, and no ad showing.
     */
    public void showMyBoxGuideAnimationDialog() {
        if (!mHasLoadHomeSkinsRecommend) {
            return;
        }

        if (mGalleryFragment == null) {
            return;
        }

        FragmentActivity activity = getActivity();
        if (!(activity instanceof HomeActivity)) {
            return;
        }

        HomeActivity mainActivity = (HomeActivity) activity;
        if (mainActivity.viewPager.getCurrentItem() != 0) {
            return;
        }

        // The first flag must already be set and the second not yet; the second is set before
        // showing, so the dialog appears at most once.
        if (!mainActivity.isAdShowing()) {

            // 使用myBox第一次Dialog标记
            if (!SimejiPreference.getFirstSettingMov0(getActivity())
                    || SimejiPreference.getFirstSettingMov1(getActivity())) {
                return;
            }

            // 使用myBox第一次Dialog显示标记(管理)
            SimejiPreference.setFirstSettingMov1(getActivity());

            MyBoxGuideAnimationDialog mLetsGoDialog = new MyBoxGuideAnimationDialog(
                    getActivity());

            mLetsGoDialog.show();
        }
    }

    /**
     * Dispatches background results by key: the main list, the zip download and More-tab pages;
     * the reward-banner key is accepted and ignored.
     */
    @Override
    public void onPostRun(String key, Object result) {
        Log.v(TAG, "onPostRun : key" + key + ",result" + result);
        if (key != null) {
            if (key_load_skins.equals(key)) {
                if (result != null) {
                    mHasData = true;
                    setProgressViewVisibility(View.GONE);
                    setNetworkErrorViewVisibility(View.GONE);
                    // Compares the key itself, so only the tab named "Recommend" can trigger the
                    // guide dialog.
                    if (key_load_skins.equals("loadHomeSkinsRecommend")) {
                        mHasLoadHomeSkinsRecommend = true;
                        showMyBoxGuideAnimationDialog();
                    }
                    SkinStoreFacade.ListHolder skinListHolder = (SkinStoreFacade.ListHolder) result;


                    // Banners are bound only when some exist; the adapter is built once and reused
                    // when a cached holder is replayed, and the indicator is attached only for two
                    // or more banners.
                    if (skinListHolder.banners.size() > 0) {
                        banners = skinListHolder.banners;
                        if (tabName.equals("Recommend")) {
                            ThreadManager.runBg(loadRewardBanner);
                        }
                        if (adAdapter == null) {
                            adAdapter = new AdAdapter(App.instance, banners, adViewPager, SkinStoreHomepageFragment.this);
                        }

                        adViewPager.setAdapter(adAdapter);
                        adViewPager.setVisibility(View.VISIBLE);
                        indicator.setVisibility(View.VISIBLE);
                        if (adAdapter.getCount() > 1) {
                            indicator.setViewPager(adViewPager);
                        }

                    }
                    List<SkinCategory> types = skinListHolder.skinCategories;

                    // A category strip with no entries is removed from the headers rather than
                    // hidden; a non-empty one is rebuilt by addCategory.
                    if (horizontalView != null) {
                        if (types.size() > 0) {
                            horizontalView.setVisibility(View.VISIBLE);
                            addCategory(types);
                        } else {
                            mSkinListView.removeHeaderView(horizontalView);
                        }
                    }

                    data = skinListHolder.skinList;

                    // Recommend tab only: broadcasts that skin data has downloaded, loads the ad
                    // in portrait, and seeds SkinFragment.FOURT_SKINS once with the second and
                    // third rows.
                    if (tabName != null && tabName.equals("Recommend")) {

                        Intent intent = new Intent("skin_data_downloaded");
                        if (getActivity() != null) {
                            getActivity().sendBroadcast(intent);
                        }

                        if (mAdProvider != null && !Util.isLand(App.instance)) {
                            loadAd();
                        }

                        // E.g. rows [r0, r1, r2, r3] with FOURT_SKINS empty adds r1 and r2; later
                        // loads leave it alone because it is no longer empty, and fewer than three
                        // rows adds nothing.
                        if (data != null && data.size() >= 3 && SkinFragment.FOURT_SKINS.size() == 0) {
                            SkinFragment.FOURT_SKINS.add(data.get(1));
                            SkinFragment.FOURT_SKINS.add(data.get(2));
                        }


                    }
                    if (mSkinAdapter != null) {
                        mSkinAdapter.setData(data);
                        mSkinAdapter.notifyDataSetChanged();

                        // Reset here as well, so the first scroll to the footer can request page
                        // 2.
                        mIsLoading = false;

                        // The load-more key is registered only once the first page is in; the
                        // footer count check keeps a replayed holder from adding a second
                        // load-more footer and scroll listener.
                        if (tabName != null && tabName.equals("More")) {
                            registerCallback(key_load_more_skins, this);
                            if (mSkinListView.getFooterViewsCount() <= 1) {
                                footerView = getFooterView(getActivity());
                                if (footerView != null) {
                                    mSkinListView.addFooterView(footerView);
                                    mSkinListView
                                            .setOnScrollListener(mOnScrollListener);
                                }
                            }

                            if (mProgressBar != null) {
                                mProgressBar.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } else {
                    // A null result means the load failed or was skipped; the flag is reset and
                    // the error view shown so the user sees the failure.
                    hadLoadData = false;
                    setNetworkErrorViewVisibility(View.VISIBLE);
                }
            } else if (key_load_reward_banner.equals(key)) {
                // nothing to do for the reward banner result
            } else if (KEY_LOADSKINZIP.equals(key)) {
                Log.d("Lin", "finished download");
                // The dialog is dismissed whatever the outcome; only a SkinGroup result goes on to
                // BuyOrApply, anything else shows the failure toast.
                if (downLoadSkinDialog != null && downLoadSkinDialog.isShowing()) {
                    downLoadSkinDialog.dismiss();
                }

                if (result != null && result instanceof SkinGroup) {
                    mSkinGroup = (SkinGroup) result;
                    BuyOrApply((SkinGroup) result);
                } else {
                    Util.showToast(getContext(), R.string.preference_skin_fail_downloading3);
                }

            } else if (key_load_more_skins != null
                    && key_load_more_skins.equals(key)) {
                List<Object> skins = (List<Object>) result;
                // Null removes the footer and stops paging; an empty list stops paging and shows
                // the completion text, leaving mIsLoading set since mLoadEnable already blocks
                // requests; a non-empty list appends rows and moves mPageNum, e.g. from 2 to 3.
                if (skins == null) {
                    if (mSkinListView != null && footerView != null
                            && mSkinListView.getFooterViewsCount() > 0) {
                        mSkinListView.removeFooterView(footerView);
                    }

                    mLoadEnable = false;
                    mIsLoading = false;
                } else {
                    if (skins.size() == 0) {
                        mLoadEnable = false;
                        mProgressBar.setVisibility(View.GONE);
                        mProgressBarTx
                                .setText(R.string.loading_complete);
                    } else {
                        mPageNum = mPageNum + 1;
                        mLoadEnable = true;
                        mIsLoading = false;
                        if (mSkinAdapter != null) {
                            mSkinAdapter.addData(skins);
                            mSkinAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    private void loadAd() {
        // The handler is registered before loadAds is called; only a View event is placed,
        // replacing any earlier ad in mAdLayout, with a 10dp top margin, and making the container
        // visible.
        mAdProvider.registLoadedEvent(new IAdEvent() {
            @Override
            public void event(Object event) {
                if (event instanceof View) {
                    mAdView = (View) event;

                    if (mAdView != null && mSkinListView != null) {

                        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        params.setMargins(0, DensityUtil.dp2px(App.instance, 10.0f), 0, 0);

                        if (mAdLayout != null) {
                            mAdLayout.removeAllViews();
                            mAdLayout.addView(mAdView, params);
                            mAdLayout.setVisibility(View.VISIBLE);
                        }

                    }
                }
            }

        });
        mAdProvider.loadAds();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only here is the cached list dropped, so view recreation within the same fragment reuses
        // it while a new load happens after the fragment is destroyed.
        listHolder = null;
        banners = null;
    }

    /**
     * Requests the next page when scrolling stops with the footer as the last visible item, while
     * paging is enabled and no request is pending.
     */
    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // 滚动屏幕停止时加载
            if (mLoadEnable) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    try {
                        // The URL uses the current mPageNum, e.g. pn=2 on the first request, with
                        // the category fixed at 2; it is stored in moreSkinUrl for
                        // loadMoreDataRunnable, and any exception here is only printed.
                        if (!mIsLoading
                                && view.getLastVisiblePosition() == view
                                .getPositionForView(footerView)) {
                            mIsLoading = true;
                            moreSkinUrl = "http://skinstore.example/skins/android/firstThemeList?"
                                    + "category="
                                    + "2"
                                    + "&"
                                    + "pn="
                                    + String.valueOf(mPageNum)
                                    + "&";

                            ThreadManager.runBg(loadMoreDataRunnable);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
        }

    };

    @Override
    public void onClickSkin(Skin skin) {
        Bundle info = new Bundle();
        info.putParcelable("skin", skin);
        info.putBoolean("from_homepage", true);
        // jumptype 1 opens the local detail screen, 0 the store detail screen; any other value
        // does nothing.
        if (skin.jumptype == 1) {
            startActivity(LocalSkinDetailActivity.newIntent(getActivity(), skin));
        } else if (skin.jumptype == 0) {

            startActivity(SkinDetailActivity.newIntent(getActivity(), skin));
        }
    }

    /**
     * Created on the first apply click and reused afterwards; dismissed in onPostRun when the zip
     * result arrives.
     */
    DownloadDialog downLoadSkinDialog;
    /**
     * Skin whose group downloadZip fetches; set by onClickApply just before the runnable is
     * scheduled.
     */
    Skin mDownLaodSkin;

    public SimejiRunnable downloadZip = new SimejiRunnable(
            KEY_LOADSKINZIP) {

        @Override
        public Object onRunning() {
            // Returns the group only when every step succeeds: fetch its description, download the
            // zip into the temp skin directory, unpack it; any failure returns null, which
            // onPostRun reports with a toast.
            Log.d("Lin", "downloading");
            SkinGroup skin = null;
            File file = null;
            String path = null;
            try {
                skin = SkinStoreFacade.getSkinGroup(mDownLaodSkin.resURL);

                if (skin == null) {
                    return null;
                }

                File tmpDir = ExternalStrageUtil.createSkinTmpDir();
                String zipPath = tmpDir
                        .getAbsolutePath()
                        + File.separator
                        + skin.id
                        + ".zip";

                // The zip file name comes from the group id in the server response; the
                // canonical-path check rejects an id such as "../x" that would place the file
                // outside the temp directory.
                if (!isInsideDir(tmpDir, new File(zipPath))) {
                    return null;
                }

                // path is assigned only after the check, so the finally block never deletes a file
                // outside the temp directory.
                path = zipPath;

                if (SkinManager.downloadZipFile(skin.themeurl, path)) {
                    file = new File(path);
                } else {
                    return null;
                }

                if (file == null || !file.exists()) {
                    return null;
                }

                if (FileUtil.unZipForSkinGroup(file.getPath())) {
                    return skin;
                }

                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            } finally {

                // The zip is deleted whether unpacking succeeded or not, so only the unpacked
                // files remain.
                if (path != null) {
                    FileUtil.delete(path);
                }
            }

        }
    };

    /**
     * Compares canonical paths with a trailing separator added to the base, so a sibling directory
     * sharing a prefix is not inside: base "/a/tmp/" accepts "/a/tmp/5.zip" but not
     * "/a/tmp2/5.zip".
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Progress-only dialog: touching outside does not dismiss it, and its content is just the
     * progress layout.
     */
    static class DownloadDialog extends Dialog implements
            View.OnClickListener {

        private Skin skin;
        private SkinGroup skinGroup;
        private static final String KEY_LOADSKINZIP = "loadSkinZip";


        public DownloadDialog(Context context) {
            super(context, R.style.popupSettingdialogNoTitleDialog);

            setCanceledOnTouchOutside(false);

        }


        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.skinstore_progressbar);

        }

        @Override
        public void onClick(View v) {

        }

    }

    @Override
    public void onClickApply(Skin skin, SimejiSkinItemView itemView) {
        Log.d("Lin", "Apply clicked");
        // mSkinGroup is cleared so the purchase callbacks ignore any earlier group until this
        // download finishes.
        mDownLaodSkin = skin;
        mSkinGroup = null;

        if (downLoadSkinDialog == null) {
            downLoadSkinDialog = new DownloadDialog(getActivity());
        }
        // The key is registered before the runnable is scheduled, so its result can reach
        // onPostRun.
        registerCallback(KEY_LOADSKINZIP, this);
        ThreadManager.runBg(downloadZip);
        // Back or Home key-up unregisters the zip key so a late result is dropped, though the
        // download keeps running; returning false leaves the key to the dialog's normal handling.
        downLoadSkinDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        || keyCode == KeyEvent.KEYCODE_HOME) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        unRegisterCallback(KEY_LOADSKINZIP);
                    }
                }
                return false;
            }
        });
        Statistics.reportSkin(skin.id, skin.skuId, skin.name, skin.name,
                skin.categoryType, skin.category_second, skin.isNew,
                skin.type, 5, 2);

        downLoadSkinDialog.show();
    }

    //分类
    private void addCategory(List<SkinCategory> types) {
        // Rebuilds the strip from scratch each call, so a replayed holder does not duplicate
        // items; each item carries its SkinCategory as a tag, which the click handler reads back
        // to open that category's URL.
        categoryView.removeAllViews();

        for (int i = 0; i < types.size(); i++) {
            final SkinCategory type = types.get(i);

            View result = LayoutInflater.from(getContext()).inflate(R.layout.skinstore_item_type, null);

            ImageView image = (ImageView) result.findViewById(R.id.skin_img);
            TextView tx = (TextView) result.findViewById(R.id.skin_title);
            tx.setText(type.name);
            SimejiImageClient.getInstance().load(type.image).into(image);

            result.setTag(type);
            result.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SkinCategory type = (SkinCategory) v.getTag();
                    String url = type.url;

                    Statistics.reportCategory(type.id, type.name);
                    startActivity(MoreSkinActivity.newIntent(getActivity(), url, 8));
                }
            });

            categoryView.addView(result);

        }

    }


    private View getCategoryView() {

        View result = LayoutInflater.from(getContext()).inflate(R.layout.skinstore_horizontal_views, null);
        // The inner LinearLayout is kept for addCategory to fill; the outer view is what becomes
        // the list header.
        categoryView = (LinearLayout) result.findViewById(R.id.rootView);

        return result;
    }

    //封面adview的容器
    private RelativeLayout getAdContainerView() {
        // Uses AbsListView layout params because it is added as a list header; it starts hidden
        // until loadAd places an ad view.
        RelativeLayout result = new RelativeLayout(getActivity());
        result.setLayoutParams(new AbsListView.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        result.setBackgroundColor(0xFFF2F2F2);
        result.setVisibility(View.GONE);
        return result;
    }

    @Override
    public void onClickMore(Category category) {
        // Category ids 0 to 2 map to their own log ids; any other id keeps the id-0 entry before
        // the superclass handles the click.
        int logId = UserLog.SKIN_GALLERY_CATEGORY_MORE_0;
        switch (category.id) {
            case 0:
                logId = UserLog.SKIN_GALLERY_CATEGORY_MORE_0;
                break;
            case 1:
                logId = UserLog.SKIN_GALLERY_CATEGORY_MORE_1;
                break;
            case 2:
                logId = UserLog.SKIN_GALLERY_CATEGORY_MORE_2;
                break;
        }
        UserLogIntent.sendUserLogItentByBroadcast(App.instance, logId);
        super.onClickMore(category);
    }

    /**
     * Type 0 groups count as purchased; type 2 groups are checked against the billing inventory
     * and count as unpurchased while it is not loaded. Purchased groups apply their first skin,
     * others start a purchase whose result comes to onIabPurchaseFinished.
     */
    public void BuyOrApply(SkinGroup group) {
        if (group != null) {
            if (group.type == 0) {
                group.purchased = true;
            } else if (group.type == 2) {

                if (SkinBuyer.getInstance().getInventory() != null) {

                    if (group != null
                            && group.type == 2) {
                        if (!SkinBuyer.getInstance()
                                .hasPurchase(group.googleplayid)) {
                            group.purchased = false;
                            CloudServiceSkinManager
                                    .tryEnableFeeSkinsForPayedUser(getContext(), group);
                        } else {
                            // An owned group's id is saved under the key that
                            // refreshDateAfterPurchasedRunnable reads to mark its list row as
                            // purchased.
                            SimejiPreference
                                    .save(App.instance,
                                            "key_fee_skin_purchased_id",
                                            group.id);
                            group.purchased = true;
                        }
                    }
                } else {
                    if (group != null
                            && group.type == 2) {
                        group.purchased = false;
                    }
                }
            }
            if (group.purchased) {
                if (group.skins != null) {
                    apply(group.skins.get(0), group);
                }
            } else {
                SkinBuyer.getInstance().buy(getActivity(),
                        group.googleplayid, 1001, String.valueOf(group.price), this);
            }
        }
    }


    /**
     * The group's id and type are copied onto the skin before applying, so they travel with it
     * into the theme helper, the report and the share intent; keyboard refresh is flagged across
     * processes and a preview frame is rendered before the share screen opens.
     */
    private void apply(Skin skin, SkinGroup group) {
        if (group != null) {
            skin.skuId = group.googleplayid;
            skin.type = group.type;
            SkinHelper.applyByThemeId(getContext(), skin, false);
            SimejiPreference.setIsSkinRefresh(getContext(), true);
            KeyTopColorManager.getInstance().setNeedRefreshInterProcess(
                    getContext(), true);

            saveShareKeyboardView(skin);

            Statistics.reportSkin(skin.id, skin.skuId,
                    skin.name, skin.name,
                    skin.categoryType,
                    skin.category_second, skin.isNew,
                    skin.type,
                    5,
                    5);

            Bundle info = new Bundle();
            info.putParcelable("skin", skin);
            info.putString("group_id", group.id);
            info.putString("group_name", group.name);
            info.putInt("group_category_type", group.category);

            Intent intent = new Intent(getContext(),
                    SkinSharedActivity.class);
            intent.putExtras(info);
            startActivity(intent);
            SimejiPreference.saveBooleanInMulti(getContext(), "key_applied_skin", true);
        }

    }

    /**
     * Renders an off-screen keyboard preview: pt type 1 skins use their extracted theme files,
     * falling back to the default theme with the tag set false when those are not usable; other
     * skins use a wallpaper theme with their portrait image.
     */
    private void saveShareKeyboardView(Skin skin) {
        String themeId = SkinManager.getSkinName(skin);

        View kpvLayout = getActivity()
                .getLayoutInflater().inflate(R.layout.skinstore_homepage_kbdpreview, null);
        KeyboardPreviewView kpv = (KeyboardPreviewView) kpvLayout
                .findViewById(R.id.kpv);
        kpv.setTag(true);
        ITheme theme;
        Drawable bg = null;

        if (skin.ptType == 1) {
            theme = new SelectedThemeFromExtFile(getActivity(),
                    skin.id, themeId, false);
            if (!((SelectedThemeFromExtFile) theme).mIsvaluable) {
                theme = new DefaultTheme();
                kpv.setTag(false);
            }
            bg = theme.getKeyboardBackground(getActivity())
                    .getConstantState().newDrawable();
        } else {
            theme = new WallpaperTheme();
            SkinManager.addPath(skin);
            bg = ImageManager.getDrawableImmediate(skin.port);
        }
        kpv.setTheme(theme);

        // Four fifths of the screen width with an 11:16 height; e.g. 1080 px gives width 864 and
        // height 864/16*11 = 594, the integer division coming first.
        final int width = (int) (DensityUtil.widthPixels / 5f * 4);
        final int height = width / 16 * 11;

        kpv.setAbsoluteWidthAndHeight(width, height);

        // Size and background are forced only when a background drawable exists; without one the
        // view keeps its theme's own drawing.
        if (bg != null) {
            bg.setBounds(0, 0, width, height);
            kpv.setBackgroundDrawable(bg);
            kpv.setPadding(0, 0, 0, 0);
            LayoutParams lp = kpv.getLayoutParams();
            lp.width = width;
            lp.height = height;
        }
        initSkinView(kpv);

        // The view is never attached to a window, so it is measured with unspecified specs and
        // laid out by hand before saveFrame captures it.
        kpv.setDrawingCacheEnabled(true);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        kpv.measure(widthSpec, heightSpec);

        kpv.layout(0, 0, kpv.getMeasuredWidth(), kpv.getMeasuredHeight());
        kpv.saveFrame();
        kpv.destroyDrawingCache();
    }

    /**
     * Resolves the user's Japanese layout by resource name; an unknown name (identifier 0) falls
     * back to the flick layout, which switches to its complex variant when simple key tops are
     * turned off.
     */
    private void initSkinView(KeyboardPreviewView skinView) {
        String defaultStyle = getActivity().getString(R.string.keyboard_simeji_ja_default_id);
        String curStyle = SimejiPreference.load(getActivity(),
                "keyboard_ja_style", defaultStyle);// lang ja
        int id = getActivity().getResources().getIdentifier(curStyle, "xml",
                "com.talrabex.android.input.simeji");
        if (id == 0)
            id = R.xml.keyboard_simeji_flick;

        if (id == R.xml.keyboard_simeji_flick) {
            boolean flickSimple = SimejiPreference.load(
                    getActivity(), "flick_simple_keytop", true);
            if (!flickSimple) {
                id = R.xml.keyboard_simeji_flick_complex;
            }
        }
        skinView.setKeyboard(new SimejiKeyboard(getActivity(), id,
                R.id.keyboard_preview));
    }

    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase info) {
        // Acts only for a paid (type 2) group that came through the zip download; failure is
        // reported and leaves it unpurchased, success saves its id, stores every skin of the group
        // in the local skin database, then applies the first skin.
        if (mSkinGroup != null
                && mSkinGroup.type == 2) {
            if (result.isFailure()) {
                Statistics.reportSkin(null, mSkinGroup.id, null, mSkinGroup.name,
                        mSkinGroup.category, mSkinGroup.category_second, true,
                        mSkinGroup.type,
                        5,
                        6);
                mSkinGroup.purchased = false;
            } else {
                Statistics.reportSkin(null, mSkinGroup.id, null, mSkinGroup.name,
                        mSkinGroup.category, mSkinGroup.category_second, true,
                        mSkinGroup.type,
                        5,
                        5);

                SimejiPreference.save(App.instance,
                        "key_fee_skin_purchased_id", mSkinGroup.id);
                mSkinGroup.purchased = true;

                for (Skin skin : mSkinGroup.skins) {
                    new LocalSkinOperator(getContext())
                            .addSkin(new LocalSkinContent(
                                    skin.id,
                                    skin.name, skin.ptType,
                                    mSkinGroup.type, System
                                    .currentTimeMillis(),
                                    skin.note, mSkinGroup.googleplayid, skin.version,
                                    14, -1
                            ));
                }
                apply(mSkinGroup.skins.get(0), mSkinGroup);
                Logging.D(TAG, "Purchase successful.");
            }
        }
    }

    @Override
    public void onClickBanner(Banner banner) {
        // The banner type picks the action: 2 reward ad screen, 1 skin list for the URL, 3 detail
        // of the theme whose id is in url, 0 browser when url is non-empty, 4 an activity named by
        // title and url; other types do nothing.
        Statistics.reportBanner(banner.id, banner.title);
        if (banner.type == 2) {
            UserLogIntent.sendUserLogItentByBroadcast(App.instance, 661);
            Intent intent = new Intent(getContext(), RewardAdActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("BUNDLE_KEY_SIMEJI_CAMPAIGN_ID", banner.simejiCampaignId);
            getContext().startActivity(intent);
        } else if (banner.type == 1) {
            startActivity(MoreSkinActivity
                    .newIntent(getActivity(), banner.url, 9));
        } else if (banner.type == 3) {
            Skin skin = new Skin();
            skin.resURL = SkinStoreFacade
                    .getThemeUrlById(banner.url);
            skin.category_second = 1;
            startActivity(SkinDetailActivity
                    .newIntent(getActivity(), skin));
        } else if (banner.type == 0) {
            if (banner.url.length() > 0) {
                Util.openBrower(getContext(), banner.url);
            }
        } else if (banner.type == 4) {
            Intent intent = new Intent();
            // One specific package and class pair is replaced by a HomeActivity intent; either way
            // the intent starts only if the package manager resolves it, so a missing target is
            // skipped silently.
            if ("com.talrabex.android.input.simeji".equals(banner.title)
                    && "jp.obdanor.simeji.cloudservices.SimejiCloudServicesActivity".equals(banner.url)) {
                Logging.D(TAG, banner.title + banner.url);
                intent = HomeActivity.newIntent(getContext(), 3);
            } else {
                intent.setClassName(banner.title, banner.url);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PackageManager pm = getContext().getPackageManager();
            if (!(pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null)) {
                getContext().startActivity(intent);
            }
        }
    }

    /**
     * Runs when the billing inventory is refreshed: redraws the list and re-derives the pending
     * paid group's purchased state, saving its id when it turns out to be owned.
     */
    @Override
    public void onPurchaseListChanged() {
        Logging.D(TAG, "Query inventory finished.");

        if (mSkinAdapter != null) {
            mSkinAdapter.notifyDataSetChanged();
        }
        if (mSkinGroup != null && mSkinGroup.type == 2) {
            if (!SkinBuyer.getInstance().hasPurchase(mSkinGroup.googleplayid)) {
                mSkinGroup.purchased = false;
            } else {
                SimejiPreference
                        .save(App.instance,
                                "key_fee_skin_purchased_id",
                                mSkinGroup.id);
                mSkinGroup.purchased = true;
            }
        }
    }
}
