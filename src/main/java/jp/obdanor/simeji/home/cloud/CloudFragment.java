/*
 * Shows the cloud-services tab as one of two panels: a logged-out panel with an auto-playing
 * banner pager and an open button, or a logged-in panel with the user's name, portrait and
 * membership state; both sit above a list of service entries that open their own screens. Views
 * are bound in onActivityCreated, and the first time the tab becomes visible loadData starts
 * background requests whose results return through onPostRun, matched by runnable key. checkStatus
 * is the one place that picks the panel from the payment state in UserInfoHelper. It re-runs on
 * resume, on session and user-info callbacks, after the login text arrives, and after dialogs or
 * results. mLoginTextLoad, mLoginText, isFree and mCloudTextData are written by onPostRun and read
 * by statusNoLogin and getList, so the panels reflect whatever the last request delivered.
 */
package jp.obdanor.simeji.home.cloud;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.baidu.passport.ISessionListener;
import com.baidu.passport.SessionManager;
import com.baidu.passport.entity.User;
import com.squareup.picasso.Picasso;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.ArrayList;
import java.util.List;

import jp.obdanor.simeji.ad.AdFilterHelper;
import jp.obdanor.simeji.cloudservices.CloudBannerAdapter;
import jp.obdanor.simeji.cloudservices.CloudFixwordActivity;
import jp.obdanor.simeji.cloudservices.CloudServiceLoginActivity;
import jp.obdanor.simeji.cloudservices.CloudServicesListAdapter;
import jp.obdanor.simeji.cloudservices.CloudServicesListItem;
import jp.obdanor.simeji.cloudservices.CloudServicesListener;
import jp.obdanor.simeji.cloudservices.CloudServicesManager;
import jp.obdanor.simeji.cloudservices.CloudTextData;
import jp.obdanor.simeji.cloudservices.DictDetailActivity;
import jp.obdanor.simeji.cloudservices.FreeTrailDialog;
import jp.obdanor.simeji.cloudservices.GPSubsBillingListDialog;
import jp.obdanor.simeji.cloudservices.JumpToLoginActivity;
import jp.obdanor.simeji.cloudservices.LogoutDialog;
import jp.obdanor.simeji.cloudservices.NetRequests;
import jp.obdanor.simeji.cloudservices.TranslateActivity;
import jp.obdanor.simeji.cloudservices.UserInfoHelper;
import jp.obdanor.simeji.cloudservices.ocr.OCREntryActivity;
import jp.obdanor.simeji.home.skin.CloudSkinActivity;
import jp.obdanor.simeji.inviteuser.InvitePremiumDialog;
import jp.obdanor.simeji.inviteuser.InviteUserDataManager;
import jp.obdanor.simeji.newsetting.SettingTopView;
import jp.obdanor.simeji.newsetting.dictionary.SettingDictSyncActivity;
import jp.obdanor.simeji.util.SimejiRunnable;
import jp.obdanor.simeji.util.ThreadManager;
import jp.obdanor.simeji.util.Util;
import jp.obdanor.simeji.widget.AutoPlayViewPager;
import jp.obdanor.simeji.widget.ViewPagerTabsObservable;
import jp.obdanor.simeji.widget.ViewPagerTabsUIEventObject;

/**
 * Acts as its own session listener (registered only between onResume and onPause) and as the
 * callback for its background runnables, so every outside change funnels into checkStatus.
 */
public class CloudFragment extends Fragment implements ISessionListener, SimejiRunnable.Listener {
    public static final String TAG = CloudFragment.class.getName();
    /**
     * Each key names a runnable and is also the key its callback is registered under; onPostRun
     * tells the two results apart by comparing against these constants.
     */
    private static final String KEY_GET_LOGIN_TEXT = "get_login_text";
    private static final String KEY_GET_BANNER_LIST = "get_banner_list";
    private static final String KEY_FETCH_PAYINFO = "fetchPurchaseInfo";
    private static final String KEY_BUY_SUCESS = "sendPurchaseInfo";
    private static final String KEY_SEND_TEMP_PURCHASE = "sendTempPurchase";
    public static final String KEY_ENTRANCE = "key_entrance";
    /**
     * These flags are read from the host activity's intent, and addExtra copies them onto the
     * intents this fragment starts.
     */
    public static final String KEY_ISFROMAD = "key_isfromad";
    public static final String KEY_ISFROMSETTING = "key_isfromsetting";
    public static final String KEY_ISFROMLOGINFAIL = "key_isfromloginfail";
    public static final String KEY_SHOW_JUMP_TO_LOGIN_DIALOG = "key_show_jump_to_login";
    /**
     * The item click handlers in getList put the same two strings as literals.
     */
    public static final String TEXT_TITLE = "text_title";
    public static final String TEXT_DESC = "text_desc";

