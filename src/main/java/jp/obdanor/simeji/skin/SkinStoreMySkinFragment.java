/*
 * Shows the user's own skins in a list, headed by a My Box entry for making a custom skin and,
 * once campaign data loads, by reward-campaign banners. Loading is a chain of keyed background
 * runnables whose results come back through onPostRun. The chain loads the skin list, then
 * campaign info, then per-campaign reward detail, then cloud premium skins for paying users only,
 * and each step refreshes the adapter and starts the next. Purchase changes from SkinBuyer feed
 * syncSkin2, which reconciles local paid skins with the store inventory and reruns the list load.
 * The runnables share skinMySkinsData and noticeItemStructs with the UI thread, and onResume
 * registers the callbacks before loading starts.
 */
package jp.obdanor.simeji.skin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import jp.obdanor.simeji.billing.util.Inventory;
import jp.obdanor.simeji.cloudservices.UserInfoHelper;
import jp.obdanor.simeji.database.LocalSkinContent;
import jp.obdanor.simeji.database.LocalSkinOperator;
import jp.obdanor.simeji.gcm.NotificationUtils;
import jp.obdanor.simeji.home.skin.SkinBuyer;
import jp.obdanor.simeji.home.skin.SkinBuyer.IOnPurchaseListChangedListener;
import jp.obdanor.simeji.home.skin.SkinDetailActivity;
import jp.obdanor.simeji.redmark.ExtProcessRedPointManager;
import jp.obdanor.simeji.redmark.RedPointData;
import jp.obdanor.simeji.rewardads.RewardAdsUtils;
import jp.obdanor.simeji.rewardads.RewardAdsUtils.CampaignData;
import jp.obdanor.simeji.rewardads.RewardAdsUtils.RWSkin;
import jp.obdanor.simeji.skin.entity.Skin;
import jp.obdanor.simeji.skin.entity.SkinGroup;
import jp.obdanor.simeji.util.SimejiRunnable;
import jp.obdanor.simeji.util.ThreadManager;
import jp.obdanor.simeji.util.UserLogIntent;

import org.json.JSONException;

public class SkinStoreMySkinFragment extends SkinStoreFragment implements IOnPurchaseListChangedListener{
    static final String TAG = SkinStoreMySkinFragment.class.getSimpleName();
    /**
     * Each key names one runnable below and selects its branch in onPostRun; these keys are
     * registered in onResume and unregistered in onDestroyView.
     */
    private final static String KEY_LOAD_DATA = "loadMySkinData";
    private final static String KEY_LOAD_DATA_PREMIUM_SKINS = "loadPremiumSkins";
    private final static String KEY_SEND_APPLY_REWARD = "sendApplyReward";
    private final static String KEY_LOAD_REWARD_DETAIL = "loadRewardDetails";
    private final static String KEY_LOAD_REWARD_DATA = "loadRewardData";
    private SkinStoreAdapter mSkinAdapter;
    private View rewardNoticeHeaderView;
    private ListView mSkinListView;

    LocalSkinOperator operator;
    /**
     * True until the first run of loadDataRunnable, which then initializes external skin package
     * info once for this fragment instance.
     */
    boolean init = true;

    /**
     * Static, so all instances share it: syncSkin2 starts a background sync only while it is
     * false, and sets it to true before starting.
     */
    private static boolean syncing = false;

    /**
     * One entry per campaign banner. initRewardNoticeView fills it on the UI thread,
     * loadRewardRewardDetail walks it on a background thread, and onPostRun walks it again on the
     * UI thread.
     */
    List<RewardNoticeItemStruct> noticeItemStructs = new ArrayList<>();

    /**
     * Binds one campaign's banner views to its CampaignData and to the reward skin parsed for it.
     * currentRewardSkin stays null until parsing succeeds, and a null value hides the banner and
     * makes its button skip the detail screen.
     */
    static class  RewardNoticeItemStruct {
        TextView expiryDateText;
        TextView rewardNoticeText;
        View rewardNoticeContent;

        RWSkin currentRewardSkin;
        CampaignData data;
    }

