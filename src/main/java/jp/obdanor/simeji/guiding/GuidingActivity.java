/*
 * Runs the setup guide as a non-swipeable pager of four fragments: agreement, keyboard selection,
 * cloud option and a detail tour. On resume, setPage reads the saved guide state and whether the
 * keyboard is in use to pick the page, or leaves for the home screen once the guide has been
 * passed. Fragments report back through the shared GuidingCallback, which sets mCurrentPage and
 * calls gotoPage. The close dialog, the back key and the polling handler also drive this class,
 * and mNeedsToAdjustStepNumberToSystemState makes it re-check the step when the window regains
 * focus.
 */
package jp.obdanor.simeji.guiding;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.talrabex.android.input.simeji.OpenWnnSimeji;
import com.talrabex.android.input.simeji.controlpanel.ControlpanelUtil;
import com.talrabex.android.input.simeji.util.BaiduSimeji;
import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.SimejiMutiPreference;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.ArrayList;
import java.util.List;

import jp.obdanor.simeji.home.HomeActivity;
import jp.obdanor.simeji.kdb.adjust.KbdSizeAdjustUtils;
import jp.obdanor.simeji.util.DensityUtil;
import jp.obdanor.simeji.widget.dialog.MaterialDialog;

import sdk.init.tools.ActivityInitializer;

public class GuidingActivity extends FragmentActivity {

    public static final String TAG = GuidingActivity.class.getSimpleName();

    public static final String KEY_ISNOTDEFAULT = "key_isnotdefault";

    public static final String KEY_FROMONSTARTINOUTVIEW = "key_fromonstartinputview";

    /**
     * Page indices in mFragments, in the order initPager adds them; STEP5 has no page of its own.
     */
    public static final int STEP1 = 0;
    public static final int STEP2 = 1;
    public static final int STEP3 = 2;
    public static final int STEP4 = 3;
    public static final int STEP5 = 4;

    private GuidingViewPager mViewPager;

    List<Fragment> mFragments;

    /**
     * Step currently shown; the page-change and dialog listeners also read it, so it is set before
     * gotoPage switches the pager.
     */
    int mCurrentPage = 0;

    private SettingPoolingHandler mHandler;

    boolean mIsFromOnStartinputView;

    /**
     * Set when the user may be away choosing the keyboard in system settings; onWindowFocusChanged
     * then re-runs setPage and clears it.
     */
    boolean mNeedsToAdjustStepNumberToSystemState = false;

    public static final String KEY_ISNOTDEFAULT_RETURN = "key_isnotdefault_return";

    private boolean mIsNotDefault;

    ViewPager.OnPageChangeListener mOnPageChangeListener = new GuidingPageChangeListener(this);

    /**
     * Shared by the fragments through getmCallback; GuidingBaseFragment copies it when each view
     * is created.
     */
    public IClickListener mCallback = new GuidingCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityInitializer.attach(this);
        // init runs before the layout, so first-use flags and defaults are in place before any
        // page is built.
        init();
        setContentView(R.layout.activity_guiding_for_user);
        DensityUtil.initDensityConstants(this);

        // The handler must exist before initPager, which hands it to SelecteSimejiFragment.
        mHandler = new SettingPoolingHandler(this);

        initPager();

        Intent intent = getIntent();
        if (intent != null) {
            mIsNotDefault = intent.getBooleanExtra(KEY_ISNOTDEFAULT, false);
            mIsFromOnStartinputView = intent.getBooleanExtra(KEY_FROMONSTARTINOUTVIEW, false);
        }

        if (mIsFromOnStartinputView) {
            UserLog.addCount(374);
        }

        // The saved flag makes the delayed upload (180 * 1000 ms, three minutes) get scheduled
        // once across launches rather than on every onCreate.
        boolean sended = SimejiPreference.getBooleanPreference(getApplicationContext(), "opt_upload_three_minutes", false);
        if (!sended) {
            SimejiPreference.save(getApplicationContext(), "opt_upload_three_minutes", true);
            BaiduSimeji.sendUuInBackground(getApplicationContext(), -1, 180 * 1000L, 436);
        }
        BaiduSimeji.sendUserLogInBackground(getApplicationContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Attached before setPage so the page selection it makes goes through
        // GuidingPageChangeListener.
        mViewPager.setOnPageChangeListener(mOnPageChangeListener);
        setPage();
        if (mViewPager.getCurrentItem() == 0) {
            if (mIsNotDefault) {
                UserLog.setUU(98 + 344);
            } else {
                UserLog.setUU(98);
            }
        }
    }