    /**
     * Stays 0 unless the host intent has KEY_ISFROMAD set, in which case it becomes 100; it is
     * read only when the list adapter is constructed.
     */
    private int entrance;
    private CloudServicesListener mListenerManager;
    private ViewGroup mOpenStatus;
    private TextView mUserInfo;
    private ImageView mHintCloud;
    private ImageView mLoginImage;
    private TextView mUserName;
    private Button mBtnLoginOpen;
    private Button mBtnOpenCloud;
    private ViewGroup mLogoutStatus;
    private ViewGroup mLoginStatus;
    private ListView mListView;
    private LinearLayout mTerminate;
    private View mMainLayout;
    private View mProgressLayout;
    private AutoPlayViewPager mViewPager;
    private TextView mTerminateText;
    private CloudBannerAdapter mBannerAdapter;
    /**
     * Becomes true once the login-text request returns, even with a null result; until then
     * statusNoLogin shows the spinner instead of the open button.
     */
    private boolean mLoginTextLoad = false;
    /**
     * Button text from the server; when it is null or empty, statusNoLogin falls back to the
     * built-in open-services string.
     */
    private String mLoginText;
    private ProgressBar mLoginProgressBar;
    private Dialog mLoadingDialog;
    /**
     * True only when the server text has is_free equal to "1"; it then tags the open button so a
     * tap shows the free-trial dialog instead of billing.
     */
    private boolean isFree = false;
    CloudServicesListAdapter mAdapter;
    private ImageView mBanner;
    /**
     * Tag value compared in mClick to tell a free-trial button from a plain one.
     */
    private static final String TAG_FREE_TRAIL = "tag_free_trail";

    /**
     * Titles and summaries for the service list; built from string resources, then replaced by
     * server data only when mCloudTextSwitch is on.
     */
    CloudTextData mCloudTextData;
    /**
     * Read from preferences once in onActivityCreated; when true, the main layout waits behind the
     * progress view for the login text, the banner list is fetched, and server texts replace the
     * defaults.
     */
    private boolean mCloudTextSwitch = false;
    private GPSubsBillingListDialog mGPBillingDialog;

    /**
     * Keeps loadData to one run per fragment instance, even though the visibility hint is
     * delivered every time the tab is selected.
     */
    private boolean mHasLoadData = false;

    /**
     * Runs on a background thread through ThreadManager; its return value is handed to onPostRun,
     * which expects a CloudTextData or null.
     */
    private SimejiRunnable mGetLoginTextRunnable = new SimejiRunnable(KEY_GET_LOGIN_TEXT) {
        @Override
        public Object onRunning() {
            return NetRequests.getLoginString();
        }
    };

    /**
     * Fetched only when mCloudTextSwitch is on; onPostRun treats its result as a List of banner
     * entries.
     */
    private SimejiRunnable mGetBannerListRunnable = new SimejiRunnable(KEY_GET_BANNER_LIST) {
        @Override
        public Object onRunning() {
            return NetRequests.getBannerList();
        }
    };

    private static final String KEY_GO_TO_LOGIN_FROM_HERE = "key_go_to_login_from_here";
    /**
     * Kept across recreation through the saved state; while it is true, a user who is logged in
     * but not paid is sent to the billing screen once, on resume or on becoming visible, and the
     * flag is then cleared.
     */
    boolean goToLoginFromHere = false;

