/*
 * Hosts the app's main screen, a five-tab pager of skin, ranking, stamp, cloud service and setting
 * pages. Intent extras choose the starting tab and may open feedback, translation, login or
 * billing screens. A shared red-point manager feeds the tab badges through the observer callback,
 * and selecting or resuming a tab clears that tab's badge. Each resume checks that the app's input
 * method is enabled and in use; if it is not, a dialog leads to the system input method picker,
 * and flags track the user's choice for usage counters. Leaving by home, recent apps or an
 * unconsumed back press syncs logs and ends the whole process.
 */
package jp.obdanor.simeji.home;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.OpenWnnSimeji;
import com.talrabex.android.input.simeji.util.BaiduSimeji;
import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.SimejiExtPreferences;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.baidu.passport.SessionManager;
import com.baidu.passport.entity.User;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.ad.StoreEntryAdView;
import jp.obdanor.simeji.cloudservices.CloudServiceLoginActivity;
import jp.obdanor.simeji.cloudservices.TranslateActivity;
import jp.obdanor.simeji.home.skin.SkinSharedActivity;
import jp.obdanor.simeji.inviteuser.InviteUserDataManager;
import jp.obdanor.simeji.inviteuser.InviteWriteCodeDialog;
import jp.obdanor.simeji.inviteuser.InvitationData;
import jp.obdanor.simeji.inviteuser.InvitationDataParser;
import jp.obdanor.simeji.newsetting.DialogFeedback;
import jp.obdanor.simeji.newsetting.dictionary.SettingUserFeedbackActivity;
import jp.obdanor.simeji.ranking.RankingMainFragment;
import jp.obdanor.simeji.redmark.ExtProcessRedPointManager;
import jp.obdanor.simeji.redmark.IRedPointsObserver;
import jp.obdanor.simeji.redmark.RedPointData;
import jp.obdanor.simeji.skin.SkinStoreFacade;
import jp.obdanor.simeji.usercenter.login.LoginActivity;
import jp.obdanor.simeji.userlog.UserLogFacade;
import jp.obdanor.simeji.util.Util;

/**
 * Next activity Skin/Stamp/Setting/Assistant
 */
public class HomeActivity extends BuyableActivity implements IRedPointsObserver {
    /**
     * Message code that mHandler turns into opening the system input method picker.
     */
    public static final int WHAT_SHOW_INPUT_METHOD_PICKER = 0;
    public static final String ARG_TAB = "arg_tab";
    public static final String ARG_SHOW_AD = "show_ad";
    public static final String ARG_SUBPAGE = "subpage";
    public static final String ARG_OPEN_ACCOUNT_LOGIN = "ARG_OPEN_ACCOUNT_LOGIN";
    public static final String EXTRA_OPEN_FEEDBACK = "extra_open_feedback";
    public static final String EXTRA_OPEN_NEW_FEEDBACK = "extra_open_new_feedback";
    public static final String EXTRA_OPEN_FROM_ICON = "extra_open_from_icon";
    public static final String EXTRA_OPEN_PREMIUM_TRANS = "extra_open_premium_trans";
    public static final String EXTRA_SHOW_BILLING_DIALOG = "extra_show_billing_dialog";
    public static final String SUB_TAB_PAGE_PREF = "sub_tab_page_";
    /**
     * Tab constants are pager page indices, and onPageSelected maps positions 0 to 4 onto them in
     * this same order.
     */
    public static final int TAB_SKIN = 0;
    public static final int TAB_RANKING = 1;
    public static final int TAB_STAMP = 2;
    public static final int TAB_CLOUD_SERVICE = 3;
    public static final int TAB_SETTING = 4;
    /**
     * Static, so the store entry ad loads at most once per process; the System.exit calls on home
     * and back reset it by ending the process.
     */
    private static boolean isLoadAd = false;
    ViewPagerTabGroupView tabGroup;
    public ViewPager viewPager;
    private StoreEntryAdView adview;
    /**
     * Set by the home-key receiver; onStop finishes the activity when it is true.
     */
    boolean isHomePressed = false;
    int mTab = 0;
    private int mRankingFromWhere = 0;
    private TabsAdapter adapter;