    /**
     * Second step of the chain: campaign info is parsed before the older reward skins. Any parse
     * or I/O failure is only logged, so the null result still reaches onPostRun and the header is
     * still built.
     */
    public SimejiRunnable loadRewardData = new SimejiRunnable(KEY_LOAD_REWARD_DATA) {
        @Override
        public Object onRunning() {
            try {
                RewardAdsUtils rewardAdsUtils = RewardAdsUtils.getInstance();
                //先解析活动信息
                rewardAdsUtils.parseCampaignInfo(getContext());
                //解析旧版本的激励皮肤信息
                rewardAdsUtils.parseOlderRewardSkins(getContext());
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
     * Third step: each campaign is parsed on its own, so one failing campaign leaves its
     * currentRewardSkin null without stopping the rest.
     */
    public SimejiRunnable loadRewardRewardDetail = new SimejiRunnable(KEY_LOAD_REWARD_DETAIL) {
        @Override
        public Object onRunning() {
            try {
                RewardAdsUtils rewardAdsUtils = RewardAdsUtils.getInstance();
                for(RewardNoticeItemStruct struct : noticeItemStructs){
                    try {
                        struct.currentRewardSkin = rewardAdsUtils.parseRewardTheme(struct.data);
                        rewardAdsUtils.parseBannerThumbnail(getContext(), struct.data);
                    } catch (IOException e) {
                        Logging.E(TAG, e.getMessage(), e);
                    } catch (JSONException e) {
                        Logging.E(TAG, e.getMessage(), e);
                    } catch (IllegalArgumentException e) {
                        Logging.E(TAG, e.getMessage(), e);
                    }
                }
            } finally {
                // The finally block reloads the skin list even when an uncaught exception escapes
                // the loop, though such an exception still propagates afterwards.
                skinMySkinsData = SkinStoreFacade.getSkinMySkinsData(App.instance);
            }
            return skinMySkinsData;
        }
    };

    /**
     * Latest skin list. Four runnables write it on background threads, so the last one to finish
     * leaves its value here, while onPostRun works from the result passed to it.
     */
    List<Object> skinMySkinsData;
    /**
     * First step of the chain; syncSkin2 also reruns it whenever local paid skins change.
     */
    public SimejiRunnable loadDataRunnable = new SimejiRunnable(KEY_LOAD_DATA) {
        @Override
        public Object onRunning() {
            if (init) {
                initExtApkInfo();
                init = false;
            }

            skinMySkinsData = SkinStoreFacade.getSkinMySkinsData(
                    App.instance);
            return skinMySkinsData;
        }
    };

    /**
     * Last step, for paying users only: validates premium history, loads the saved cloud skin URLs
     * and parses them before the list is rebuilt, so cloud skins are included.
     */
    private SimejiRunnable loadPremiumOnly = new SimejiRunnable(KEY_LOAD_DATA_PREMIUM_SKINS) {
        @Override
        public Object onRunning() {
            CloudServiceSkinManager.sInstance.checkPremiumOnlyHistoryValid(getContext());
            CloudServiceSkinManager.sInstance.loadSkinUrlListFromLocal();
            //云皮肤解析
            CloudServiceSkinManager.sInstance.parseCloudSkins();

            skinMySkinsData = SkinStoreFacade.getSkinMySkinsData(
                    App.instance);
            return skinMySkinsData;
        }
    };

    /**
     * Holds the most recently scheduled report. Each click schedules a new instance with its own
     * campaign.
     */
    SendApplySimejiRunnable sendApplyReward = new SendApplySimejiRunnable(KEY_SEND_APPLY_REWARD);

    /**
     * Reports that the user applied for a campaign reward; nothing is sent when no campaign is set
     * or when its id is null or empty.
     */
    class SendApplySimejiRunnable extends SimejiRunnable{
        private CampaignData data;

        public SendApplySimejiRunnable(String key){
            super(key);
        }

        public void setCampaignData(CampaignData campaignData){
            data = campaignData;
        }

        @Override
        public Object onRunning() {
            RewardAdsUtils rewardAdsUtils = RewardAdsUtils.getInstance();
            if(data != null && data.getCampaignId()!=null && data.getCampaignId().length() >0) {
                rewardAdsUtils.sendApplyReward(getContext(), data);
            }
            return null;
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // The footer placeholder and the My Box header are added here, before any adapter is set,
        // so ListView accepts them on every platform version.
        View view = inflater.inflate(R.layout.skinstore_homepage, null);

        mSkinListView = (ListView) view.findViewById(R.id.root_listview);
        mSkinAdapter = new SkinStoreAdapter(getContext(), inflater, 1);
        mSkinAdapter.setOnLisister(this);
        operator =new LocalSkinOperator(getContext());

        View footview=inflater.inflate(R.layout.including_home_tab_view_placeholder,mSkinListView,false);
        mSkinListView.addFooterView(footview);
        //添加头布局
        View mMyBox = inflater.inflate(R.layout.my_box_custom_skin,mSkinListView,false);
        // Opening the custom-skin editor also clears the My Box preference flag and, if its red
        // point is currently shown, records it as seen.
        mMyBox.findViewById(R.id.pick_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserLog.addCount(getActivity(), 1049);
                CustomSkinActivity.startCustomSkin(getActivity(), null, null);
                SimejiPreference.saveBooleanInMulti(App.instance , "key_v8.7_my_box_category", false);
                RedPointData rData = ExtProcessRedPointManager.getInstance().getRedPointData("id_settings_skin_mybox_mybox");
                if (rData != null && rData.reallyShow) {
                    ExtProcessRedPointManager.getInstance().saveRedPointsChange(view.getContext(), "id_settings_skin_mybox_mybox", false);
                }
            }
        });
        mSkinListView.addHeaderView(mMyBox);
        return view;
    }

    @Override
    public void onResume() {
        // Callbacks are registered before super.onResume and loadData, so results posted by the
        // runnables find a receiver.
        registerCallback(KEY_LOAD_DATA, this);
        registerCallback(KEY_LOAD_DATA_PREMIUM_SKINS, this);
        registerCallback(KEY_SEND_APPLY_REWARD, this);
        registerCallback(KEY_LOAD_REWARD_DETAIL, this);
        registerCallback(KEY_LOAD_REWARD_DATA, this);
        super.onResume();
        loadData();
    }

    @Override
    protected void loadData() {
        super.loadData();

        // Syncs against an inventory SkinBuyer already holds. Later changes arrive through
        // onPurchaseListChanged, whose listener is registered here and removed in onPause.
        SkinBuyer buyer = SkinBuyer.getInstance();
        Inventory inventory = buyer.getInventory();
        if(inventory != null){
            syncSkin2(inventory);
        }
        buyer.registerListener(this);
        ThreadManager.runImmediately(loadDataRunnable);
    }

    @Override
    public void onPause() {
        super.onPause();
        SkinBuyer.getInstance().unregisterListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that the next view built for this fragment gets a fresh reward header in
        // onPostRun.
        rewardNoticeHeaderView = null;
        unRegisterCallback(KEY_LOAD_DATA);
        unRegisterCallback(KEY_LOAD_DATA_PREMIUM_SKINS);
        unRegisterCallback(KEY_SEND_APPLY_REWARD);
        unRegisterCallback(KEY_LOAD_REWARD_DETAIL);
        unRegisterCallback(KEY_LOAD_REWARD_DATA);
    }

    @Override
    protected boolean useProgressView() {
        return true;
    }

    @Override
    protected boolean useTopBar() {
        return false;
    }

    /**
     * Synchronized, so overlapping runs of loadDataRunnable cannot call into the ext package setup
     * at the same time.
     */
    public synchronized void initExtApkInfo() {
        SkinManager.getInstance().initExtApkInfo(this.getContext());
    }

    @Override
    public void onPostRun(String key, Object result) {
        // First result: hides the progress view, fills the list and starts loadRewardData.
        if (KEY_LOAD_DATA.equals(key)) {
            setProgressViewVisibility(View.GONE);
            if (mSkinAdapter != null) {
                List<Object> entryList = (List<Object>)result;
                mSkinAdapter.setData(entryList);
                mSkinAdapter.notifyDataSetChanged();
                // On older versions ListView throws if a header is added after an adapter is set.
                // There the adapter is attached only later, after the reward header, in the
                // reward-detail or premium branch.
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                    mSkinListView.setAdapter(mSkinAdapter);
                }

                //检测当前用户,所属的激励皮肤信息
                ThreadManager.runBg(loadRewardData);
            }
        }
        else if(KEY_LOAD_REWARD_DATA.equals(key)){
            // The reward header is built only once per view. Later reloads reuse the existing
            // notice structs.
            if(rewardNoticeHeaderView == null){
                rewardNoticeHeaderView = this.initRewardNoticeView(getActivity());
                try {
                    // On versions that reject headers once an adapter is set, the
                    // IllegalStateException is caught so the chain still goes on to
                    // loadRewardRewardDetail.
                    mSkinListView.addHeaderView(rewardNoticeHeaderView);
                }catch (IllegalStateException e){
                }
            }
            //奖励信息解析,要获取激励皮肤信息
            ThreadManager.runBg(loadRewardRewardDetail);
        }
        else if(KEY_LOAD_REWARD_DETAIL.equals(key)){

            if (mSkinAdapter != null) {
                List<Object> entryList = (List<Object>)result;
                mSkinAdapter.setData(entryList);
                mSkinAdapter.notifyDataSetChanged();

                // noticeItemStructs holds one struct per campaign, built with its views when the
                // header was created.
                for(RewardNoticeItemStruct struct : noticeItemStructs) {
                    showRewardNoticeView(struct);
                }

                //付费会员,要去获取云皮肤
                if(UserInfoHelper.isPayed(getContext())){
                    ThreadManager.runBg(loadPremiumOnly);
                }
                else {
                    //非付费会员,直接显示
                    mSkinListView.setAdapter(mSkinAdapter);
                }
            }
        }
        else if (KEY_LOAD_DATA_PREMIUM_SKINS.equals(key)) {
            if (mSkinAdapter != null) {
                List<Object> entryList = (List<Object>) result;
                mSkinAdapter.setData(entryList);
                mSkinAdapter.notifyDataSetChanged();
            }

            // Set again so the list shows the premium data; on older versions this is also the
            // first attach, after the reward header.
            mSkinListView.setAdapter(mSkinAdapter);
        }
    }

    /**
     * Decides each banner's visibility. Null data only logs, and a null parsed skin hides the
     * banner. Otherwise it fills expiry, thumbnail and reminder text and makes the banner visible,
     * then hides it again if points are short, if notifications for the campaign are off or if the
     * reward was already received, checked in that order. Only a banner left visible sends
     * statistic 664.
     */
    private void showRewardNoticeView(RewardNoticeItemStruct struct){
        //检测显示
        RewardAdsUtils rewardAdsUtils = RewardAdsUtils.getInstance();
        if(struct.data == null){
            //当前用户无激励皮肤信息
            Logging.D("RewardAdsUtils","no data for notification view in Mybox");
        }
        else {
            //当前皮肤信息解析成功,直接显示通知栏
            if(struct.currentRewardSkin != null) {
                Logging.D("RewardAdsUtils","start showing banner notification");
                if(struct.expiryDateText != null) {
                    struct.expiryDateText.setText(rewardAdsUtils.getEndTimeString(struct.data));
                }

                //需要通知栏下载图标
                Drawable drawable = rewardAdsUtils.getBannerThumDrawable(struct.data);
                if(drawable != null){
                    //改变图标的尺寸
                    drawable.setBounds(0, 0, 120, 120);
                    struct.rewardNoticeText.setCompoundDrawables(drawable, null, null, null);
                }
                // An empty reminder keeps whatever text the view already had.
                if(rewardAdsUtils.getLocaleRemind(struct.data).length() > 0) {
                    struct.rewardNoticeText.setText(rewardAdsUtils.getLocaleRemind(struct.data));
                }
                struct.rewardNoticeContent.setVisibility(View.VISIBLE);

                if (rewardAdsUtils.isNotEnoughPoint(struct.data)) {
                    struct.rewardNoticeContent.setVisibility(View.GONE);
                    Logging.D("RewardAdsUtils","-- hide banner notification, not enough point");
                }else if (!NotificationUtils.loadNeedNotificationByCampaignId(getContext(), struct.data.getCampaignId())) {
                    struct.rewardNoticeContent.setVisibility(View.GONE);
                    Logging.D("RewardAdsUtils","-- hide banner notification, escaped by prefs");
                }
                else if(rewardAdsUtils.hasRecievedCurrentRewardTheme(struct.data)){
                    struct.rewardNoticeContent.setVisibility(View.GONE);
                    Logging.D("RewardAdsUtils","-- hide banner notification, already in history");
                }
                else {
                    //向SB发送统计
                    UserLogIntent.sendUserLogItentByBroadcast(App.instance, 664);
                }
            }
            else {
                //当前皮肤信息解析失败,隐藏激励入口
                struct.rewardNoticeContent.setVisibility(View.GONE);
                Logging.D("RewardAdsUtils","-- hide banner notification, skin url error");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels three of the runnables; sendApplyReward refers only to the report from the most
        // recent click.
        ThreadManager.cancelBgRun(loadRewardRewardDetail);
        ThreadManager.cancelBgRun(loadDataRunnable);
        ThreadManager.cancelBgRun(sendApplyReward);
    }

    /**
     * 对比获取比如当前打开应用时需要更新的皮肤
     * @param inventory
     */
    private void syncSkin2(final Inventory inventory) {
        if (!syncing) {
            syncing = true;
            ThreadManager.runBg(new SimejiRunnable("synccSkin") {
                @Override
                public Object onRunning() {
                    // Removes local paid skins without an external package whose store id is
                    // missing from the inventory's details.
                    List<LocalSkinContent> contentList = operator.getCostSkinWithoutExt();
                    for (LocalSkinContent content : contentList) {
                        if (!inventory.hasDetails(content.googleId)) {
                            operator.deleteSkin(content.skinId);
                        }
                    }

                    boolean synccd = false;

                    //append skin
                    boolean need2Reload = false;
                    List<SkinGroup> skinGroupList = new ArrayList<>();
                    Set<String> skuSet = inventory.mSkuMap.keySet();
                    // Each purchased SKU missing locally is fetched as a skin group, and every
                    // skin in it is recorded as a paid skin. A failure for one SKU is printed and
                    // the loop moves on to the next.
                    for (String sku : skuSet) {
                        String gid = inventory.mSkuMap.get(sku).getSku();
                        if(!operator.hasSkin(gid)){
                            //notify to reload
                            need2Reload = true;
                            try{
                                if(gid != null){
                                    SkinGroup skinGroup = SkinStoreFacade.getSkinGroupByGid(gid);
                                    if(skinGroup != null){
                                        List<Skin> skins = skinGroup.skins;
                                        for(Skin skin : skins){
                                            operator.addCostSkin(skin.id, skin.name, gid, skin.ptType, skin.note, skin.version);
                                        }
                                        skinGroupList.add(skinGroup);
                                    }
                                }
                            }
                            catch (Exception ex){
                                ex.printStackTrace();
                            }
                        }
                    }
                    // The list reloads once after new records are added, showing them before their
                    // downloads finish, and again if any group download succeeds.
                    if(need2Reload) {
                        ThreadManager.runBg(loadDataRunnable);
                    }
                    for(SkinGroup skinGroup : skinGroupList){
                        if(SkinManager.downloadSkinGroup(skinGroup)){
                            //同步之后,需要刷新界面
                            synccd = true;
                        }
                    }
                    if(synccd){
                        ThreadManager.runBg(loadDataRunnable);
                    }
                    return null;
                }
            });
        }
    }

    /**
     * 构建单个激励入口
     * @param activity
     * @return
     */
    private View initItemRewardNoticeView(final Activity activity, final RewardNoticeItemStruct struct) {
        View view = activity.getLayoutInflater().inflate(R.layout.reward_notice_view, null);
        struct.rewardNoticeContent = view.findViewById(R.id.reward_notice_content);
        struct.expiryDateText = (TextView) view.findViewById(R.id.reward_notice_text_expiry_date);
        struct.rewardNoticeText = (TextView) view.findViewById(R.id.reward_notice_text_main);
        Button getRewardButton = (Button) view.findViewById(R.id.reward_notice_view_button);
        // The button opens the reward skin detail only if the skin parsed, but the statistic and
        // the apply report are sent either way. Each click gets a new runnable carrying this
        // banner's campaign, so overlapping clicks keep their own data.
        getRewardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(struct.currentRewardSkin != null) {
                    Intent detail = SkinDetailActivity.newIntent(getActivity(), struct.currentRewardSkin);
                    startActivity(detail);
                }
                //发送普通统计
                UserLogIntent.sendUserLogItentByBroadcast(App.instance, 665);
                //通知到SB Server
                sendApplyReward = new SendApplySimejiRunnable(KEY_SEND_APPLY_REWARD);
                sendApplyReward.setCampaignData(struct.data);
                ThreadManager.runBg(sendApplyReward);
            }
        });
        return view;
    }

    /**
     * 构建全部激励入口
     * @param activity
     * @return
     */
    private View initRewardNoticeView(Activity activity) {
        // Clears and rebuilds noticeItemStructs with one banner per campaign, in list order. Any
        // exception stops the build and returns the holder with the banners added so far.
        LinearLayout holder = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.reward_notice_view_holder, null);
        try {
            if (noticeItemStructs != null) {
                noticeItemStructs.clear();
            }
            List<CampaignData> dataList = RewardAdsUtils.getInstance().getCampaignDataList();
            for (int i = 0; dataList != null && i < dataList.size(); i++) {
                RewardNoticeItemStruct struct = new RewardNoticeItemStruct();
                struct.data = dataList.get(i);
                View itemView = initItemRewardNoticeView(activity, struct);
                holder.addView(itemView);
                noticeItemStructs.add(struct);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return holder;
    }

    @Override
    public void onPurchaseListChanged() {
        //购买皮肤后刷新
        SkinBuyer buyer = SkinBuyer.getInstance();
        Inventory inventory = buyer.getInventory();
        if(inventory != null) {
            syncSkin2(inventory);
        }
    }
}