    // Handles the user image, the renew button and the open-cloud button
    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches on view id because the same listener is attached to the portrait, the
            // renew button and the open button.
            switch (v.getId()) {
                case R.id.csuserimage:
                    showLogoutDialog();
                    break;
                case R.id.btnloginopencloud:
                    // Opens the billing screen and then refreshes the panel right away, so the
                    // panel shows the current state while that screen starts.
                    showGPBillingDialog();
                    checkStatus();
                    break;
                case R.id.btnopencloudservices:
                    UserLog.addCount(getActivity(), 742);
                    // Order of checks: when no session is open, a tagged free-trial button opens
                    // the trial dialog, otherwise billing; with a session open, only unpaid users
                    // get billing, and paid users' taps do nothing.
                    if (!SessionManager.getSession(getActivity()).isOpened()) {
                        Object tag = v.getTag();
                        if (tag != null && tag instanceof String && TAG_FREE_TRAIL.equals(tag)) {
                            FreeTrailDialog.showDialog(getActivity());
                            break;
                        }
                        showGPBillingDialog();
                        break;
                    }
                    if (!UserInfoHelper.isPayed(getActivity())) {
                        showGPBillingDialog();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Inflated with a null parent, so the view is returned unattached and the fragment
        // framework adds it to the container itself.
        return inflater.inflate(R.layout.activity_cloudservices, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the pending billing flag that onSaveInstanceState stored.
        if (savedInstanceState != null) {
            goToLoginFromHere = savedInstanceState.getBoolean(KEY_GO_TO_LOGIN_FROM_HERE, false);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must be read before initValueAndAction, which uses this switch to decide whether the
        // main layout or the progress view is shown first.
        mCloudTextSwitch = SimejiPreference.getBooleanPreference(getActivity(), "key_cloud_service_load_activity_data_switch", false);
        // isFree is still false here, so the default text data always starts with is_free "0".
        mCloudTextData = getDefaultCloudText();
        initValueAndAction();
        initTopView();
        // The refreshed info reaches onUserInfoChanged only while the listener is registered, that
        // is between onResume and onPause.
        SessionManager.getSession(getActivity()).refreshUserInfo();
    }

    private void loadData(){
        // The callback is registered before the runnable starts so a fast result cannot arrive
        // with no one listening.
        SimejiRunnable.registerCallback(KEY_GET_LOGIN_TEXT, this);
        ThreadManager.runBg(mGetLoginTextRunnable);

        if (mCloudTextSwitch) {
            SimejiRunnable.registerCallback(KEY_GET_BANNER_LIST, this);
            ThreadManager.runBg(mGetBannerListRunnable);
        }
        mHasLoadData = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Switches on the result code, not the request code, so result 25 from any activity
        // started here re-runs checkStatus, including the requests with code 100 from getList.
        switch (resultCode) {
            case 25:
                checkStatus();
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initTopView() {
        SettingTopView topview = (SettingTopView) getView().findViewById(R.id.top);
        // The bar is hidden, so the styling below shows only if the bar is made visible again.
        topview.setVisibility(View.GONE);
        ((LinearLayout) topview.findViewById(R.id.setting_title_left)).setBackgroundColor(0xffe9e9e9);
        ((TextView) topview.findViewById(R.id.setting_title_text)).setTextColor(0xff4c4c4c);
        ((TextView) topview.findViewById(R.id.setting_title_text)).setTextSize(14);
        ((TextView) topview.findViewById(R.id.setting_title_text)).setPadding(0, 0, 0, 0);
        topview.findViewById(R.id.setting_title_back).setVisibility(View.GONE);
        topview.findViewById(R.id.setting_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }


    private void initValueAndAction() {
        // Only for unpaid users whose host intent has extras: arriving from an ad turns the ad
        // filter default on, any other arrival turns it off. Example: unpaid, key_isfromad true,
        // default false, so the default is set to true.
        if (!UserInfoHelper.isPayed(getActivity()) && getActivity().getIntent() != null && getActivity().getIntent().getExtras() != null) {
            boolean isfromad = getActivity().getIntent().getExtras().getBoolean(KEY_ISFROMAD, false);
            boolean defaultOnOff = AdFilterHelper.getInstance().getDefaultOnOff();
            if (isfromad) {
                if (defaultOnOff != true) {
                    AdFilterHelper.getInstance().setDefaultOnOff(true);
                }
            } else if (defaultOnOff == true) {
                AdFilterHelper.getInstance().setDefaultOnOff(false);
            }
        }
        // A separate lookup of the same extra, done for every user whether paid or not, which sets
        // the entrance code passed to the adapter.
        if (getActivity().getIntent() != null) {
            if (getActivity().getIntent().getBooleanExtra(KEY_ISFROMAD, false)) {
                entrance = 100;
            }
        }
        mMainLayout = getView().findViewById(R.id.main_layout);
        mProgressLayout = getView().findViewById(R.id.progressview);
        mListView = (ListView) getView().findViewById(R.id.activity_cloudservices_list);
        // The adapter starts empty; onResume fills it through getList.
        mAdapter = new CloudServicesListAdapter(getActivity().getApplicationContext(), entrance);
        mLogoutStatus = (ViewGroup) getView().findViewById(R.id.logoutlayout);
        mLoginStatus = (ViewGroup) getView().findViewById(R.id.loginlayout);

        // Exactly one of the two stubs is inflated, chosen by invitation eligibility; the
        // invitation button is looked up inside mLogoutStatus, so the chosen stub must inflate
        // within the logout layout.
        if (InviteUserDataManager.getInstance().canShowPremium(getActivity())) {
            ViewStub stub = (ViewStub) getView().findViewById(R.id.logout_layout_with_invitation);
            stub.setVisibility(View.VISIBLE);
            mLogoutStatus.findViewById(R.id.invitation_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InvitePremiumDialog invitePremiumDialog = new InvitePremiumDialog(getActivity(), null, 1);
                    invitePremiumDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Accepting an invitation can change the membership, so the panel is
                            // re-evaluated when the dialog closes.
                            checkStatus();
                        }
                    });
                    invitePremiumDialog.show();
                }
            });
        } else {
            ViewStub stub = (ViewStub) getView().findViewById(R.id.logout_layout_without_invitation);
            stub.setVisibility(View.VISIBLE);
        }

        mBtnOpenCloud = (Button) getView().findViewById(R.id.btnopencloudservices);
        mBtnOpenCloud.setOnClickListener(mClick);
        mViewPager = (AutoPlayViewPager) getView().findViewById(R.id.bannerpager);

        mLoginProgressBar = (ProgressBar) getView().findViewById(R.id.progressBar);
        mLoginImage = (ImageView) mLoginStatus.findViewById(R.id.csuserimage);
        mLoginImage.setOnClickListener(mClick);
        mUserName = (TextView) mLoginStatus.findViewById(R.id.csusername);
        mUserInfo = (TextView) mLoginStatus.findViewById(R.id.csusertext);

        mHintCloud = (ImageView) mLoginStatus.findViewById(R.id.csyun);
        mBtnLoginOpen = (Button) mLoginStatus.findViewById(R.id.btnloginopencloud);
        mBtnLoginOpen.setOnClickListener(mClick);
        mOpenStatus = (ViewGroup) mLoginStatus.findViewById(R.id.openstatus);
        // Stays hidden until statusLoginPayed shows it.
        mOpenStatus.setVisibility(View.GONE);

        mBanner = (ImageView) getView().findViewById(R.id.csbanner);
        mBanner.setAdjustViewBounds(true);
        // The footer's first child is taken as the link text, so the footer layout must keep that
        // text as child 0.
        mTerminate = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.activity_cloudservices_listviewfoot, null);
        mTerminateText = (TextView) mTerminate.getChildAt(0);
        mTerminateText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTerminateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.openBrower(v.getContext(), "https://support.google.com/googleplay/answer/2476088?hl=ja");
            }
        });
        // Both footers are added before setAdapter, which older Android versions require for
        // ListView footers.
        mListView.addFooterView(mTerminate);
        // placeholder
        View layoutPlaceholder = LayoutInflater.from(getActivity()).inflate(R.layout.including_home_tab_view_placeholder, mListView, false);
        mListView.addFooterView(layoutPlaceholder);

        mListView.setAdapter(mAdapter);

        mListenerManager = new CloudServicesManager();

        // With the switch on, content stays hidden until onPostRun receives the login text; with
        // it off, content shows at once with the default texts.
        if (mCloudTextSwitch) {
            mMainLayout.setVisibility(View.INVISIBLE);
            mProgressLayout.setVisibility(View.VISIBLE);
        } else {
            mMainLayout.setVisibility(View.VISIBLE);
            mProgressLayout.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Stops the banner first; only statusNoLogin restarts it, so the pager keeps playing only
     * while the logged-out panel is on screen.
     */
    final void checkStatus() {
        mViewPager.stopPlay();
        // Any user who is not paid, whether logged in or not, gets the logged-out panel; the
        // switch below runs only for paid users.
        if (!UserInfoHelper.isPayed(getActivity())) {
            statusNoLogin();
        } else {
            // Values other than -1, 0 and 1 leave the panel as it was, but initUserInfo still
            // runs.
            switch (UserInfoHelper.getPayStatus(getActivity())) {
                case -1: // 未购
                    statusNoPay();
                    break;
                case 0: // 已购
                    // A billing dialog still open on screen is closed once the purchase state
                    // reads as bought.
                    if (mGPBillingDialog != null && mGPBillingDialog.isShowing()) {
                        mGPBillingDialog.dismiss();
                    }
                    statusLoginPayed();
                    break;
                case 1: // 过期
                    statusOutDate();
                    break;
            }
            initUserInfo();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_GO_TO_LOGIN_FROM_HERE, goToLoginFromHere);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // All four conditions must hold; the flag is cleared before the billing screen opens so
        // the next visibility change does not open it again.
        if (goToLoginFromHere && isVisibleToUser && SessionManager.getSession(getActivity()).isOpened() && !UserInfoHelper.isPayed(getActivity())) {
            goToLoginFromHere = false;
            showGPBillingDialog();
        }

        // After the super call this equals isVisibleToUser, so data loads the first time the tab
        // is shown and not before.
        if(getUserVisibleHint() && !mHasLoadData){
            loadData();
        }

        if(isVisibleToUser){
            // The pager may be null because this hint can arrive before initValueAndAction has
            // bound it; stopping first means playback always restarts from a stopped state.
            if(mViewPager != null) {
                mViewPager.stopPlay();
                mViewPager.startPlay();
            }
        }else{
            if(mViewPager != null) {
                mViewPager.stopPlay();
            }
        }
    }

    private void statusNoLogin() {
        // A default banner adapter is created once; onPostRun may later replace it with one built
        // from the server banner list.
        if(mBannerAdapter == null){
            mBannerAdapter = new CloudBannerAdapter(getActivity());
            mViewPager.setAdapter(mBannerAdapter);
        }
        mViewPager.startPlay();
        mLogoutStatus.setVisibility(View.VISIBLE);
        mLoginStatus.setVisibility(View.GONE);
        // Until the login text has loaded, the spinner takes the button's place so the button
        // never shows stale text.
        if (mLoginTextLoad) {
            mLoginProgressBar.setVisibility(View.INVISIBLE);
            mBtnOpenCloud.setVisibility(View.VISIBLE);
            // The tag is cleared first, so a free-trial tag from a past pass cannot survive.
            // Example: text "Try" with isFree true gives text "Try" and the trial tag; empty text
            // gives the default string with no tag even if isFree is true.
            mBtnOpenCloud.setTag(null);
            if (mLoginText != null && mLoginText.length() > 0) {
                mBtnOpenCloud.setText(mLoginText);
                if (isFree) {
                    mBtnOpenCloud.setTag(TAG_FREE_TRAIL);
                }
            } else {
                mBtnOpenCloud.setText(R.string.instruction_cloudservices_open);
            }
        } else {
            mLoginProgressBar.setVisibility(View.VISIBLE);
            mBtnOpenCloud.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Paid flag set but status -1: the logged-in panel shows the "open soon" hint, and both the
     * renew button and the cloud icon are hidden.
     */
    private void statusNoPay() {
        mLogoutStatus.setVisibility(View.GONE);
        mLoginStatus.setVisibility(View.VISIBLE);
        mOpenStatus.setVisibility(View.GONE);
        mBtnLoginOpen.setVisibility(View.INVISIBLE);
        mHintCloud.setVisibility(View.GONE);
        mBtnLoginOpen.setText(R.string.setting_cloud_opensoon);
        mUserInfo.setText(R.string.setting_cloud_openhint);
    }

    private void statusLoginPayed() {
        mLogoutStatus.setVisibility(View.GONE);
        mLoginStatus.setVisibility(View.VISIBLE);
        mOpenStatus.setVisibility(View.VISIBLE);
        // Subscription billing hides the renew button; other paid users see it, and a tap opens
        // the billing screen through mClick.
        if (UserInfoHelper.isSubscribeBill(getActivity())) {
            mBtnLoginOpen.setVisibility(View.INVISIBLE);
        } else {
            mBtnLoginOpen.setVisibility(View.VISIBLE);
        }
        mBtnLoginOpen.setText(R.string.setting_cloud_renew);
        // Shows the membership end time from UserInfoHelper in place of a hint string.
        mUserInfo.setText(UserInfoHelper.getVipEndTime(getActivity()));
        mHintCloud.setVisibility(View.VISIBLE);
        mHintCloud.setImageResource(R.drawable.cloudservices_icon_openstatus);

    }

    /**
     * Expired: the renew label is set but the button stays invisible, and the hint icon replaces
     * the open-status icon.
     */
    private void statusOutDate() {
        mLogoutStatus.setVisibility(View.GONE);
        mLoginStatus.setVisibility(View.VISIBLE);
        mOpenStatus.setVisibility(View.GONE);
        mBtnLoginOpen.setVisibility(View.INVISIBLE);
        mBtnLoginOpen.setText(R.string.setting_cloud_renew);
        mUserInfo.setText(R.string.setting_cloud_endhint);
        mHintCloud.setVisibility(View.VISIBLE);
        mHintCloud.setImageResource(R.drawable.cloudservices_icon_hint);
    }

    private void initUserInfo() {
        User user = SessionManager.getSession(getActivity()).getUserInfo();
        // With no user info, the previous name and portrait stay as they were.
        if (user != null) {
            mUserName.setText(user.userName);
            // Picasso loads the portrait URL asynchronously into the image view.
            Picasso.with(getActivity()).load(user.portrait).into(mLoginImage);
        }
    }

    final void showLogoutDialog() {
        final LogoutDialog dialog = new LogoutDialog(getActivity(), R.style.setting_dialog);
        dialog.setListener(new LogoutDialog.DialogLogoutListener() {

            @Override
            public void onClick(View v) {
                // Cancel only dismisses; confirm closes the session, refreshes ad-filter data,
                // rebuilds the list using the payment state read after the close, and tells the
                // tab observers to drop the premium label.
                switch (v.getId()) {
                    case R.id.csbtncancle:
                        UserLog.addCount(getActivity(), 761);
                        dialog.dismiss();
                        break;
                    case R.id.csbtnconfirm:
                        UserLog.addCount(getActivity(), 760);
                        SessionManager.getSession(getActivity()).close();
                        dialog.dismiss();
                        AdFilterHelper.getInstance().updateData();
                        mAdapter.setData(getList(mCloudTextData));
                        // Here this is the dialog listener instance, passed as the event source.
                        ViewPagerTabsUIEventObject viewPagerTabsUIEventObject = new ViewPagerTabsUIEventObject(this, ViewPagerTabsUIEventObject.EventType.PREMIUM_LABEL_OFF);
                        ViewPagerTabsObservable.sInstance.notice(viewPagerTabsUIEventObject);
                        break;
                }
            }
        });
        dialog.show();
    }

    /**
     * Starts the cloud login activity with an extra asking it to show billing, rather than showing
     * a dialog in this fragment.
     */
    final void showGPBillingDialog() {
        Intent intent = CloudServiceLoginActivity.newIntent(getActivity());
        intent.putExtra("key_show_billing_dialog", true);
        startActivity(intent);
    }


    private void showLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new Dialog(getActivity(), R.style.popupSettingdialogNoTitleDialog);
            mLoadingDialog.setContentView(R.layout.skinstore_progressbar);
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }
        if (!mLoadingDialog.isShowing()) {
            try {
                mLoadingDialog.show();
            } catch (Exception e) {
            }
        }
    }

    private CloudTextData getDefaultCloudText() {
        CloudTextData textdata = new CloudTextData();
        textdata.login_text = getString(R.string.instruction_cloudservices_open);
        // isFree is false when this runs from onActivityCreated, so this gives "0".
        textdata.is_free = isFree ? "1" : "0";
        //默认：非会员
        textdata.title_skin = getString(R.string.setting_cloud_skin_title);
        textdata.desc_skin = getString(R.string.setting_cloud_skin_summary);
        textdata.title_dict = getString(R.string.setting_cloud_words);
        textdata.desc_dict = getString(R.string.setting_cloud_words_summary);
        textdata.title_dictsync = getString(R.string.setting_dictionary_sync_title);
        textdata.desc_dictsync = getString(R.string.setting_dictionary_sync_title_desc);
        textdata.title_translate = getString(R.string.setting_cloud_tran);
        textdata.desc_translate = getString(R.string.setting_cloud_tran_summary);
        textdata.title_noad = getString(R.string.setting_cloud_removead);
        textdata.desc_noad = getString(R.string.setting_cloud_removead_summary);
        textdata.title_manner = getString(R.string.setting_cloud_fixword_title);
        textdata.desc_manner = getString(R.string.setting_cloud_fixword_summary);

        // 会员：同上
        textdata.p_title_skin = getString(R.string.setting_cloud_skin_title);
        textdata.p_desc_skin = getString(R.string.setting_cloud_skin_summary);
        textdata.p_title_dict = getString(R.string.setting_cloud_words);
        textdata.p_desc_dict = getString(R.string.setting_cloud_words_summary);
        textdata.p_title_dictsync = getString(R.string.setting_dictionary_sync_title);
        textdata.p_desc_dictsync = getString(R.string.setting_dictionary_sync_title_desc);
        textdata.p_title_translate = getString(R.string.setting_cloud_tran);
        textdata.p_desc_translate = getString(R.string.setting_cloud_tran_summary);
        textdata.p_title_noad = getString(R.string.setting_cloud_removead);
        textdata.p_desc_noad = getString(R.string.setting_cloud_removead_summary);
        textdata.p_title_manner = getString(R.string.setting_cloud_fixword_title);
        textdata.p_desc_manner = getString(R.string.setting_cloud_fixword_summary);
        return textdata;
    }

    final List<CloudServicesListItem> getList(CloudTextData cloudTextdata) {
        // The paid flag is read once, so titles reflect the state when the list is built; the
        // click handlers re-read the pay status at click time for their log counters.
        boolean isPayed = UserInfoHelper.isPayed(getActivity());
        List<CloudServicesListItem> v = new ArrayList<CloudServicesListItem>();
        final CloudServicesListItem skinItem = new CloudServicesListItem();
        skinItem.iconLeft = R.drawable.setting_cloud_skin_icon;
        skinItem.title = isPayed ? cloudTextdata.p_title_skin : cloudTextdata.title_skin;
        skinItem.summary = isPayed ? cloudTextdata.p_desc_skin : cloudTextdata.desc_skin;
        skinItem.iconRight = R.drawable.setting_icon_arrow;
        skinItem.click = new View.OnClickListener() {
            public void onClick(final View view) {
                // Each item logs one of two counters, depending on whether pay status is 0 at
                // click time, before opening its screen with its title, summary and forwarded
                // entry flags.
                if (UserInfoHelper.getPayStatus(getActivity()) == 0) {
                    UserLog.addCount(getActivity(), 1078);
                } else {
                    UserLog.addCount(getActivity(), 1077);
                }
                Intent intent = new Intent(getActivity(), CloudSkinActivity.class);
                intent.putExtra("text_title", skinItem.title);
                intent.putExtra("text_desc", skinItem.summary);
                startActivity(addExtra(intent));
            }
        };
        v.add(skinItem);

        final CloudServicesListItem dictItem = new CloudServicesListItem();
        dictItem.iconLeft = R.drawable.setting_icon_cloudwords;
        dictItem.title = isPayed ? cloudTextdata.p_title_dict : cloudTextdata.title_dict;
        dictItem.summary = isPayed ? cloudTextdata.p_desc_dict : cloudTextdata.desc_dict;
        dictItem.iconRight = R.drawable.setting_icon_arrow;
        dictItem.click = new View.OnClickListener() {
            public void onClick(final View view) {
                if (UserInfoHelper.getPayStatus(getActivity()) == 0) {
                    UserLog.addCount(getActivity(), 757);
                } else {
                    UserLog.addCount(getActivity(), 743);
                }
                Intent intent = new Intent(getActivity(), DictDetailActivity.class);
                intent.putExtra("text_title", dictItem.title);
                intent.putExtra("text_desc", dictItem.summary);
                // Request code 100 is passed, but onActivityResult acts only on the result code.
                startActivityForResult(addExtra(intent), 100);
            }
        };
        v.add(dictItem);

        final CloudServicesListItem ocr = new CloudServicesListItem();
        ocr.iconLeft = R.drawable.setting_icon_ocr;
        // OCR texts always come from resources, so server text data has no effect on this entry.
        ocr.title = getString(R.string.setting_cloud_ocr_title);
        ocr.summary = getString(R.string.setting_cloud_ocr_summary);
        ocr.iconRight = R.drawable.setting_icon_arrow;
        ocr.click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserInfoHelper.getPayStatus(getActivity()) == 0) {
                    UserLog.addCount(getActivity(), 2190);
                } else {
                    UserLog.addCount(getActivity(), 2189);
                }
                Intent intent = new Intent(getActivity(), OCREntryActivity.class);
                startActivityForResult(addExtra(intent), 100);
            }
        };
        v.add(ocr);

        final CloudServicesListItem fixwordItem = new CloudServicesListItem();
        fixwordItem.iconLeft = R.drawable.setting_icon_cloudfixword;
        fixwordItem.title = isPayed ? cloudTextdata.p_title_manner : cloudTextdata.title_manner;
        fixwordItem.summary = isPayed ? cloudTextdata.p_desc_manner : cloudTextdata.desc_manner;
        fixwordItem.iconRight = R.drawable.setting_icon_arrow;
        fixwordItem.click = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserInfoHelper.getPayStatus(getActivity()) == 0) {
                    UserLog.addCount(getActivity(), 1442);
                } else {
                    UserLog.addCount(getActivity(), 1443);
                }
                Intent intent = new Intent(getActivity(), CloudFixwordActivity.class);
                intent.putExtra("text_title", fixwordItem.title);
                intent.putExtra("text_desc", fixwordItem.summary);
                startActivity(addExtra(intent));
            }
        };
        v.add(fixwordItem);

        final CloudServicesListItem dictSyncItem = new CloudServicesListItem();
        dictSyncItem.iconLeft = R.drawable.setting_icon_cloudsyn;
        dictSyncItem.title = isPayed ? cloudTextdata.p_title_dictsync : cloudTextdata.title_dictsync;
        dictSyncItem.summary = isPayed ? cloudTextdata.p_desc_dictsync : cloudTextdata.desc_dictsync;
        dictSyncItem.iconRight = R.drawable.setting_icon_arrow;
        dictSyncItem.click = new View.OnClickListener() {
            public void onClick(final View view) {
                if (UserInfoHelper.getPayStatus(getActivity()) == 0) {
                    UserLog.addCount(getActivity(), 758);
                } else {
                    UserLog.addCount(getActivity(), 746);
                }
                Intent intent = new Intent(getActivity(), SettingDictSyncActivity.class);
                intent.putExtra("text_title", dictSyncItem.title);
                intent.putExtra("text_desc", dictSyncItem.summary);
                startActivity(addExtra(intent));
            }
        };
        v.add(dictSyncItem);

        final CloudServicesListItem translateItem = new CloudServicesListItem();
        translateItem.iconLeft = R.drawable.setting_icon_cloudtran;
        translateItem.title = isPayed ? cloudTextdata.p_title_translate : cloudTextdata.title_translate;
        translateItem.summary = isPayed ? cloudTextdata.p_desc_translate : cloudTextdata.desc_translate;
        translateItem.iconRight = R.drawable.setting_icon_arrow;
        translateItem.click = new View.OnClickListener() {
            public void onClick(final View view) {
                if (UserInfoHelper.getPayStatus(getActivity()) == 0) {
                    UserLog.addCount(getActivity(), 759);
                } else {
                    UserLog.addCount(getActivity(), 748);
                }
                Intent intent = new Intent(getActivity(), TranslateActivity.class);
                intent.putExtra("text_title", translateItem.title);
                intent.putExtra("text_desc", translateItem.summary);
                startActivity(addExtra(intent));
            }
        };
        v.add(translateItem);

        final CloudServicesListItem adFilterItem = new CloudServicesListItem();
        adFilterItem.iconLeft = R.drawable.ic_removead;
        adFilterItem.title = isPayed ? cloudTextdata.p_title_noad : cloudTextdata.title_noad;
        adFilterItem.summary = isPayed ? cloudTextdata.p_desc_noad : cloudTextdata.desc_noad;
        adFilterItem.iconRight = R.drawable.setting_icon_arrow;
        adFilterItem.type = CloudServicesListItem.CSType.Checkbox;

        // -1 marks an unpaid user; paid users get 1 or 0 from the ad filter's current default.
        adFilterItem.switchStatus = -1;
        if (UserInfoHelper.isPayed(getActivity())) {
            adFilterItem.switchStatus = AdFilterHelper.getInstance().getDefaultOnOff() ? 1 : 0;
        }
        adFilterItem.click = new View.OnClickListener() {
            public void onClick(final View view) {
                // The listener acts only for unpaid users: it turns the ad-filter default on and
                // opens billing if the user is still unpaid; for 0 or 1 this listener does
                // nothing.
                if (adFilterItem.switchStatus == -1) {
                    UserLog.addCount(getActivity(), 750);
                    AdFilterHelper.getInstance().setDefaultOnOff(true);
                    if (!UserInfoHelper.isPayed(getActivity())) {
                        showGPBillingDialog();
                    }
                }
            }
        };
        v.add(adFilterItem);

        return v;
    }

    final Intent addExtra(Intent intent) {
        // Setting takes precedence over ad, so only one flag is forwarded. Example: both true
        // means only KEY_ISFROMSETTING is added.
        if (getActivity().getIntent().getBooleanExtra(KEY_ISFROMSETTING, false)) {
            intent.putExtra(KEY_ISFROMSETTING, true);
        } else if (getActivity().getIntent().getBooleanExtra(KEY_ISFROMAD, false)) {
            intent.putExtra(KEY_ISFROMAD, true);
        }
        return intent;
    }

    private int getEntranceValue() {
        return getActivity().getIntent() != null ? (getActivity().getIntent().getIntExtra(KEY_ENTRANCE, 1002)) : 1003;
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        // Panel and list are rebuilt on every resume so payment changes made in other screens show
        // up; checkStatus runs before the listener is registered.
        checkStatus();
        SessionManager.getSession(getActivity()).registerSessionListener(CloudFragment.this);
        AdFilterHelper.getInstance().updateData();
        mAdapter.setData(getList(mCloudTextData));
        super.onResume();
        // Same deferred billing check as setUserVisibleHint, for the case where the tab is already
        // visible when the fragment resumes.
        if (goToLoginFromHere && SessionManager.getSession(getActivity()).isOpened() && !UserInfoHelper.isPayed(getActivity())) {
            showGPBillingDialog();
            goToLoginFromHere = false;
        } else {
            if (null != getActivity().getIntent() && getActivity().getIntent().getBooleanExtra(KEY_SHOW_JUMP_TO_LOGIN_DIALOG, false)) {
                // The extra is reset on the activity's intent so the login screen opens once
                // rather than on every resume.
                getActivity().getIntent().putExtra(KEY_SHOW_JUMP_TO_LOGIN_DIALOG, false);
                Intent intent = new Intent(getActivity(), JumpToLoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors the registration in onResume, so session callbacks stop while the fragment is
        // paused.
        SessionManager.getSession(getActivity()).unregisterSessionListener(CloudFragment.this);
    }

    @Override
    public void onPreRun(String key) {
    }

    @Override
    public void onPostRun(String key, Object object) {
        if (KEY_GET_LOGIN_TEXT.equals(key)) {
            // Set whatever the result, so a failed request still replaces the spinner with the
            // default button text.
            mLoginTextLoad = true;
            if (object != null && object instanceof CloudTextData) {
                CloudTextData cloudTextData = (CloudTextData) object;
                mLoginText = cloudTextData.login_text;
                isFree = "1".equals(cloudTextData.is_free);
                // Without the switch, only the button text and free flag are taken and the list
                // keeps its default texts.
                if (mCloudTextSwitch) {
                    mCloudTextData = (CloudTextData) object;
                    mAdapter.setData(getList(mCloudTextData));
                    mAdapter.notifyDataSetChanged();
                }
            }
            // Reveals the content that initValueAndAction hid behind the progress view when the
            // switch was on.
            mMainLayout.setVisibility(View.VISIBLE);
            mProgressLayout.setVisibility(View.INVISIBLE);
            // Re-run so statusNoLogin picks up the new text and free-trial tag.
            checkStatus();
        } else if (KEY_GET_BANNER_LIST.equals(key) && object != null) {
            List list = (List) object;
            // An empty list keeps the current adapter; a non-empty one replaces it, with the pager
            // cleared to null before the new adapter is attached.
            if (list.size() > 0) {
                mBannerAdapter = new CloudBannerAdapter(getActivity(), list);
                mViewPager.setAdapter(null);
                mViewPager.setAdapter(mBannerAdapter);
            }
        }
    }

    @Override
    public void onSessionChanged(int session_state, Exception excep) {
        // Both session callbacks ignore their arguments and re-evaluate the whole panel.
        checkStatus();
    }

    @Override
    public void onUserInfoChanged(User userInfo) {
        checkStatus();
    }

    private void logout() {
        Toast.makeText(getActivity(), R.string.login_failure, Toast.LENGTH_LONG).show();
        SessionManager.getSession(getActivity()).close();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pager is stopped on destroy so it stops advancing once the fragment is gone.
        if(mViewPager != null) {
            mViewPager.stopPlay();
        }
        // Resets the login-text state and unregisters both callbacks, so a late request result
        // does not reach this destroyed fragment.
        mLoginTextLoad = false;
        mLoginText = null;
        SimejiRunnable.unRegisterCallback(KEY_GET_LOGIN_TEXT);
        SimejiRunnable.unRegisterCallback(KEY_GET_BANNER_LIST);
        // Uses the application context to trigger one more user-info refresh after the fragment is
        // gone.
        SessionManager.getSession(getActivity().getApplicationContext()).refreshUserInfo();
    }
}