    private void init() {
        // create the singleton early
        KbdSizeAdjustUtils.getInstance(getApplicationContext());

        // A saved success point counts as passing the guide, which setPage then treats as
        // finished.
        if (SimejiPreference.isPassedSuccessPoint(getApplicationContext())) {
            SimejiPreference.setGuidePass(getApplicationContext());
        }

        // First-use defaults: a flick toggle duration of 1000, the long-flick user flag and the
        // last-use day; flick_toggle is switched on only when no user id is stored.
        if (SimejiPreference.isFirstUse(this)) {
            Logging.D(TAG, "is first use");
            ControlpanelUtil.mIsFirstUser = true;
            SimejiPreference.mIsFirstUser = true;
            SimejiPreference.setFlickToggleDuration(getApplicationContext(), 1000);
            SimejiPreference.setNewLongFlickToggleUser(getApplicationContext(), true);

            SimejiPreference.setLastUseDay(this);
            PreferenceManager.getDefaultSharedPreferences(this);
            if (SimejiMutiPreference.getUserId(this) == null) {
                SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this).edit();
                edit.putBoolean("flick_toggle", true);
                edit.commit();
            }
        }
    }

    @Override
    protected void onPause() {
        BaiduSimeji.sendUuInBackground(getApplicationContext(), -1, -1L);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mFragments != null) {
            mFragments.clear();
            mFragments = null;
        }
    }

    private void initPager() {
        mViewPager = (GuidingViewPager) findViewById(R.id.guidingViewPager);
        mFragments = new ArrayList<Fragment>();
        SelecteSimejiFragment.init(mHandler);
        mFragments.add(AgreementFragment.newInstance());
        mFragments.add(SelecteSimejiFragment.newInstance());
        mFragments.add(UsingCloudFragment.newInstance());
        mFragments.add(GuidingDetailFragment.newInstance());
        mViewPager.setNoScroll(true);
        mViewPager.setAdapter(new GuidingFragmentPagerAdapter(getSupportFragmentManager(), mFragments));
    }

    private void setPage() {
        // A pending poll is cancelled first so it cannot relaunch the guide while the step is
        // being chosen.
        mHandler.cancelPollingImeSettings();
        // Once passed, the guide is left: the first time for the custom-skin tab, afterwards for
        // the home settings; both paths finish this activity.
        if (SimejiPreference.isGuidePass(this)) {
            if (!SimejiPreference.load(this, "key_has_goto_custom_skin", false)) {
                gotoCustomSkin();
            } else {
                gotoSetting();
            }
        } else {
            // Otherwise the step comes from state: first use shows the agreement, and a keyboard
            // already in use resumes at the cloud step, or at the detail step once
            // opt_cloud_engine is saved.
            if (SimejiPreference.isFirstUse(getApplicationContext())) {
                mCurrentPage = STEP1;
            } else {
                boolean isUsing = OpenWnnSimeji.isUsed(getApplicationContext());
                if (isUsing) {
                    Logging.D(TAG, "isusing");
                    if (SimejiPreference.isGuidePass(this)) {
                        gotoCustomSkin();
                    } else {
                        boolean pageFour = SimejiPreference.getBooleanPreference(getApplicationContext(), "opt_cloud_engine", false);
                        if (!pageFour) {
                            mCurrentPage = STEP3;
                        } else {
                            mCurrentPage = STEP4;
                        }
                    }
                } else {
                    Logging.D(TAG, "no selected");
                    // The keyboard is not in use yet, so selection is shown and the step is
                    // re-checked when focus returns from the system picker.
                    mCurrentPage = STEP2;
                    mNeedsToAdjustStepNumberToSystemState = true;
                }
            }
        }
        gotoPage();
    }

    public IClickListener getmCallback() {
        return mCallback;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Cleared before setPage so each request is handled once; setPage sets it again if the
        // keyboard is still not in use.
        if (hasFocus && mNeedsToAdjustStepNumberToSystemState) {
            Logging.D(TAG, "onWindowFocusChanged");
            mNeedsToAdjustStepNumberToSystemState = false;
            setPage();
        }
    }

    final void gotoPage() {
        // false jumps without the slide animation; scrolling is disabled on the pager, so only
        // code changes the page.
        mViewPager.setCurrentItem(mCurrentPage, false);
        switch (mCurrentPage) {
            case STEP1:
                UserLog.addCount(1147);
                break;
            case STEP2:
                UserLog.addCount(1151);
                break;
            case STEP3:
                UserLog.addCount(1154);
                break;
            case STEP4:
                UserLog.addCount(1157);
                break;
            case STEP5:
                break;
        }
    }

    /**
     * Saves key_has_goto_custom_skin so later setPage calls go to gotoSetting instead; clear-top
     * with single-top reuses an existing home activity, and the guide is finished.
     */
    final void gotoCustomSkin() {
        SimejiPreference.save(this, "key_has_goto_custom_skin", true);
        Intent intent = HomeActivity.newIntent(this, 0);
        intent.putExtra("sub_tab_page_0", 1);
        intent.putExtra("show_ad", false);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        startActivity(intent);
        finish();
    }

    /**
     * Unlike gotoCustomSkin, this shows the ad, marks the launch as from the icon, and neither
     * selects the skin sub-tab nor saves the key.
     */
    private void gotoSetting() {
        Intent intent = HomeActivity.newIntent(this, 0);
        intent.putExtra("show_ad", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.putExtra("extra_open_from_icon", true);
        startActivity(intent);
        finish();
    }

    final void showCloseDialog(final boolean gotoSkin) {
        int content = 0;
        // Steps before the cloud step get the first message; the cloud step and later get the
        // second.
        if (mCurrentPage < STEP3) {
            content = R.string.instruction_close_popup1;
        } else {
            content = R.string.instruction_close_popup2;
        }
        MaterialDialog dialog = new MaterialDialog.Builder(GuidingActivity.this, "", getString(R.string.control_panel_ok))
                .content(getString(content))
                .contentTextSize(20)
                .negativeText(R.string.control_panel_no)
                .buttonTextSize(16).build();

        // The listener closes the dialog and, on confirm, finishes this activity, opening the skin
        // screen first when gotoSkin is true.
        dialog.setClickListener(new GuidingDialogClickListener(this, dialog, gotoSkin));

        dialog.show();
    }

    /**
     * Picks the last enabled input method in the list, skipping null, empty and excluded ids. It
     * switches only if a keyboard instance exists and one was found; otherwise nothing changes.
     */
    final void changeInputMethod() {
        InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
        List<InputMethodInfo> list = inputMethodManager.getEnabledInputMethodList();
        String defaultIme = "";
        for (InputMethodInfo i : list) {
            String id = i.getId();
            if (id == null
                    || id.contains("simeji")
                    || id.contains("com.google.android.voicesearch.ime.VoiceInputMethodService")
                    || "".equals(id)) {
                continue;
            }
            defaultIme = i.getId();
        }
        OpenWnnSimeji ow = OpenWnnSimeji.getInstance();
        if (ow != null) {
            if (!"".equals(defaultIme)) {
                ow.switchInputMethod(defaultIme);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Up to the cloud step, confirming the close dialog only finishes the guide; on the detail
        // step it first opens the skin screen.
        if (mCurrentPage <= STEP3) {
            mCallback.showDialog(false);
        } else {
            mCallback.showDialog(true);
        }
    }

    /**
     * Called by SettingPoolingHandler once the keyboard is enabled; clear-top with single-top
     * brings the existing guide to the front instead of stacking another.
     */
    void invokeSetupWizardOfThisIme() {
        final Intent i = new Intent();
        i.setClass(this, GuidingActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        startActivity(i);

        // re-check the setup step when the window gets focus again
        mNeedsToAdjustStepNumberToSystemState = true;
    }
}