    private DialogFeedback mFeedbackDialog;
    /**
     * True from the picker dialog's positive button until focus returns with the input method in
     * use; onStop turns mGotoEnableSimeji on while it is set.
     */
    boolean mChangeToNormal = false;
    boolean mGotoEnableSimeji = false;
    /**
     * True while the picker dialog is showing, so leaving by home or recent apps still counts the
     * dialog as dismissed.
     */
    boolean mShowPickImeDialog = false;
    /**
     * Set by the open-from-icon extra and consumed once in onResume.
     */
    private boolean mOpenFromIcon;
    private Dialog mSelectInputDialog;
    private ViewGroup mFooterContainer;
    private boolean mShowPremiumTips = false;

    public static Intent newIntent(Context context) {
        return newIntent(context, 0);
    }

    public static Intent newIntent(Context context, int tab) {
        Intent intent = new Intent(context.getApplicationContext(), HomeActivity.class);
        intent.putExtra(ARG_TAB, tab);
        return intent;
    }

    /**
     * When openLogin is true, processExtraData also starts the login screen.
     */
    public static Intent newIntent(Context context, int tab, boolean openLogin) {
        Intent intent = new Intent(context.getApplicationContext(), HomeActivity.class);
        intent.putExtra(ARG_TAB, tab);
        intent.putExtra(ARG_OPEN_ACCOUNT_LOGIN, openLogin);
        return intent;
    }

    /**
     * Targets the ranking tab and attaches the stroke and log value as extras; this class reads
     * none of the three add extras itself.
     */
    public static Intent newAddRankingIntent(Context context, String stroke, int okLog) {
        Intent intent = new Intent(context.getApplicationContext(), HomeActivity.class);
        intent.putExtra(ARG_TAB, TAB_RANKING);
        intent.putExtra("arg_action_add", true);
        intent.putExtra("arg_action_add_log_ok", okLog);
        intent.putExtra("arg_action_add_stroke", stroke);
        return intent;
    }

    /**
     * Watches ACTION_CLOSE_SYSTEM_DIALOGS, whose reason extra separates a home press from a
     * recent-apps press; any other reason is ignored.
     */
    private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";
        String SYSTEM_HOME_KEY_LONG = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    // A picker dialog left open counts as dismissed, which matches the counter in
                    // the dialog's dismiss listener.
                    if (mShowPickImeDialog) {
                        mShowPickImeDialog = false;
                        UserLog.addCount(getApplicationContext(), 1161);
                    }
                    isHomePressed = true;
                    UserLogFacade.syncData();
                    ExtProcessRedPointManager.getInstance().release();
                    // Ends the whole process, so onStop and onDestroy may not run; this is why
                    // logs are synced and red points released just before.
                    System.exit(0);
                } else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
                    if (mShowPickImeDialog) {
                        mShowPickImeDialog = false;
                        UserLog.addCount(getApplicationContext(), 1161);
                    }
                    isHomePressed = true;
                    UserLogFacade.syncData();
                    ExtProcessRedPointManager.getInstance().release();
                    System.exit(0);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        SkinStoreFacade.prepareSelfSkinMaxId(HomeActivity.this);
        // Increments a stored count of how many times this screen has been created.
        SimejiExtPreferences.saveInt(this, "key_invitation_show_times", 1 + SimejiExtPreferences.getInt(this, "key_invitation_show_times", 0));

        tabGroup = (ViewPagerTabGroupView) findViewById(R.id.tab_group);
        tabGroup.setOnPageChangeListener(tabPageChangeListener);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        adapter = new TabsAdapter(this, getSupportFragmentManager());
        // A limit of count minus one keeps every tab's fragment alive, so no page is destroyed
        // while swiping.
        viewPager.setOffscreenPageLimit(adapter.getCount() - 1);
        viewPager.setAdapter(adapter);
        // The adapter is set on the pager before the tab group is bound to it.
        tabGroup.setViewPager(viewPager);
        mTab = getIntent().getIntExtra(ARG_TAB, 0);
        if (mTab == TAB_RANKING && getIntent() != null) {
            mRankingFromWhere = getIntent().getIntExtra("fromWhere", 0);
        }

        mFooterContainer = (ViewGroup) findViewById(R.id.home_footer_container);

        // Unregistered in onDestroy.
        registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        // Runs after mTab is read, because the ad only loads when the screen starts on the skin
        // tab.
        loadAd();
        ExtProcessRedPointManager.getInstance().initSettingContainerRedPoints(this);
        // Registers for each first-page red point so that notifyRedPointChange redraws the badges.
        for (int i = 0; i < ExtProcessRedPointManager.SETTING_FIRST_PAGE_POINTS.length; ++i) {
            ExtProcessRedPointManager.getInstance().registerRedPointObserver(ExtProcessRedPointManager.SETTING_FIRST_PAGE_POINTS[i], this);
        }

        processExtraData();

        // Badges are drawn after processExtraData has chosen the tab.
        setupRedpoint();

        User user = SessionManager.getSession(this).getUserInfo();
        if (user != null && !TextUtils.isEmpty(user.mobile)) {
            UserLog.addCount(this.getApplicationContext(), 2183);
        }

        initInvitation();
    }

    /**
     * True only when the ad view exists in the layout and is visible.
     */
    public boolean isAdShowing() {
        return findViewById(R.id.entry_adview) != null && findViewById(R.id.entry_adview).getVisibility() == View.VISIBLE;
    }

    public void loadAd() {
        Intent intent = getIntent();
        // Loads once per process, only if the intent does not turn the ad off (the extra defaults
        // to true) and only on the skin tab.
        if ((!isLoadAd) && (intent == null || intent.getBooleanExtra(ARG_SHOW_AD, true)) && mTab == TAB_SKIN) {
            Logging.D("AD", "load store entry ad.");
            adview = (StoreEntryAdView) findViewById(R.id.entry_adview);
            adview.loadAdView();
            isLoadAd = true;
            UserLogFacade.addCount("store_entry");
        }
    }

    /**
     * If the invitation badge flag is already stored, it only redraws badges. Otherwise, when an
     * invite code exists, it fetches invitation data off the main thread and compares the fetched
     * invite count with the stored invited count; for example, stored 2 and fetched 3 saves the
     * flag and shows the setting-tab badge. A null or other-typed result changes nothing.
     */
    public void initInvitation() {
        if (InviteUserDataManager.getInstance().canShowInvitation(this)) {
            if (SimejiExtPreferences.getBoolean(this, "key_invitation_show_red_point", false)) {
                setupRedpoint();
            } else {
                final String code = InviteUserDataManager.getInstance().getInvitedCode(this, "");
                if (code != null && !"".equals(code)) {
                    final int invitedCount = InviteUserDataManager.getInstance().getInvitedCount(this);
                    new AsyncTask() {
                        @Override
                        protected Object doInBackground(Object[] objects) {
                            return InvitationDataParser.getInvitationData();
                        }

                        @Override
                        protected void onPostExecute(Object o) {
                            if (o != null && o instanceof InvitationData) {
                                InvitationData data = (InvitationData) o;
                                if (data.inviteCount > invitedCount && tabGroup != null) {
                                    SimejiExtPreferences.saveBoolean(HomeActivity.this, "key_invitation_show_red_point", true);
                                    setupRedpoint();
                                }
                            }
                        }
                    }.execute();
                }
            }
        }
    }

    /**
     * Walks the manager's first-page red points and maps each index to a tab position: 0 to skin,
     * 1 to stamp, 2 to translate, 3 to ranking and 4 to setting. A point with no data leaves its
     * badge unchanged. After that, the invitation badge may be forced onto the setting tab.
     */
    final void setupRedpoint() {
        int position = 0;
        for (int i = 0; i < ExtProcessRedPointManager.SETTING_FIRST_PAGE_POINTS.length; ++i) {
            switch (i) {
                case 0:
                    position = 0;//Skin
                    break;
                case 1:
                    position = 2;//Stamp
                    break;
                case 2:
                    position = 3;//Translate
                    break;
                case 3:
                    position = 1;//Ranking
                    break;
                case 4:
                    position = 4;//Settings
                    break;
            }
            RedPointData redPointData = ExtProcessRedPointManager.getInstance().getRedPointData(ExtProcessRedPointManager.SETTING_FIRST_PAGE_POINTS[i]);
            if (redPointData != null) {
                tabGroup.setRedPointAtPosition(position, redPointData.reallyShow);
            }
        }

        // key_invitation_show_new defaults to true, so this badge shows until that preference is
        // stored as false.
        if (InviteUserDataManager.getInstance().canShowInvitation(this)
                && (
                SimejiExtPreferences.getBoolean(this, "key_invitation_show_red_point", false)
                        || SimejiExtPreferences.getBoolean(this, "key_invitation_show_new", true))) {
            tabGroup.setRedPointAtPosition(TAB_SETTING, true);
        }
    }

    /**
     * Applies the current intent. It sets mTab and moves the pager without animation, then acts on
     * at most one of the feedback, new-feedback, icon and premium-translate flags, because they
     * are chained with else-if.
     */
    private void processExtraData() {
        Intent intent = getIntent();

        if (viewPager != null && intent != null) {
            mTab = intent.getIntExtra(ARG_TAB, TAB_SKIN);
            viewPager.setCurrentItem(mTab, false);
            if (mTab == TAB_RANKING && intent != null) {
                mRankingFromWhere = intent.getIntExtra("fromWhere", 0);
            }
            if (intent.getBooleanExtra(EXTRA_OPEN_FEEDBACK, false)) {
                openFeedbackDialog();
            } else if (intent.getBooleanExtra(EXTRA_OPEN_NEW_FEEDBACK, false)) {
                openNewFeedback();
            } else if (intent.getBooleanExtra(EXTRA_OPEN_FROM_ICON, false)) {
                UserLog.addCount(this, 384);
                mOpenFromIcon = true;
            } else if (intent.getBooleanExtra(EXTRA_OPEN_PREMIUM_TRANS, false)) {
                onTranslateActivity();
            }

            // Closes a visible entry ad when the screen was opened from an ad.
            if (intent.getBooleanExtra("key_isfromad", false) && adview != null && adview.getVisibility() == View.VISIBLE) {
                adview.closeAd();
            }
            // A data URI with the cloud-service scheme overrides the chosen tab with page 3, the
            // cloud service tab.
            if (getIntent() != null && getIntent().getData() != null && getIntent().getData().getScheme().equals("simejicloudservice")) {
                viewPager.setCurrentItem(3, false);
            }
            if (intent != null && intent.getBooleanExtra(ARG_OPEN_ACCOUNT_LOGIN, false)) {
                intent = LoginActivity.newIntent(getApplicationContext());
                startActivity(intent);
            }
        }

        // Runs even when the pager or intent is null; the helper checks for a null intent itself.
        ifShowBillingDialogDirectly(intent);
    }

    private void ifShowBillingDialogDirectly(Intent intent) {
        if (intent != null && intent.getBooleanExtra(EXTRA_SHOW_BILLING_DIALOG, false)) {
            Intent billingIntent = CloudServiceLoginActivity.newIntent(this);
            billingIntent.putExtra("key_show_billing_dialog", true);
            startActivity(billingIntent);
        }
    }

    /**
     * setIntent is needed because processExtraData reads getIntent; without it, the extras of the
     * first intent would be applied again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        processExtraData();
    }

    /**
     * Builds the dialog once and reuses it. clear and show are called only when it is not already
     * showing, so a repeated request leaves an open dialog untouched.
     */
    private void openFeedbackDialog() {
        viewPager.setCurrentItem(TAB_SETTING, false);
        if (mFeedbackDialog == null) {
            mFeedbackDialog = new DialogFeedback(this, R.style.setting_dialog);
        }
        if (!mFeedbackDialog.isShowing()) {
            mFeedbackDialog.clear();
            mFeedbackDialog.show();
        }
    }

    /**
     * Switches to the setting tab first, so returning from the feedback screen lands there.
     */
    private void openNewFeedback() {
        viewPager.setCurrentItem(TAB_SETTING, false);
        Intent intent = new Intent(this, SettingUserFeedbackActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void onTranslateActivity() {
        viewPager.setCurrentItem(TAB_CLOUD_SERVICE, false);
        startActivity(new Intent(this, TranslateActivity.class));
    }

    /**
     * Only page selection matters. It records the new tab in mTab, adds that tab's usage count,
     * and then clears the selected tab's badge.
     */
    private ViewPager.OnPageChangeListener tabPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    mTab = TAB_SKIN;
                    UserLog.addCount(getApplicationContext(), 1116);
                    break;
                case 1:
                    mTab = TAB_RANKING;
                    Logging.D(RankingMainFragment.TAG, "hoemactivity:rankingtag");
                    UserLog.addCount(getApplicationContext(), 1117);
                    break;
                case 2:
                    mTab = TAB_STAMP;
                    UserLog.addCount(getApplicationContext(), 1118);
                    // Opening the stamp tab stores this preference as false, in the storage that
                    // allows access from several processes.
                    SimejiPreference.saveBooleanInMulti(App.instance, "key_v8,7_home_stamp", false);
                    break;
                case 3:
                    mTab = TAB_CLOUD_SERVICE;
                    UserLog.addCount(getApplicationContext(), 1119);
                    break;
                case 4:
                    mTab = TAB_SETTING;
                    UserLog.addCount(getApplicationContext(), 1120);
                    break;
                default:
                    break;
            }
            processRedPointByTab();
        }
    };

    @Override
    protected void onResume() {
        // Runs before super.onResume. Only the first launch from the icon jumps to settings, and
        // resetting the flag lets later resumes keep the user's tab.
        if (mOpenFromIcon && SimejiPreference.isFirstOpenFromIcon(this)) {
            SimejiPreference.setFirstOpenFromIcon(this);
            viewPager.setCurrentItem(TAB_SETTING, false);
            mOpenFromIcon = false;
        }

        super.onResume();

        // Offers the picker when the input method is either not in use or not enabled.
        if(!OpenWnnSimeji.isUsed(this) || !BaiduSimeji.isIMEEnable(this)){
            showInputMethodPicker();
        }

        processRedPointByTab();

        // Only the skin and setting tabs share their index in SETTING_FIRST_PAGE_POINTS; the
        // bounds check keeps mTab a valid index there.
        if ((mTab == TAB_SKIN || mTab == TAB_SETTING) && mTab < ExtProcessRedPointManager.SETTING_FIRST_PAGE_POINTS.length) {
            ExtProcessRedPointManager.getInstance().saveRedPointsChange(getBaseContext(), ExtProcessRedPointManager.SETTING_FIRST_PAGE_POINTS[mTab], false);
        }

        // The write-code dialog shows once; its preference is stored as false before showing, so
        // later resumes skip it.
        if (InviteUserDataManager.getInstance().canShowInvitation(this)) {
            int showTimes = SimejiExtPreferences.getInt(this, "key_invitation_show_times", 0);
            boolean showDialog = SimejiExtPreferences.getBoolean(this, "key_invitation_show_homewritecode", true);
            if (showDialog) {
                SimejiExtPreferences.saveBoolean(this, "key_invitation_show_homewritecode", false);
                new InviteWriteCodeDialog(this, 0).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // On the stamp tab the fragment may consume back first; otherwise the activity finishes,
        // logs are synced and the process exits.
        if (viewPager.getCurrentItem() != TAB_STAMP || !adapter.StampFragment.onBackPressed()) {
            super.onBackPressed();
            UserLogFacade.syncData();
            System.exit(0);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The positive choice followed by the activity stopping marks that the user went off to
        // enable the input method.
        if (mChangeToNormal)
            mGotoEnableSimeji = true;
        if (isHomePressed)
            finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mHomeKeyEventReceiver);
        ExtProcessRedPointManager.getInstance().release();
    }

    /**
     * Shows the system input method picker together with a guidance toast.
     */
    final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_SHOW_INPUT_METHOD_PICKER:
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showInputMethodPicker();
                    Util.showToast(getApplicationContext(), R.string.user_guide_select_simeji_default);
                    break;
            }
        }
    };

    /**
     * Does nothing when the app's input method is already current. The dialog is built lazily
     * once, and its buttons and dismiss listener set the flags that drive the usage counters.
     */
    private void showInputMethodPicker() {
        if (!BaiduSimeji.isSimejiInputMethod(this)) {
            if (null == mSelectInputDialog) {
                // The Builder constructor that takes a theme needs API 11, so API 10 and below use
                // the default theme.
                mSelectInputDialog = (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1 ?
                        new AlertDialog.Builder(HomeActivity.this)
                        : new AlertDialog.Builder(HomeActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_DARK))
                        .setTitle(getString(R.string.method_picker_popup_title))
                        .setMessage(getString(R.string.method_picker_popup_content))
                        .setNegativeButton(getString(R.string.method_picker_popup_nagetivebutton),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mGotoEnableSimeji = false;
                                        mChangeToNormal = false;
                                    }
                                })
                        .setPositiveButton(getString(R.string.method_picker_popup_positivebutton),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mChangeToNormal = true;
                                        // The system picker opens 100 ms later through mHandler
                                        // rather than inside this click callback.
                                        mHandler.sendEmptyMessageDelayed(WHAT_SHOW_INPUT_METHOD_PICKER, 100);
                                        UserLog.addCount(getApplicationContext(), 1162);

                                    }
                                })
                        .create();
                mSelectInputDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mShowPickImeDialog = false;
                        // Counts a dismissal unless the user chose the positive button and
                        // mGotoEnableSimeji is still false.
                        if (!(mChangeToNormal && !mGotoEnableSimeji)) {
                            UserLog.addCount(getApplicationContext(), 1161);
                        }
                    }
                });
            }

            if (!mSelectInputDialog.isShowing()) {
                UserLog.addCount(getApplicationContext(), 1160);
                mShowPickImeDialog = true;
                // Any exception from show is printed and swallowed, and mShowPickImeDialog stays
                // true.
                try {
                    mSelectInputDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // When focus returns and the input method is in use after a positive choice, the success
        // count is added once and the flag is cleared.
        if (hasFocus && OpenWnnSimeji.isUsed(getApplicationContext())) {
            if (mChangeToNormal) {
                mChangeToNormal = false;
                UserLog.addCount(getApplicationContext(), 1163);
            }
        }
    }

    /**
     * Replaces any earlier footer, so the container holds at most one child view.
     */
    public void showFooterView(View footerView) {
        mFooterContainer.setVisibility(View.VISIBLE);
        mFooterContainer.removeAllViews();
        mFooterContainer.addView(footerView);
    }

    /**
     * Hides the container and drops its child view.
     */
    public void dismissFooterView() {
        mFooterContainer.setVisibility(View.GONE);
        mFooterContainer.removeAllViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK for either request code forwards the returned extras to the skin-sharing
        // screen.
        if ((requestCode == 34322 && resultCode == RESULT_OK)
                || ((requestCode == 40001) && (resultCode == RESULT_OK))) {
            Bundle bundle = data.getExtras();
            Intent intent = new Intent(HomeActivity.this, SkinSharedActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * The addPoint value is ignored; every badge is redrawn from the manager's current data.
     */
    @Override
    public void notifyRedPointChange(boolean addPoint) {
        setupRedpoint();
    }

    public int getTab() {
        return mTab;
    }

    /**
     * The inverse of the mapping in setupRedpoint: it turns mTab into the manager's red-point
     * index and stores that point as seen. For example, TAB_RANKING (1) becomes index 3. An
     * unknown tab stays at -1, and the bounds check skips it and any index beyond the array.
     */
    final void processRedPointByTab() {
        int selectPosition = -1;
        switch (mTab) {
            case TAB_SKIN:
                selectPosition = 0;
                break;
            case TAB_STAMP:
                selectPosition = 1;
                break;
            case TAB_CLOUD_SERVICE:
                selectPosition = 2;
                break;
            case TAB_RANKING:
                selectPosition = 3;
                break;
            case TAB_SETTING:
                selectPosition = 4;
                break;
        }

        if (selectPosition >= 0 && selectPosition < ExtProcessRedPointManager.SETTING_FIRST_PAGE_POINTS.length) {
            ExtProcessRedPointManager.getInstance().saveRedPointsChange(getBaseContext(), ExtProcessRedPointManager.SETTING_FIRST_PAGE_POINTS[selectPosition], false);
        }
    }
}
