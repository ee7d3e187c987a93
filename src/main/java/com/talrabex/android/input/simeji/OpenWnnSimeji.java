/*
 * Extends the OpenWnnJAJP input method service with cloud and katakana candidates, symbol and
 * candy candidate lists, Mushroom hand-offs, plug-in effects, theme and skin refreshes, keyboard
 * size and align layouts, and usage logging. Most features go through the synchronized onEvent:
 * keyboard views, delayed runnables and the service's own callbacks send OpenWnnEvent or
 * OpenWnnSimejiEvent codes, and each case either returns or falls through to the superclass
 * handler. The lifecycle callbacks set up and release the loggers, singletons, the three-thread
 * worker pool and the static sSelf instance, so most handlers assume onCreate has run and
 * onDestroy has not. External activities start from runnables posted on mHandler after the window
 * is asked to hide, and the editor package at that moment is kept in mMushroomTargetPackage. When
 * input later starts again in that package, a delayed commit lets commitMushroom commit the
 * replacement text or candidate list saved in shared preferences.
 */
package com.talrabex.android.input.simeji;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.talrabex.android.input.simeji.copy.CopyAndPasteManager;
import com.talrabex.android.input.simeji.framework.AbstractProviderDisplayer;
import com.talrabex.android.input.simeji.framework.ILauncher;
import com.talrabex.android.input.simeji.framework.core.PlusManager;
import com.talrabex.android.input.simeji.framework.imp.PopupProviderDisplayer;
import com.talrabex.android.input.simeji.framework.imp.SymbolPopupProviderDisplayer;
import com.talrabex.android.input.simeji.framework.imp.plus.GoogleSearchAdPlus;
import com.talrabex.android.input.simeji.framework.imp.plus.InputViewPlusFactory;
import com.talrabex.android.input.simeji.framework.imp.plus.OtherSearchAdPlus;
import com.talrabex.android.input.simeji.framework.imp.plus.WikiPlus;
import com.talrabex.android.input.simeji.framework.memory.MemoryManager;
import com.talrabex.android.input.simeji.gif.GifCommit;
import com.talrabex.android.input.simeji.kbd.AbstractKeyboardView;
import com.talrabex.android.input.simeji.kbd.KeyTopColorManager;
import com.talrabex.android.input.simeji.kbd.correct.KbdCorrectManager;
import com.talrabex.android.input.simeji.kbdpanel.popup.core.PopupDisplayManager;
import com.talrabex.android.input.simeji.kbdpanel.popup.core.imp.CloudPopupDialogForClick;
import com.talrabex.android.input.simeji.mashup.MushroomProxyActivity;
import com.talrabex.android.input.simeji.mashup.VoiceInputMushroomActivity;
import com.talrabex.android.input.simeji.mashup.WifiServer;
import com.talrabex.android.input.simeji.plugin.PluginWindow;
import com.talrabex.android.input.simeji.suggestion.SuggestionViewManager;
import com.talrabex.android.input.simeji.suggestion.cloud.CloudWordManager;
import com.talrabex.android.input.simeji.symbol.HotInfoDialog;
import com.talrabex.android.input.simeji.symbol.gif.GifSymbol;
import com.talrabex.android.input.simeji.util.BaiduSimeji;
import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.RecommendationUtil;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.talrabex.android.input.simeji.util.XmlLog;
import com.talrabex.android.input.simeji.suggestion.WnnWordUtil;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.obdanor.simeji.ClientSidePreference;
import jp.obdanor.simeji.FeedbackManager;
import jp.obdanor.simeji.ad.SceneFacade;
import jp.obdanor.simeji.ad.cache.AdCacheProvider;
import jp.obdanor.simeji.ad.log.AdLog;
import jp.obdanor.simeji.ad.news.HotNewsManager;
import jp.obdanor.simeji.ad.popin.PopinFacade;
import jp.obdanor.simeji.ad.scene.ScenceManager;
import jp.obdanor.simeji.ad.search.SearchSceneStatistic;
import jp.obdanor.simeji.ad.twitter.TwitterTopicManager;
import jp.obdanor.simeji.ad.twitter.TwitterTopicUtils;
import jp.obdanor.simeji.ad.utils.AdUtils;
import jp.obdanor.simeji.ad.ydn.YdnAdFacade;
import jp.obdanor.simeji.cloudinput.translation.CloudTranslationManager;
import jp.obdanor.simeji.cloudinput.translation.CloudTranslationParser;
import jp.obdanor.simeji.cloudinput.translation.CloudTranslationText;
import jp.obdanor.simeji.cloudservices.GuideToTranslate;
import jp.obdanor.simeji.cloudservices.fixedphrase.CloudFixedPhraseManager;
import jp.obdanor.simeji.egg.PluginEnter;
import jp.obdanor.simeji.egg.music.EggMusic;
import jp.obdanor.simeji.egg.music.EggMusicData;
import jp.obdanor.simeji.egg.music.EggMusicServerData;
import jp.obdanor.simeji.extdic.ExtendDictUtils;
import jp.obdanor.simeji.extdic.ExtendDictionary;
import jp.obdanor.simeji.heartservice.HeartService;
import jp.obdanor.simeji.home.HomeActivity;
import jp.obdanor.simeji.kdb.adjust.KbdSizeAdjustUtils;
import jp.obdanor.simeji.keyboard.SimejiKeyboardView;
import jp.obdanor.simeji.logsession.AppLog;
import jp.obdanor.simeji.logsession.GlobalValueUtils;
import jp.obdanor.simeji.logsession.InputData;
import jp.obdanor.simeji.logsession.InputLog;
import jp.obdanor.simeji.logsession.LogManager;
import jp.obdanor.simeji.logsession.OnScreenInputData;
import jp.obdanor.simeji.logsession.OnScreenInputLog;
import jp.obdanor.simeji.logsession.WordLog;
import jp.obdanor.simeji.logsession.WordLogData;
import jp.obdanor.simeji.music.MusicManager;
import jp.obdanor.simeji.newsetting.DialogFeedback;
import jp.obdanor.simeji.popupmenu.PopupMenuDialog;
import jp.obdanor.simeji.popupmenu.PopupMushroomDialog;
import jp.obdanor.simeji.preference.net.HttpManager;
import jp.obdanor.simeji.theme.ThemeManager;
import jp.obdanor.simeji.userlog.UserLogFacade;
import jp.co.cymera.openwnn.DefaultSoftKeyboard;
import jp.co.cymera.openwnn.OpenWnnEvent;
import jp.co.cymera.openwnn.OpenWnnJAJP;
import jp.co.cymera.openwnn.StrSegment;
import jp.co.cymera.openwnn.WnnWord;

import org.json.JSONArray;
import org.json.JSONException;

public class OpenWnnSimeji extends OpenWnnJAJP {
    /**
     * Bundle key that launchSettings stores the caller tag under; the LAUNCH_SETTINGS case passes
     * the literal strings equal to EXTRA_FROM_CLOUDIME (for mode 100) or EXTRA_FROM_SLIDESETTING
     * (for any other mode) as that tag.
     */
    public static final String EXTRA_LAUNCHSETTING = "extra_launchsetting";
    public static final String EXTRA_FROM_CLOUDIME = "extra_from_cloud_ime";
    public static final String EXTRA_FROM_SLIDESETTING = "extra_from_slidesetting";
    
    public static final String ACTION_INJECTION = "com.talrabex.android.simeji.ACTION_INJECTION";
    public static final String ACTION_INPUT = "com.talrabex.android.simeji.ACTION_INPUT";
    public static final String ACTION_INTERCEPT = "com.talrabex.android.simeji.ACTION_INTERCEPT";

    /**
     * Serves as the intent extra that carries the text handed to a Mushroom activity and as the
     * preference key that processMushroomOrCandy reads the replacement from; an empty string there
     * means there is nothing to commit.
     */
    public static final String REPLACE_KEY = "replace_key";
    /**
     * Preference key for a JSON array of strings that processCandy turns into the candy candidate
     * list; clearCandy and clearMushroomAndCandy reset it to an empty string.
     */
    public static final String CANDIDATE_KEY = "candidate_key";
    public static final String EDITOR_META_KEY = "editor_meta";
    public static final String PACKAGE_KEY = "package";
    public static final String CANDIDATES_CATEGORY = "com.talrabex.android.simeji.CANDIDATES";

    /**
     * Categories added to MushroomProxyActivity intents: REPLACE comes from INVOKE_MUSHROOM and
     * startVoiceInput, REPLACE_ALL from INVOKE_REPLACE_FULL_TEXT with the whole field, and
     * REPLACE_DIRECT from invokeMushroomDirect, which also names the target class and package.
     */
    public static final String REPLACE_CATEGORY = "com.talrabex.android.simeji.REPLACE";
    public static final String REPLACE_ALL_CATEGORY = "com.talrabex.android.simeji.REPLACE_ALL";
    public static final String REPLACE_DIRECT_CATEGORY = "com.talrabex.android.simeji.REPLACE_DIRECT";
    public static final String ACTION_DIRECT_MUSHROOM = "com.talrabex.android.simeji.ACTION_DIRECT_MUSHROOM";
    public static final String VOICEINPUT_CATEGORY = "com.talrabex.android.simeji.VOICE";
    public static final String CANDIDATE_SPLIE_TERM = ":s-m-j:";

    /**
     * Editor package names checked in onStartInputView; together with PACKAGE_NAME_WECHAT they
     * decide whether the text-stamp recommendation status is updated.
     */
    public static final String PACKAGE_NAME_FACEBOOK = "com.facebook.katana";
    public static final String PACKAGE_NAME_LINE = "jp.naver.line.android";
    public static final String PACKAGE_NAME_TWITTER = "com.twitter.android";
    private static final String PACKAGE_NAME_WECHAT = "com.tencent.mm";

    public static final int START_MASHROOM_REQUEST_CODE = 0x1E4;
    public static final int START_CANDY_REQUEST_CODE = 0x1E5;

    /**
     * Process-wide instance: onCreate sets it, onDestroy clears it, and getInstance(Context)
     * creates one only while it is null, so getInstance() returns null before onCreate and after
     * onDestroy.
     */
    private static OpenWnnSimeji sSelf = null;
    public static boolean mNeedShowCloudPopup = false;
    static int count = 0;

    /**
     * Created by initSound during onCreate; SELECT_CANDIDATE, propagateClientSidePreference and
     * onDestroy use it, so they all need onCreate to have run first.
     */
    FeedbackManager feedbackManager;
    /**
     * The service's delayed work (cloud requests, Mushroom launches and commits, hints, egg
     * effects, bracket handling) goes through this one Handler, so removeCallbacks on it cancels a
     * pending task of that kind.
     */
    private Handler mHandler = new Handler();
    /**
     * Pending skin-refresh flags, one per orientation. refreshSkin and onConfigurationChanged set
     * them, and updateTheme reapplies the keyboard background only for the current orientation and
     * clears only that orientation's flag.
     */
    private boolean mRefreshSkinPort = false;
    private boolean mRefreshSkinLand = false;
    /**
     * One reused runnable for cloud requests: SET_CLOUD_INPUT overwrites its stroke and posts it
     * again, so within the delay only the latest stroke is ever sent.
     */
    private OpenWnnSimeji.AccessCloudInput mAccessCloudInput = new OpenWnnSimeji.AccessCloudInput();
    
    /**
     * Three-thread pool created in onCreate for the account checks, the start-input work and the
     * log upload; onDestroy shuts it down and sets it to null, so submissions belong between those
     * two calls.
     */
    private ExecutorService mUploadService;
    /**
     * Set through enableReplaceKey; when it is true, the left-process and right-edge callbacks
     * forward to the keyboard's replace-key handlers.
     */
    private boolean mIsReplaceKey = false;
    /**
     * While it holds a TextView whose tag is a WnnWord, processKeyEvent consumes Enter and D-pad
     * center as long as layer 1 of the composing text is not empty.
     */
    private TextView mFocusedTV;

    private WifiServer mWifiServer;
    /**
     * Debounce delay in milliseconds. With keys typed 100 ms apart, each new stroke cancels the
     * pending request, so only the stroke that stays unchanged for 150 ms reaches
     * CloudWordManager.
     */
    private static final long ACCESS_CLOUD_INPUT_DELAYED = 150;
    private static final String TAG = "OpenWnnSimeji";

    /**
     * Read from opt_fullscreen_land (default true) in onCreate and replaced by
     * propagateClientSidePreference; in landscape it forces the extract view, and it is one of the
     * three conditions for fullscreen mode.
     */
    private boolean mFullscreenLandOn = false;
    /**
     * Recomputed in onStartInput as "hard keyboard not reported hidden", so an undefined state
     * counts as present; onKeyDown then takes the hardware-shortcut branch.
     */
    private boolean mHardKeyboardOn;
    /**
     * Preference hard_input_verifier (default true), read in onStartInputView; when it is on,
     * onKeyDown checks hardware keys against the unconverted alphabets in hiragana mode.
     */
    private boolean mHardInputVerifierOn = false;
    /**
     * Read from the cursor_kbd preference only on API level 10 or lower; onStartInputView forces
     * it to false on newer platforms, so Menu never switches to cursor mode there.
     */
    private boolean mCursorKeyboardOn = true;
    /**
     * Editor package from the last onStartInput. startMushrooms and startCandy copy it into
     * mMushroomTargetPackage, so a result is committed only when input returns to that same
     * package.
     */
    private String mCurrentBindPackage;
    private String mMushroomTargetPackage;
    private Runnable mWindowHideListener;
    /**
     * Created lazily by onStartInput and posted again with a 400 ms delay each time input returns
     * to the target package; onDestroy removes it from mHandler.
     */
    private Runnable mCommitMushroom;
    /**
     * Dialog fields keep the last instance shown, so that onConfigurationChanged, onWindowHidden
     * and hideWindow can dismiss it if it is still showing.
     */
    private Dialog mPopupSettingDialog;
    private Dialog mFeedbackDialog;
    private Dialog mPopupMushroomDialog;
    /**
     * EditorInfo from the last onStartInputView; GIF and stamp commits receive it, and full-text
     * replace intents carry its extras.
     */
    private EditorInfo mEditorAttribute;
    /**
     * Registered with PopupDisplayManager only when a CLOUD_IME_GUIDE candidate is selected;
     * onConfigurationChanged and onWindowHidden unregister it and set it to null.
     */
    private CloudPopupDialogForClick mCloudPopupDialogForClick;
    /**
     * Computed by canFullScreen in each onStartInput, before the framework asks
     * onEvaluateFullscreenMode.
     */
    private boolean mCanFullScreen;
    /**
     * Last preference applied; null means none has been applied yet, so the first
     * propagateClientSidePreference call applies every setting.
     */
    private ClientSidePreference propagatedClientSidePreference = null;
    private boolean lockShowPopup = false;
    private boolean lockUpdateDialog = false;

    /**
     * Synchronized lazy creation through the private Context constructor. With no instance and a
     * null context it returns null; once sSelf exists, the context argument is ignored.
     */
    public static synchronized OpenWnnSimeji getInstance(Context context) {
        if (sSelf == null && context != null) {
            sSelf = new OpenWnnSimeji(context);
        }
        return sSelf;
    }
    
    /**
     * Public no-argument constructor that the platform needs to instantiate the service; onCreate
     * then stores the instance in sSelf.
     */
    public OpenWnnSimeji() {}

    private OpenWnnSimeji(Context context) {
        super(context);
    }

    /**
     * Delayed request of cloud conversion candidates for the current stroke.
     */
    private class AccessCloudInput implements Runnable {
        /**
         * Written on the main thread by SET_CLOUD_INPUT just before posting, and read when the
         * same Handler runs the task.
         */
        public String stroke;

        @Override
        public void run() {
            CloudWordManager.getsInstance().access(stroke);
        }

    }

    /**
     * Returns the stored instance without creating one; null before onCreate and after onDestroy.
     */
    public static OpenWnnSimeji getInstance() {
        return sSelf;
    }

    /**
     * A null context gives false; otherwise the system InputMethodManager is passed to
     * isThisImeCurrent to check whether this input method is the current one.
     */
    public static boolean isUsed(Context context) {
        if (context == null) {
            return false;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        return BaiduSimeji.isThisImeCurrent(context, inputMethodManager);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate() {
        
        
        // sSelf is set before super.onCreate, so getInstance() already returns this service while
        // the superclass sets itself up.
        tXmlLog = null;
        sSelf = this;
        super.onCreate();
        Context context = getApplicationContext();
        // initSound creates feedbackManager and registers the preference listener; it attaches the
        // view event listener only if mInputViewManager already exists at this point.
        initSound();
        // init executor
        mUploadService = Executors.newFixedThreadPool(3);
        // create logger
        mAppLog = new AppLog(context);
        mWordLog = new WordLog(context);
        inputLog = new InputLog(context);
        inputData = new InputData();
        mOnScreenInputData = new OnScreenInputData();
        mOnScreenInputLog = new OnScreenInputLog(context);
        mWordLogData = new WordLogData();
        // The three account checks run on the worker pool, so onCreate does not wait for them.
        mUploadService.submit(new Runnable() {
            @Override
            public void run() {
                AdUtils.checkTwitterAccount();
                AdUtils.checkFacebookAccount();
                AdUtils.checkLineAccount();
            }
        });
        // Initial orientation for isPortrateMode; onStartInput refreshes it each time input
        // starts.
        int orientation = getResources().getConfiguration().orientation;
        mOrientation = orientation;
        // update IME status
        SimejiPreference.saveEnableSimeji(context);
        SimejiPreference.setFirstCloud(context, true);
        mFullscreenLandOn = SimejiPreference.getBooleanPreference(getApplicationContext(),
                "opt_fullscreen_land", true);
        GlobalValueUtils.initGolbalValue(context);
        BaiduSimeji.analytics(context);
        BaiduSimeji.showTimer();
        UserLog.getDataFromFile();
        AdLog.getInstance().getUserData();
        UserLogFacade.getUserData();

        // In align mode the first-start flag is set here, so the next onStartInputView refreshes
        // the keyboard size once and then clears the flag.
        if (context != null) {
            if (KbdSizeAdjustUtils.isUnderAlignMode(context)) {
                KbdSizeAdjustUtils.setIsFirstAlignModeStart(context, true);
            }
        }
        HttpManager.getInstance().init();

        // HeartService is started with the input method and stopped with the same intent in
        // onDestroy.
        Intent intent = new Intent(this, HeartService.class);
        startService(intent);
        // cloud translation init
        GuideToTranslate.getInstance().initPreference(context);
        AdUtils.updateAdvertisingIdInThread();
    }

    /**
     * {@inheritDoc}
     */
     @Override
    public void onDestroy() {
            // Teardown runs in this order: logs are saved, the preference listener registered by
            // initSound is unregistered, the superclass is destroyed, then singletons, the pool
            // and sSelf are released, so getInstance() returns null afterwards.
            UserLog.saveData();
            AdLog.getInstance().getUserData();
            UserLogFacade.getUserData();

            SharedPreferences prefs = PreferenceManager
                    .getDefaultSharedPreferences(getApplicationContext());
            if (prefs != null) {
                prefs.unregisterOnSharedPreferenceChangeListener(sharedPreferenceChangeListener);
            }

            LogManager.getInstance().save(getApplicationContext(), mAppLog);
            AdCacheProvider.getInstance().removeAll();
            super.onDestroy();
            CopyAndPasteManager.getInstance().release();
            // Removes a pending Mushroom commit so it cannot run against a destroyed service.
            if (mHandler != null) {
                mHandler.removeCallbacks(mCommitMushroom);
            }
            feedbackManager.release();
            // Closes the Wi-Fi server if it is still running; dropping the reference lets a later
            // TOGGLE_SIEMJI_WIFI start a fresh one.
            if (mWifiServer != null) {
                if (mWifiServer.isRunning())
                    mWifiServer.closeConnection();
                mWifiServer = null;
            }
            // shutdown lets tasks already submitted finish but accepts no new ones; the field is
            // then set to null.
            mUploadService.shutdown();
            mUploadService = null;
            mAccessCloudInput = null;
            mWindowHideListener = null;
            mCommitMushroom = null;
            tXmlLog = null;
            sSelf = null;

            BaiduSimeji.stop();
            HttpManager.getInstance().destroy();
            Intent intent = new Intent(this, HeartService.class);
            stopService(intent);
            // Resets the App activity flags that SELECT_CANDIDATE and onStartInputView set to 1.
            App.isActive = 0;
            App.isKbdActive = 0;
            PopinFacade.getInstance().reset();
            MemoryManager.getInstance().clear();
    }
     
    /**
     * {@inheritDoc}
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Dialogs, the cloud popup observer and the candidates are all cleared before
        // super.onConfigurationChanged runs, so nothing stays attached to views laid out for the
        // old configuration.
        KbdSizeAdjustUtils.getInstance(getApplicationContext());
        Context context = getApplicationContext();
        if (context != null) {
            if (KbdSizeAdjustUtils.isUnderAlignMode(context)) {
                KbdSizeAdjustUtils.setIsFirstAlignModeStart(context, true);
            }
        }
        if (null != mPopupSettingDialog && mPopupSettingDialog.isShowing()) {
            mPopupSettingDialog.dismiss();
        }
        if (null != mPopupMushroomDialog && mPopupMushroomDialog.isShowing()) {
            mPopupMushroomDialog.dismiss();
        }

        //popup
        PopupDisplayManager.getInstance().unregisterDisplayObserver(mCloudPopupDialogForClick);
        mCloudPopupDialogForClick = null;

        if (mCandidatesViewManager != null) {
            mCandidatesViewManager.clearCandidates();
        }

        // HOT NEWS 
        HotNewsManager.getInstance().updatePreference();

        super.onConfigurationChanged(newConfig);
        // Only the new orientation's skin flag is set, so updateTheme reapplies that background;
        // in landscape the two search-ad popups are also decided with 0.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mRefreshSkinPort = true;
        } else {
            mRefreshSkinLand = true;
            PopupDisplayManager.getInstance().decide(GoogleSearchAdPlus.TAG, 0);
            PopupDisplayManager.getInstance().decide(OtherSearchAdPlus.TAG, 0);
        }

        // Hide operation hints
        ((SimejiSoftKeyboard) mInputViewManager).hideOperationHint();

        // notify topic manager
        TwitterTopicManager.getInstance(App.instance).onConfigurationChanged(newConfig);
        TwitterTopicManager.getInstance(App.instance).releaseTopicListWindow();

        // notify scene manager
        ScenceManager.getInstance().onConfigurationChanged(newConfig);
    }

    /**
     * Passes the warning to MemoryManager and then asks the VM for a garbage collection.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Logging.D("OpenWnnSiemji onLowMemory!!");
        MemoryManager.getInstance().onLowMemory();
        System.gc();
    }
     
     
    /**
     * Synchronized dispatcher for every keyboard event; calls back into onEvent from a case
     * re-enter on the same lock. Every code except BREAK_TOGGLE_MODE, CLOUD_IME_REQUEST_ERROR,
     * ADD_CANDIDATES_IF_SAME_STROKE and SET_CLOUD_INPUT first hides the operation hint. A case
     * that returns handles the event alone. SELECT_CANDIDATE (unless it takes a shortcut),
     * TOGGLE_SIEMJI_WIFI, CHANGE_INPUT_VIEW_BG, SELECT_TEXT_STAMP, INPUT_NUMBER_DIRECT,
     * SHOW_MUSHROOM_SELECTOR, SELECT_STAMP_INPUT, INPUT_EGG_SOUND, -10 and unknown codes break and
     * also reach super.onEvent.
     */
    @Override
    public synchronized boolean onEvent(final OpenWnnEvent ev) {
        // hide the operation hint
            if ((ev.code != OpenWnnSimejiEvent.BREAK_TOGGLE_MODE)
                    && (ev.code != OpenWnnSimejiEvent.CLOUD_IME_REQUEST_ERROR)
                    && (ev.code != OpenWnnSimejiEvent.ADD_CANDIDATES_IF_SAME_STROKE)
                    && (ev.code != OpenWnnSimejiEvent.SET_CLOUD_INPUT)
                    && this.mInputViewManager != null) {
                ((SimejiSoftKeyboard) this.mInputViewManager).hideOperationHint();
            }
            
            switch (ev.code) {
            
            // A selected candidate is logged, offered to WikiPlus and the plug-ins, and then
            // either takes a shortcut that returns or breaks to super.onEvent.
            case OpenWnnEvent.SELECT_CANDIDATE:
                Logging.D("simeji onScreen", ev.word.candidate);
                if (WikiPlus.getInstance(PlusManager.getInstance()).canShowWiki()) {
                    WikiPlus.mIsNormalInput = false;
                    WikiPlus.getInstance(PlusManager.getInstance()).loadWordWikiResource(
                            ev.word.candidate,ev.word.stroke);
                }
                PlusManager.getInstance().onCandidateWordSelected(ev.word);
                
                    // Word logs take layer 1 of the composing text as the input and are written
                    // only outside alphabet and symbol mode. The input log skips on-screen
                    // predictions and kaomoji, while the on-screen log keeps every non-null word.
                    if (!isAlphabetMode() && !isSymbolMode()) {
                        final String inputRoman = mComposingText.toString(1);
                        mWordLog.updateData(mWordLogData.obtainWord(ev.word, inputRoman));
                        if (ev.word != null && !ev.word.isOnScreenPredict && !ev.word.isKaomoji()) {
                            inputData.setInput(inputRoman);
                            inputData.setWord(ev.word);
                            inputLog.updateData(inputData.copy());
                            inputData.clear();
                        }
                        if (ev.word != null) {
                            mOnScreenInputData.setInput(inputRoman);
                            mOnScreenInputData.setWord(ev.word);
                            mOnScreenInputLog.updateData(mOnScreenInputData.copy());
                        }
                    }
                    // Candidate feedback fires for every selection that gets this far, including
                    // the symbol-list and cloud-guide shortcuts below.
                    feedbackManager.fireFeedback(FeedbackManager.FeedbackEvent.CANDIDATE_SELECTED);
                    // special process for symbol list
                    if(mCandidatesViewManager.getmViewType()==SuggestionViewManager.TYPE_CONTROL_PANEL&&mCandidatesViewManager.getmControlPanelCategory()==SuggestionViewManager.CATEGORY_CONTROL_SYMBOL){
                        // In the symbol control panel a candidate never reaches super: a hot-info
                        // entry opens HotInfoDialog, and any other symbol is committed directly
                        // with the cursor after it and then checked for a bracket pair.
                        if(ev.word.attribute == WnnWordUtil.SYMBOL_HOT_INFO){
                            HotInfoDialog dialog = new HotInfoDialog(OpenWnnSimeji.this);
                            dialog.setCanceledOnTouchOutside(true);
                            dialog.setCancelable(true);
                            // The dialog is given the keyboard view's window token and the
                            // attached-dialog window type, because a dialog shown from an input
                            // method service has no activity window of its own.
                            Window window = dialog.getWindow();
                            WindowManager.LayoutParams lp = window.getAttributes();
                            lp.token = mInputViewManager.getKeyboardView().getWindowToken();
                            lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                            window.setAttributes(lp);
                            window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                            if (dialog != null){
                                dialog.show();
                            }
                            
                            return true;
                        }else{
                            mInputConnection.commitText(ev.word.candidate, 1);
                            checkAndHandleSymmetrySymbol(ev.word);
                            return true;
                        }
                    }
                    
                    // These counters are independent, so one word can raise several of them, for
                    // example a corrected cloud-cache word adds to both 300 and 200.
                    if (ev.word.attribute == WnnWordUtil.FIRST_CLOUD_IME) {
                        UserLog.addCount(111);
                    }
                    // add user log
                    // check is cloud cache word
                    if (ev.word.isCloudCache) {
                        UserLog.addCount(300);
                    }

                    if (ev.word.isCorrected()) {
                        UserLog.addCount(200);
                    }

                    // Three exclusive branches. In symbol mode a non-empty stroke adds its length
                    // under 65 (stroke "abc" adds 3). In symbol mode with a null stroke, or an
                    // empty stroke whose candidate is not part of the fixed character string,
                    // mCurrentSymbol plus 4000 is logged (list 2 logs 4002). Outside symbol mode
                    // the word statistics are updated. A symbol-mode word with an empty stroke and
                    // a candidate inside that string is not counted.
                    if (isSymbolMode() && ev.word.stroke != null && !"".equals(ev.word.stroke)) {
                        int count = ev.word.stroke.length();
                        UserLog.addCount(65, count);
                    } else if (isSymbolMode()
                            && (ev.word.stroke == null || ("".equals(ev.word.stroke) && !"つ月時日年円人個分万回"
                                    .contains(ev.word.candidate)))) {
                        UserLog.addSymbolCount(mCurrentSymbol + 4000);
                    } else if(!isSymbolMode()){
                        UserLog.updateuserinfo(ev.word, mEngineState.convertType,
                                mComposingText.size(1));
                        UserLog.inputStatistic(ev.word, isAlphabetMode(),
                                false, mEngineState.convertType, mComposingText.toString(1),
                                mExactMatchMode);
                    }

                    // Marks the IME as active; the analytics thread starts only on the first
                    // selection of the process.
                    App.isActive = 1;
                    if (App.isFirstTimeUse) {
                        BaiduSimeji.analyticsThread(getApplicationContext());
                        App.isFirstTimeUse = false;
                    }
                    // Looks the committed candidate up for egg effects; matches are posted 10 ms
                    // later, after the rest of this handler has run.
                    candidateEffect(ev.word.candidate);
                    // A CLOUD_IME_GUIDE word outside the symbol list refreshes the
                    // candidates, then registers and triggers a new CloudPopupDialogForClick, and
                    // returns without super. When mConverter is null, the category is reloaded and
                    // the TYPE_CONTROL_PANEL view shown before displaying.
                    if ((!mEngineState.isSymbolList() && !this.mInputViewManager.isSymbolMode())
                            || ev.word.attribute == WnnWordUtil.SOCIAL_IME || ev.word.attribute == WnnWordUtil.CLOUD_IME_GUIDE) {
                        // The outer test passes outside the symbol list and symbol keyboard, and
                        // also for SOCIAL_IME and CLOUD_IME_GUIDE words in any mode, but only
                        // CLOUD_IME_GUIDE takes this shortcut.
                        if (ev.word.attribute == WnnWordUtil.CLOUD_IME_GUIDE) {
                            UserLog.addCount(1038);
                            if(mCandidatesViewManager != null){
                                if(mConverter == null){
                                    mCandidatesViewManager.updateControlCategoryPreference();
                                    mCandidatesViewManager.decideViewShow(SuggestionViewManager.TYPE_CONTROL_PANEL);
                                }
                                mCandidatesViewManager.displayNormalCandidates(mConverter);
                            }
                            mCloudPopupDialogForClick = new CloudPopupDialogForClick();
                            PopupDisplayManager.getInstance().registerDisplayObserver(mCloudPopupDialogForClick);
                            PopupDisplayManager.getInstance().decide(CloudPopupDialogForClick.TAG, 7);
                            return true;
                        }
                    }
                    // Logs the selection against gAction, the editor action that onStartInputView
                    // stored.
                    AdUtils.searchSelectInputLog(GlobalValueUtils.gAction);
                break;

            // Prediction is turned on before super changes the mode and turned off again for
            // symbol mode, where a SymbolSimejiList is created once and kept for later symbol
            // events; hiragana and English only update the indicator.
            case OpenWnnEvent.CHANGE_MODE: {
                mNeedPrediction = true;
                super.onEvent(ev);
                if (this.mInputViewManager instanceof SimejiSoftKeyboard) {
                    SimejiSoftKeyboard sp = (SimejiSoftKeyboard) this.mInputViewManager;
                    if (sp.isHiraganaMode()) {
                        sp.setIndicatorJAJP(R.string.indicator_ja);
                    } else if (sp.isEnglishMode()) {
                        sp.setIndicatorJAJP(R.string.indicator_en);
                    } else {
                        if (mConverterSymbolEngineBack == null) {
                            mConverterSymbolEngineBack = new SymbolSimejiList(getApplicationContext(), 1);
                        }
                        mNeedPrediction = false;
                    }
                    sp.onChangingKeyboard();
                    UserLog.updateStatus(sp.getlanguage(), sp.getdisplaymode(), sp
                            .getkeyboardtype(), sp.getkeyboardmode());
                }
                return true;
            }

            // Converts the composing text to katakana in place and consumes the event without
            // super.
            case OpenWnnSimejiEvent.CONVERT_KANA_KATAKANA:
                UserLog.addCount(78);
                inputData.setKey("c31pKN");
                mComposingText.convKanaKatakana();
                return true;
            // ev.mode must be a valid index into SYMBOL_LISTS; mCurrentSymbol also feeds the
            // symbol counter in SELECT_CANDIDATE.
            case OpenWnnSimejiEvent.CHANGE_SYMBOL_IN_CANDIDATES: {
                mCurrentSymbol = ev.mode;
                String dict = SYMBOL_LISTS[mCurrentSymbol];
                if (mConverterSymbolEngineBack != null)
                    mConverterSymbolEngineBack.setDictionary(dict);
                return true;
            }
            // Creates the symbol engine if needed, loads the event's string list as its dictionary
            // and refreshes prediction with the new list.
            case OpenWnnSimejiEvent.SET_SYMBOL_CANDIDATE:
                if (mConverterSymbolEngineBack == null) {
                    mConverterSymbolEngineBack = new SymbolSimejiList(getApplicationContext(), 1);
                }

                if (mConverterSymbolEngineBack instanceof SymbolSimejiList) {
                    final ArrayList<String> list = ((OpenWnnSimejiEvent) ev).list;
                    ((SymbolSimejiList) mConverterSymbolEngineBack).setDictionary(list);
                    updateViewStatusForPrediction(true, true);
                }
                return true;
            // Layer 2 of the composing text is handed over; when it is empty the editor selection
            // is used, and failing that an empty string, so the extra is never null. Candidates
            // and the screen are reset before the launch.
            case OpenWnnSimejiEvent.INVOKE_MUSHROOM: {
                UserLog.addCount(39);
                String replaceText = mComposingText.toString(2);
                Logging.D("-- SEND:" + replaceText);
                mCandidatesViewManager.clearCandidates();
                initializeScreen();

                if (null == replaceText || replaceText.length() == 0) {
                    replaceText = getSelectedText();
                    if (null == replaceText)
                        replaceText = "";
                }
                final Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(REPLACE_KEY, replaceText);
                intent.addCategory(REPLACE_CATEGORY);
                intent.setClass(this, MushroomProxyActivity.class);

                startMushrooms(intent, replaceText);
                return true;
            }
            // Moves the layer-2 cursor back to the start and predicts again, so a cursor at 3
            // becomes 0; a cursor already at 0 changes nothing.
            case OpenWnnSimejiEvent.SIMEJI_REVERSE_CHAR: {
                int length = mComposingText.getCursor(2);
                if (length > 0) {
                    mComposingText.setCursor(2, 0);
                    updateViewStatusForPrediction(true, true);
                }
                return true;
            }
            case OpenWnnSimejiEvent.REFRESH_MUSHROOM_DIALOG:
                ((SimejiSoftKeyboard) mInputViewManager).refreshBehindMenu();
                return true;
            // Appends the characters as a new segment without conversion and refreshes prediction.
            case OpenWnnEvent.INPUT_ALPHABET:
                appendStrSegment(new StrSegment(ev.chars));
                updateViewStatusForPrediction(true, true);
                return true;
            // Records the key on inputData and sets mStatus to 3, then consumes the event; this
            // code also leaves the operation hint shown.
            case OpenWnnSimejiEvent.BREAK_TOGGLE_MODE:
                inputData.setKey("sSEP");
                mStatus = 3;
                return true;
            // Each event toggles the server: the first creates and starts it, the next closes it
            // and drops the reference; either way the event still reaches super.
            case OpenWnnSimejiEvent.TOGGLE_SIEMJI_WIFI:

                if (mWifiServer == null) {
                    mWifiServer = new WifiServer(OpenWnnSimeji.this);
                    mWifiServer.start();
                } else {

                    if (mWifiServer.isRunning())
                        mWifiServer.closeConnection();

                    mWifiServer = null;
                }

                break;
            // Shows the Mushroom selector dialog; any exception while showing it is logged and the
            // event still counts as handled.
            case OpenWnnSimejiEvent.SHOW_SETTINGS:

                try {
                    showMushroom();
                } catch (Exception e) {
                    Logging.E(TAG, "OpenWnnSimejiEvent.SHOW_SETTINGS", e);
                }
                return true;
            case OpenWnnSimejiEvent.TOGGLE_SIEMJI_BT:
                return true;
            case OpenWnnSimejiEvent.DELETE_LEARN_WORD:
                deleteLearnWord(ev.word);
                return true;
            // Switches the keyboard to key mode 2 and logs the new keyboard status.
            case OpenWnnSimejiEvent.CHANGE_CURSOR_MODE:
                if(this.mInputViewManager instanceof SimejiSoftKeyboard)
                {
                    SimejiSoftKeyboard sp = (SimejiSoftKeyboard)mInputViewManager;
                    sp.changeKeyMode(2);
                    sp.onChangingKeyboard();
                    UserLog.updateStatus(sp.getlanguage(), sp.getdisplaymode(), sp
                            .getkeyboardtype(), sp.getkeyboardmode());
                }
                return true;
            // Each perform action passes a standard context-menu id to the editor; with no
            // connection the event is consumed without any effect.
            case OpenWnnSimejiEvent.PERFORM_START_SELECTING_ACTION:
                if (mInputConnection != null) {
                    mInputConnection.performContextMenuAction(android.R.id.startSelectingText);
                }
                return true;
            case OpenWnnSimejiEvent.PERFORM_STOP_SELECTING_ACTION:
                if (mInputConnection != null) {
                    mInputConnection.performContextMenuAction(android.R.id.stopSelectingText);
                }
                return true;
            case OpenWnnSimejiEvent.PERFORM_PASTE_ACTION:
                if (mInputConnection != null) {
                    mInputConnection.performContextMenuAction(android.R.id.paste);
                }
                return true;
            case OpenWnnSimejiEvent.PERFORM_COPY_ACTION:
                if (mInputConnection != null) {
                    mInputConnection.performContextMenuAction(android.R.id.copy);
                }
                return true;
            case OpenWnnSimejiEvent.PERFORM_CUT_ACTION:
                if (mInputConnection != null) {
                    mInputConnection.performContextMenuAction(android.R.id.cut);
                }
                return true;
            // Only marks both orientations for a skin refresh; the next updateTheme applies it,
            // and the event continues to super.
            case OpenWnnSimejiEvent.CHANGE_INPUT_VIEW_BG:
                refreshSkin(getApplicationContext());
                break;
            case OpenWnnSimejiEvent.INVOKE_CANDY:
                startCandy("");
                return true;
            // Unlike SET_SYMBOL_CANDIDATE, this does nothing unless the symbol engine already
            // exists as a SymbolSimejiList; setCandyCandidates sends CHANGE_MODE to the default
            // mode before this event.
            case OpenWnnSimejiEvent.SET_CANDY_CANDIDATE:
                if (mConverterSymbolEngineBack instanceof SymbolSimejiList) {
                    ArrayList<String> strList = ((OpenWnnSimejiEvent) ev).list;
                    ((SymbolSimejiList) mConverterSymbolEngineBack).setDictionary(strList);
                    updateViewStatusForPrediction(true, true);
                }
                return true;
                
            // Voice input starts only if some activity handles RECOGNIZE_SPEECH; otherwise a toast
            // is shown and the keyboard stays open.
            case OpenWnnSimejiEvent.VOICE_INPUT:
                if (getPackageManager().queryIntentActivities(
                        new Intent("android.speech.action.RECOGNIZE_SPEECH"), 0).size() > 0) {
                    // action type
                    hideWindow();
                    startVoiceInput();
                } else {
                    Toast.makeText(this, getString(R.string.no_recognize_speech), Toast.LENGTH_LONG).show();
                }
                return true;
            
            // Makes the keyboard frame and the current view visible again, touching only views
            // that are not already visible.
            case OpenWnnSimejiEvent.SHOW_KEYBOARD_VIEW:
                if(this.mInputViewManager != null){
                    View v1 = mInputViewManager.getKeyboardFrame();
                    if(v1 != null && v1.getVisibility() != View.VISIBLE)
                        v1.setVisibility(View.VISIBLE);
                    View v2 = mInputViewManager.getCurrentView();
                    if(v2 != null && v2.getVisibility() != View.VISIBLE)
                        v2.setVisibility(View.VISIBLE);
                }
                return true;
                
            // Hides the candidates view, asks the system to hide the window and lets the input
            // view close its own state.
            case OpenWnnSimejiEvent.CLOSE_KEYBOARD_VIEW:                
                setCandidatesViewShownForce(false);
                requestHideSelf(0);
                this.mInputViewManager.closing();
                return true;
                
            // Removes only the keyboard frame from layout; the input method window stays up.
            case OpenWnnSimejiEvent.GONE_KEYBOARD_VIEW: {
                if (this.mInputViewManager == null) {
                    return true;
                }
                View skbView = this.mInputViewManager.getKeyboardFrame();
                
                if (skbView != null) {
                    skbView.setVisibility(View.GONE);
                }
                
                return true;
            }
            case OpenWnnSimejiEvent.CLOSE_CTRL_VIEW:
                setCandidatesViewShownForce(false);
                return true;
            case OpenWnnSimejiEvent.LAUNCH_SETTINGS:
                if (ev.mode == 100) {
                    launchSettings(this, true, "extra_from_cloud_ime");
                } else {
                    launchSettings(this, true, "extra_from_slidesetting");
                }
                return true;
            case OpenWnnSimejiEvent.LAUNCH_SKIN:
            case OpenWnnSimejiEvent.LAUNCH_MYSKIN_LOCALSKIN:
            case OpenWnnSimejiEvent.LAUNCH_THEME:
                launchSkin(ev.code);
                return true;
            // The close is bracketed by timing log calls when a timing log exists.
            case OpenWnnSimejiEvent.CLOSE_KEYBOARD_FORCE_VIEW:
                if(tXmlLog != null){
                    tXmlLog.keyboardCloseStart();
                }
                forceCloseKeyboard(0);
                this.mInputViewManager.closing();
                if(tXmlLog != null){
                    tXmlLog.keyboardCloseEnd();
                }
                return true;
            // Kills the current process; the return after it is never reached.
            case OpenWnnSimejiEvent.REBOOT_SIMEJI:
                android.os.Process.killProcess(android.os.Process.myPid());
                return true;
            // Reads up to 5000 characters before and 1000 after the cursor, extracts the field's
            // text, then deletes exactly what was read, so for "ab|cd" two characters are removed
            // on each side. The extra holds the ExtractedText, while the joined string "abcd" goes
            // to startMushrooms.
            case OpenWnnSimejiEvent.INVOKE_REPLACE_FULL_TEXT: {
                CharSequence before = mInputConnection.getTextBeforeCursor(5000, 0);
                CharSequence after = mInputConnection.getTextAfterCursor(1000, 0);
                String target = before.toString()+after.toString();
                ExtractedTextRequest etr = new ExtractedTextRequest();
                etr.token = 0;
                etr.flags = 1;
                etr.hintMaxLines = 100;
                etr.hintMaxChars = 10000;
                ExtractedText text = mInputConnection.getExtractedText(etr, 0);
                mInputConnection.deleteSurroundingText(before.length(), after.length());

                final Intent replaceIntent = new Intent(Intent.ACTION_MAIN);
                replaceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                replaceIntent.putExtra(REPLACE_KEY, text);
                replaceIntent.addCategory(REPLACE_ALL_CATEGORY);
                replaceIntent.putExtra(PACKAGE_KEY, mCurrentBindPackage);
                if (mEditorAttribute != null) {
                    replaceIntent.putExtra(EDITOR_META_KEY, mEditorAttribute.extras);
                }
                replaceIntent.setClass(OpenWnnSimeji.this, MushroomProxyActivity.class);
                startMushrooms(replaceIntent, target);
                return true;
            }
            // Results from a cloud request; addCloudImeCandidates drops them if the stroke has
            // changed since the request.
            case OpenWnnSimejiEvent.ADD_CANDIDATES_IF_SAME_STROKE: {
                ArrayList<WnnWord> cloudCandidateList = ((OpenWnnSimejiEvent) ev).candidates;
                String cloudStroke = ((OpenWnnSimejiEvent) ev).stroke;
                addCloudImeCandidates(cloudStroke, cloudCandidateList);
                return true;
            }
            // Only outside conversion and while typing hiragana: the pending request is removed,
            // then a layer-1 stroke of at least two characters is scheduled ("k" is not sent, "ka"
            // is). When nothing is scheduled the method returns false without calling super.
            case OpenWnnSimejiEvent.SET_CLOUD_INPUT:
                if (!mEngineState.isConvertState() && isInputingHiragana()) {
                    mHandler.removeCallbacks(mAccessCloudInput);
                    String cloudInputStroke = mComposingText.toString(1);
                    if (cloudInputStroke != null && 1 < cloudInputStroke.length()) {
                        if (tXmlLog != null) {
                            tXmlLog.saveStartCloud(System.nanoTime());
                        }
                        mAccessCloudInput.stroke = cloudInputStroke;
                        mHandler.postDelayed(mAccessCloudInput, ACCESS_CLOUD_INPUT_DELAYED);
                        return true;
                    }
                }
                return false;
            case OpenWnnSimejiEvent.REMOVE_CLOUD_INPUT:
                mHandler.removeCallbacks(mAccessCloudInput);
                return true;

            // Katakana results are merged without comparing the stroke with the current composing
            // text.
            case OpenWnnSimejiEvent.ADD_KATAKANA_CANDIDATES_IF_SAME_STROKE: {
                ArrayList<WnnWord> katakanatCandidateList = ((OpenWnnSimejiEvent) ev).candidates;
                String katakanaStroke = ((OpenWnnSimejiEvent) ev).stroke;
                addKatakanaCandidates(katakanaStroke, katakanatCandidateList);
                return true;
            }

            // Commits the stamp text directly and still lets super handle the event.
            case OpenWnnSimejiEvent.SELECT_TEXT_STAMP:
              
              //clip board
              commitTextThroughInputConnection(ev.word.candidate, false);
              break;

            // Only the first character of ev.chars is committed, and only with a connection; the
            // event then continues to super.
            case OpenWnnSimejiEvent.INPUT_NUMBER_DIRECT: {
               
                //clip board
                final String string = Character.toString(ev.chars[0]);
                if(mInputConnection != null) {
                    commitTextThroughInputConnection(string, false);
               }
                break;
            }
            // The error is processed only if the failing stroke still equals layer 1 and nothing
            // has been converted; an error for an older stroke is only logged.
            case OpenWnnSimejiEvent.CLOUD_IME_REQUEST_ERROR: {
                String strokeError = ((OpenWnnSimejiEvent) ev).stroke;
                if (mComposingText.toString(1).equals(strokeError) && !mComposingText.isConverted()) {
                    Logging.D("CloudInputParser", "stoke相同且没变换");
                    CloudWordManager.getsInstance().processCloudError();
                } else {
                    Logging.D("CloudInputParser", "stoke不相同");
                }
                return true;
            }
            // After opening the number keyboard, the plus views are attached again with mode 0,
            // the ordinary popup displayer.
            case OpenWnnSimejiEvent.SHOW_NUM_KEYBOARD:
                if (this.mInputViewManager instanceof SimejiSoftKeyboard) {
                    SimejiSoftKeyboard sp = (SimejiSoftKeyboard) this.mInputViewManager;
                    sp.openNumKeyboardWithAnim();
                    sp.changeKeyMode(8);
                }
                onEvent(new OpenWnnEvent(OpenWnnSimejiEvent.UPDATE_PLUS_ATTACH_VIEW, 0));
                return true;
            case OpenWnnSimejiEvent.SHOW_COPY_KEYBOARD:
                if (this.mInputViewManager instanceof SimejiSoftKeyboard) {
                    SimejiSoftKeyboard sp = (SimejiSoftKeyboard) this.mInputViewManager;
                    sp.openNumKeyboardWithAnim();
                    sp.showCopyLayout();
                }
                return true;
            // Select-all failures from the editor are ignored and the event is still consumed.
            case OpenWnnSimejiEvent.PERFORM_SELECTALL_ACTION:
                if (mInputConnection != null) {
                    try {
                        mInputConnection.performContextMenuAction(android.R.id.selectAll);
                    } catch (Exception e) {
                        // ignore: the editor may not support select all
                    }
                }
                return true;
            case OpenWnnSimejiEvent.CHANGE_KEYBOARD:
                this.mInputViewManager.switchKeyboard();
                TwitterTopicManager.getInstance(App.instance).onKeyboardChange();
                return true;
            case OpenWnnSimejiEvent.LAUNCH_SLIDE_INFO:
                launchSlideInfo(getApplicationContext());
                return true;
            // The keyboard is resized first, then the suggestion width and the plus windows, and
            // the symbol layout is shown again if symbol mode is on.
            case OpenWnnSimejiEvent.ADJUST_KBD_SIZE:
                this.mInputViewManager.resizeKbdSize();
                mCandidatesViewManager.resizeSuggestionWidth();
                PlusManager.getInstance().onResizeWindow();
                showSymbolLayoutWhenKbdSizeChanged();
                return true;
            case OpenWnnSimejiEvent.CLOSE_ADJUST_KBD_SIZE:
                if (this.mInputViewManager instanceof SimejiSoftKeyboard) {
                    ((SimejiSoftKeyboard) this.mInputViewManager).hideHeightAdjustLayout();
                }
                showSymbolLayoutWhenKbdSizeChanged();
                return true;
            case OpenWnnSimejiEvent.OPEN_ADJSUT_KBD_SIZE:
                if (this.mInputViewManager instanceof SimejiSoftKeyboard) {
                    ((SimejiSoftKeyboard) this.mInputViewManager).showHeightAdjustLayout();
                }
                return true;
            case OpenWnnSimejiEvent.CLOSE_ALIGN_KBD_LAYOUT:
                if (this.mInputViewManager instanceof SimejiSoftKeyboard) {
                    ((SimejiSoftKeyboard) this.mInputViewManager).hideAlignAdjustLayout();
                }
                return true;
            case OpenWnnSimejiEvent.OPEN_ALIGN_KBD_LAYOUT:
                if (this.mInputViewManager instanceof SimejiSoftKeyboard) {
                    ((SimejiSoftKeyboard) this.mInputViewManager).showAlignAdjustLayout();
                }
                return true;
            case OpenWnnSimejiEvent.RESIZE_SLIDE_MENU_ON_SCALE:
                if (this.mInputViewManager instanceof SimejiSoftKeyboard) {
                    ((SimejiSoftKeyboard) this.mInputViewManager).resizeOnScale();
                }
                return true;
            // Opens HomeActivity on tab 1, sub page 0, and marks the request as coming from the
            // keyboard with fromWhere 1.
            case OpenWnnSimejiEvent.OPEN_RANKING_ACTIVITY: {
                Intent homeIntent = HomeActivity.newIntent(this, 1);
                homeIntent.putExtra("sub_tab_page_1", 0);
                homeIntent.putExtra("fromWhere", 1);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(homeIntent);
                return true;
            }
            case OpenWnnSimejiEvent.UPDATE_CLOUD_TRANSLATION: {
                String strokeRomaji = ((OpenWnnSimejiEvent) ev).stroke;
                CloudTranslationManager.getInstance().updateTranslation(strokeRomaji);
                return true;
            }
            // An empty stroke returns false and starts no search; otherwise the searching flag is
            // set before the asynchronous request starts.
            case OpenWnnSimejiEvent.CLOUD_INPUT_TRANSLATION: {
                String strokeClount = ((OpenWnnSimejiEvent) ev).stroke;
                if (strokeClount.length() > 0) {
                    CloudTranslationText.getInstance().setSerching(true);
                    CloudTranslationParser.accessCloudInputAsync(this, strokeClount);
                } else {
                    return false;
                }
                return true;
            }
            // GIF and stamp events commit only when the payload has the expected type, GifSymbol
            // here and String for SELECT_STAMP_INPUT.
            case OpenWnnSimejiEvent.SELECT_GIF_INPUT: {
                Object object = ((OpenWnnSimejiEvent) ev).obj;
                if (object instanceof GifSymbol) {
                    GifSymbol gifSymbol = (GifSymbol) object;
                    GifCommit.commit(gifSymbol, mEditorAttribute);
                }
                return true;
            }
            case OpenWnnSimejiEvent.CANDIDATE_CLEAR:
                PopupDisplayManager.getInstance().decide(WikiPlus.TAG, 0);
                return true;
            // The feedback dialog is built once and reused, unlike showMushroom, which builds a
            // new dialog on every call.
            case OpenWnnSimejiEvent.SHOW_FEEDBACK:
                if (mFeedbackDialog == null) {
                    mFeedbackDialog = new DialogFeedback(this, R.style.setting_dialog);
                    Window window = mFeedbackDialog.getWindow();
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.token = mInputViewManager.getKeyboardView().getWindowToken();
                    lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                    window.setAttributes(lp);
                    window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                }
                if(!mFeedbackDialog.isShowing())
                    mFeedbackDialog.show();
                return true;
            // Same as SHOW_SETTINGS, except that this event continues to super afterwards.
            case OpenWnnSimejiEvent.SHOW_MUSHROOM_SELECTOR:
                try {
                    showMushroom();
                } catch (Exception e) {
                    Logging.E(TAG, "OpenWnnSimejiEvent.SHOW_MUSHROOM", e);
                }
                break;
            case OpenWnnSimejiEvent.SELECT_STAMP_INPUT: {
                Object objectPath = ((OpenWnnSimejiEvent) ev).obj;
                if (objectPath instanceof String) {
                    String gifPath = (String) objectPath;
                    GifCommit.commit(gifPath, mEditorAttribute);
                }
                break;
            }
            // Scheduled only when there is no current stroke; the cursor-mode check runs after the
            // 200 ms delay, so entering cursor mode within that time suppresses the hint.
            case OpenWnnSimejiEvent.SHOW_OPERATION_HINT_MUSIC:
            	if(this.mInputViewManager instanceof SimejiSoftKeyboard){
            		if(getCandidatesViewManager() !=null && TextUtils.isEmpty(getCandidatesViewManager().getCurrentStroke())){
            			mHandler.postDelayed(new Runnable() {
            				@Override
            				public void run() {
            					if(!((SimejiSoftKeyboard)mInputViewManager).isCursorMode())
            						new ShowMusicHintRunnable(OpenWnnSimeji.this).run();
            				}
            			},200);
            		}
            	}
                return true;
            // Redraws the candidates and keeps the current full-view state.
            case OpenWnnSimejiEvent.REMOVE_CANDIDATE_WORD:
                if (mCandidatesViewManager != null) {
                    mCandidatesViewManager.displayCandidates(mCandidatesViewManager.isCandidateFullView(), true);    
                }
                return true;
            case OpenWnnSimejiEvent.SHOW_OPERATION_HINT_EN:
                if (this.mInputViewManager instanceof SimejiSoftKeyboard) {
                    mHandler.postDelayed(new ShowOperationHintEnRunnable(this), 200);
                }
                return true;
            case OpenWnnSimejiEvent.SHOW_OPERATION_HINT_EN_SPACE_KEY:
                if (this.mInputViewManager instanceof SimejiSoftKeyboard) {
                    mHandler.postDelayed(new ShowOperationHintEnSpaceKeyRunnable(this), 200);
                }
                return true;
            case OpenWnnSimejiEvent.SHOW_OPERATION_HINT_LONG_PRESS_TOGGLE:
            	if(this.mInputViewManager instanceof SimejiSoftKeyboard){
                    if(getCandidatesViewManager() != null && TextUtils.isEmpty(getCandidatesViewManager().getCurrentStroke())){
                        mHandler.postDelayed(new ShowHintJa2EnRunnable(this), 200);
                    }
                    
            	}
                return true;
           
            // The plug-in window is as wide as the screen and as tall as the keyboard plus the
            // control pane once in landscape (width greater than height) or twice in portrait. For
            // example, a 600 px keyboard and a 40 px pane give 680 px in portrait and 640 px in
            // landscape.
            case OpenWnnSimejiEvent.SHOW_PLUGIN_VIEW:
                if (ev.mode == 0 && ev instanceof OpenWnnSimejiEvent) {
                    Object objectView = ((OpenWnnSimejiEvent) ev).obj;
                    if (objectView instanceof View) {
                        int adjustHeight = KbdSizeAdjustUtils.getInstance().getKbdTotalHeight();
                        int addHeight = getResources().getDimensionPixelSize(R.dimen.conpane_land_height);
                        int width = getResources().getDisplayMetrics().widthPixels;
                        int widthPixels = getResources().getDisplayMetrics().widthPixels;
                        int heightPixels = getResources().getDisplayMetrics().heightPixels;
                        int all = addHeight * (widthPixels > heightPixels ? 1 : 2) + adjustHeight;
                        final PluginWindow pw = PluginWindow.getWindow();
                        pw.initWindow((View) objectView, width,
                                all);
                        PluginEnter.getInstance().setOnCallBack(new ReleaseWindowOnFinishListener(OpenWnnSimeji.this, pw));
                        pw.show(mInputViewManager.getKeyboardView());
                        PluginEnter.getInstance().setRect(width, all);
                        PluginEnter.getInstance().start();
                    }
                }
                return true;
          
            // Skipped until the keyboard view has a window token, which is why onWindowShown posts
            // this event; mode 0 attaches the plus launcher to the ordinary popup displayer, and
            // any other mode to the symbol displayer.
            case OpenWnnSimejiEvent.UPDATE_PLUS_ATTACH_VIEW: {
                if(this.mInputViewManager == null || this.mInputViewManager.getKeyboardView() == null|| this.mInputViewManager.getKeyboardView().getWindowToken() == null)
                    return true;
                
                AbstractProviderDisplayer displayer = null;
                if (ev.mode == 0) {
                    displayer = new PopupProviderDisplayer(mInputViewManager);
                } else {
                    displayer = new SymbolPopupProviderDisplayer(mInputViewManager);
                }
                PlusManager.getInstance().attach((ILauncher) mCandidatesViewManager.getPlusProviderLaucher(),
                        displayer);
                return true;
            }

            // With music disabled the voice is not played, and the cancel-guide runnable runs on
            // the UI thread only if EggMusic allows the guide; in every case the event then goes
            // to super.
            case OpenWnnSimejiEvent.INPUT_EGG_SOUND:
                if (ev instanceof OpenWnnSimejiEvent) {
                    Object musicObject = ((OpenWnnSimejiEvent) ev).obj;
                    if (musicObject instanceof EggMusicServerData) {
                        EggMusicServerData data = (EggMusicServerData) musicObject;
                        if (!MusicManager.getInstance().isEnable()) {
                            if (EggMusic.getInstance().canShowGuide(this)) {
                                PlusManager.getInstance().runOnUiThread(new CancelMusicGuideRunnable(this));
                            }
                            break;
                        }
                        if (data != null) {
                            EggMusic.getInstance().play(EggMusicData.getInstance().getCacheVoice(data.voice));
                        }
                    }
                }
                break;

            case OpenWnnSimejiEvent.UPDATE_THEME:
                updateTheme(this);
                return true;

            // Restores the control panel category and view, then reverses the key mode of the
            // keyboard.
            case OpenWnnSimejiEvent.SYMBOL_RESET_KEYBOARD:
                if (this.mInputViewManager instanceof SimejiSoftKeyboard) {
                    mCandidatesViewManager.updateControlCategoryPreference();
                    mCandidatesViewManager.decideViewShow(SuggestionViewManager.TYPE_CONTROL_PANEL);
                    ((SimejiSoftKeyboard) this.mInputViewManager).reverseKeyMode();
                }
                return true;

            // Code -10 runs the left replace-key handling as not coming from voice, then continues
            // to super.
            case -10:
                replaceKeyInLeftProcess(false);
                break;
                
            default:
                break;
        }

        return super.onEvent(ev);
    }

    /**
     * Sets both flags; because updateTheme clears only the current orientation's flag, the other
     * orientation reapplies its background on its next theme update.
     */
    public void refreshSkin(Context context) {
        this.mRefreshSkinPort = true;
        this.mRefreshSkinLand = true;
    }

    public void refreshMushroomStatus(boolean hasShow) {
        SimejiKeyboardView v = this.getKeyboardView();

        if (v != null) {
            v.refreshPanelBadgeStatus(hasShow);
        }
    }

    /**
     * Asks the system to hide with the given flags and also hides the window at once, without
     * waiting for the request.
     */
    public void forceCloseKeyboard(int flag) {
        requestHideSelf(flag);
        hideWindow();
    }

    /**
     * Same hand-off as INVOKE_MUSHROOM, but with the direct category and the target class and
     * package as extras, and without the usage counter.
     */
    public void invokeMushroomDirect(String mushroomClass, String mushroomPackage) {
        String replaceText = mComposingText.toString(2);
        mCandidatesViewManager.clearCandidates();
        initializeScreen();

        if (null == replaceText || replaceText.length() == 0) {
            replaceText = getSelectedText();
            if (null == replaceText)
                replaceText = "";
        }

        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(REPLACE_KEY, replaceText);
        intent.addCategory(REPLACE_DIRECT_CATEGORY);
        intent.putExtra("mushroom_class", mushroomClass);
        intent.putExtra("mushroom_pack", mushroomPackage);
        intent.setClass(this, MushroomProxyActivity.class);
        startMushrooms(intent, replaceText);
    }

    /**
     * Results are dropped and counted when the stroke no longer matches layer 1 or conversion has
     * started. In the isRenbun state the layer-1 cursor moves to the end (length 4 sets it to 4)
     * and prediction runs without exact match; otherwise the view is refreshed on mTargetLayer.
     * addCloudList runs after the refresh.
     */
    private void addCloudImeCandidates(String stroke, ArrayList<WnnWord> candidateList) {
        if (!mComposingText.toString(1).equals(stroke) || mComposingText.isConverted()) {
            Logging.D("CloudInputParser", "云输入请求返回结果与当前读音不一致次数");
            UserLog.addCount(638);
            return;
        }
        CloudWordManager.getsInstance().setCloudWordList(candidateList);
        if (mEngineState.isRenbun()) {
            int len = mComposingText.toString(1).length();
            mComposingText.setCursor(1, len);
            mExactMatchMode = false;
            updateViewStatusForPrediction(false, true);
        } else {
            if (tXmlLog != null ) {
                tXmlLog.setcloudflag();
            }
            updateViewStatus(mTargetLayer, false, true, true);
        }
        CloudWordManager.getsInstance().addCloudList(true);
        if (tXmlLog != null) {
            tXmlLog.saveEndCloud(System.nanoTime());
            tXmlLog.showCloudTime();
        }
    }

    /**
     * Refreshes the view the same way as addCloudImeCandidates, but with the first update flag set
     * to true; outside isRenbun it marks the input as not normal for WikiPlus before the katakana
     * list is appended.
     */
    private void addKatakanaCandidates(String stroke, ArrayList<WnnWord> candidateList) {
        if (mEngineState.isRenbun()) {
            int len = mComposingText.toString(1).length();
            mComposingText.setCursor(1, len);
            mExactMatchMode = false;
            updateViewStatusForPrediction(true, true);
        } else {
            // set flag
            WikiPlus.getInstance(PlusManager.getInstance());
            WikiPlus.mIsNormalInput = false;
            updateViewStatus(mTargetLayer, true, true, true);
        }

        if (mCandidatesViewManager != null) {
            mCandidatesViewManager.addKatakanaCandidateList(candidateList);
            mCandidatesViewManager.addKatakanaList();
        }
    }

    /**
     * Looks up getSelectedText(int) on the platform's internal InputConnectionWrapper class
     * through reflection and calls it on mInputConnection with flags 0. Any failure, including a
     * connection of another class, is logged and gives null, which both callers turn into an empty
     * string.
     */
    private String getSelectedText() {
        String result = null;

        try {
            Class<?> c = Class.forName("com.android.internal.view.InputConnectionWrapper");
            Method m = c.getMethod("getSelectedText", Integer.TYPE);
            if (null != m) {
                result = (String) m.invoke(mInputConnection, 0);
            }
        } catch (Exception e) {
            Logging.E(TAG, "getSelectedText", e);
        }
        return result;
    }

    public void enableReplaceKey(boolean enable) {
        mIsReplaceKey = enable;
    }

    private void replaceNewString(String replaceText) {
        commitText(replaceText);
    }

    /**
     * Both events run synchronously through onEvent: the mode change to default comes first, then
     * the list is loaded as candidates.
     */
    private void setCandyCandidates(ArrayList<String> strList) {
        onEvent(new OpenWnnEvent(OpenWnnEvent.CHANGE_MODE, OpenWnnJAJP.ENGINE_MODE_DEFAULT));
        onEvent(new OpenWnnSimejiEvent(OpenWnnSimejiEvent.SET_CANDY_CANDIDATE, strList));
    }

    /**
     * On first use, the counter is raised once and the first-use state is stored as 2; whether the
     * view shows is left to super.
     */
    @Override
    public boolean onEvaluateInputViewShown() {
        Context context = getApplicationContext();
        boolean isFirstUse = SimejiPreference.isFirstUse(context);
        if (isFirstUse){
            UserLog.addCount(1517);
            SimejiPreference.setFirstUse(context, 2);
        }
        return super.onEvaluateInputViewShown();
    }

    @Override
    public void onStartInputView(EditorInfo attribute, boolean restarting) {
        // Popup and plus state are reset and the start-input work is queued before super builds
        // the view; size, align, key-top colour and keyboard changes come after super, since they
        // go through mInputViewManager.
        XmlLog.keyboardOpenStart(false);
        //popup
        PopupDisplayManager.getInstance().init();
        // The start-up work (cloud punch, start counter, last use day, dictionary notice, status
        // and client info uploads) runs on a worker thread each time the input view starts.
        mUploadService.submit(new StartInputViewRunnable(this));
        //Enables wiki
        WikiPlus.getInstance(PlusManager.getInstance()).updateData();
        WikiPlus.getInstance(PlusManager.getInstance()).checkInputInGoogle(attribute);
        InputViewPlusFactory.registerNextPlus(PlusManager.getInstance());
        SceneFacade.getInstance().resetStartInputViewData();
        PopinFacade.getInstance().hidePopWnd();
        Context appContext = getApplicationContext();

        KbdCorrectManager.getInstance().init(getApplicationContext());
        GlobalValueUtils.initMode(appContext, attribute.packageName);
        // Keeps the editor's action bits and the no-enter-action flag, e.g. IME_ACTION_SEARCH
        // gives 3. It becomes 0 only when MULTI_LINE is the sole flag bit set in the input type;
        // multi-line plus another flag keeps the action.
        GlobalValueUtils.gAction = attribute.imeOptions
                & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        if ((attribute.inputType & InputType.TYPE_MASK_FLAGS) == InputType.TYPE_TEXT_FLAG_MULTI_LINE) {
            GlobalValueUtils.gAction = 0;
        }
        if (SimejiPreference.isSkinRefresh(appContext)) {
            updateTheme(appContext);
        }

        super.onStartInputView(attribute, restarting);
        Logging.D("OpenWnnSimeji", "onStartInputview");

        if (mInputViewManager != null) {
            // A pending first align-mode start, set in onCreate or onConfigurationChanged,
            // refreshes the keyboard size once here and then clears the flag.
            if (KbdSizeAdjustUtils.getIsFirstAlignModeStart(appContext)) {
                Logging.D("OpenWnnSimeji", "update keyboard size");
                KbdSizeAdjustUtils.refreshKbd(this);
                KbdSizeAdjustUtils.setIsFirstAlignModeStart(appContext, false);
            }
        }

        // The align layout is opened or closed through onEvent, so the operation hint is also
        // hidden.
        if (KbdSizeAdjustUtils.getInstance().checkAlignModeAvailable()) {
            onEvent(new OpenWnnEvent(OpenWnnSimejiEvent.OPEN_ALIGN_KBD_LAYOUT));
        } else {
            onEvent(new OpenWnnEvent(OpenWnnSimejiEvent.CLOSE_ALIGN_KBD_LAYOUT));
        }

        // The height-adjust layout is hidden only on a fresh start, not when the same editor
        // restarts input.
        if (mInputViewManager instanceof SimejiSoftKeyboard) {
            if(!restarting) {
                ((SimejiSoftKeyboard) mInputViewManager).hideHeightAdjustLayout();
            }
        }

        // A refresh flag set by another process triggers a key-top colour update, and the flag is
        // then cleared so it applies once.
        if (KeyTopColorManager.getInstance().getNeedRefreshInterProcess(appContext)) {
            Logging.D("OpenWnnSimeji", "update keytop color");
            mInputViewManager.getKeyboardView().updataKeytopColor();
            mInputViewManager.getKeyboardView().invalidateKeysWithNewKeytopColor();
            KeyTopColorManager.getInstance().setNeedRefreshInterProcess(appContext, false);
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        mEditorAttribute = attribute;

        mHardInputVerifierOn = prefs.getBoolean("hard_input_verifier", true);
        if (Build.VERSION.SDK_INT <= 10) {
            mCursorKeyboardOn = prefs.getBoolean("cursor_kbd", true);
        } else {
            mCursorKeyboardOn = false;
        }
        mKeyEnBraceOn = prefs.getBoolean("key_en_brace", false);
        // Returning to a symbol-mode view with a SymbolSimejiList converter shows the symbol
        // category of the control panel again.
        if (isSymbolMode() && mConverter instanceof SymbolSimejiList) {
            mCandidatesViewManager.setControlPanelCategory(SuggestionViewManager.CATEGORY_CONTROL_SYMBOL);
            mCandidatesViewManager.decideViewShow(SuggestionViewManager.TYPE_CONTROL_PANEL);
        }

        // A keyboard-refresh preference switches the keyboard once, clears the flag and resizes
        // the candidates to match.
        if (null != mInputViewManager) {
            if (SimejiPreference.isKeyboardRefresh(getApplicationContext())) {
                Logging.D("OpenWnnSimeji", "switchKeyboard");
                mInputViewManager.switchKeyboard();
                SimejiPreference.setIsKeyboardRefresh(getApplicationContext(), false);
                if (mCandidatesViewManager != null) {
                    mCandidatesViewManager.updateCandidateSize();
                }
            }
        }
        // For the four listed packages, with the text-stamp feature on and not used yet, the
        // recommendation status is updated and counted unless key_textstamp is already true.
        if (attribute.packageName != null
                && (attribute.packageName.equals(PACKAGE_NAME_FACEBOOK)
                        || attribute.packageName.equals(PACKAGE_NAME_LINE)
                        || attribute.packageName.equals(PACKAGE_NAME_TWITTER)
                        || attribute.packageName.equals(PACKAGE_NAME_WECHAT)
                        )
                && SimejiPreference.getBooleanPreference(getApplicationContext(),
                        "key_textstamp_feature", false) 
                && !SimejiPreference.getBooleanPreference(getApplicationContext(),
                        "key_textstamp_use_flag", false)) {
            String key = "key_textstamp";
            
            if (!SimejiPreference.getBooleanPreference(getApplicationContext(), key, false)){
                RecommendationUtil.updateTextstampStatus(getApplicationContext(), true);
                UserLog.addCount(283);
            }
        }
        
        Logging.D("OpenWnnSiemji onStartInputView!!");
        if (mInputViewManager != null) {
            // The action is computed again with the same rule as gAction and drives the enter key
            // label and the search mode of YdnAdFacade.
            int interAction = attribute.imeOptions
                    & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION);
            if ((attribute.inputType & InputType.TYPE_MASK_FLAGS) == InputType.TYPE_TEXT_FLAG_MULTI_LINE) {
                // In the case of a multi-line editor
                interAction = 0;
            }

            GlobalValueUtils.gAction = interAction;
            ((AbstractKeyboardView) mInputViewManager.getKeyboardView())
                    .updateEnterKeyStatus(interAction);

            final boolean controlPanelOn = mCandidatesViewManager.getControlPanelOn();
            YdnAdFacade.getInstance().initMode(
                    EditorInfo.IME_ACTION_SEARCH == interAction,
                    attribute.packageName, isPortrateMode(), controlPanelOn);

            // cloud fixed phrase input
            CloudFixedPhraseManager.getInstance().init(appContext);
            
        }

        // The live player starts with the input view; onFinishInputView stops it.
        if (null != mInputViewManager && mInputViewManager.getLivePlayer() != null) {
            mInputViewManager.getLivePlayer().start();
        }

        XmlLog.keyboardOpenEnd();

        // The analytics thread starts only on the first keyboard show of the process.
        App.isKbdActive = 1;
        if (App.isFirstKbdUp) {
            BaiduSimeji.analyticsThread(getApplicationContext());
            App.isFirstKbdUp = false;
        }
        ScenceManager.getInstance().launch(attribute, restarting);
        GlobalValueUtils.isKeyboardFirstOpen = false;
        TwitterTopicUtils.saveScene(attribute);
        
        // searchbox
        SearchSceneStatistic searchSceneStatistic = SearchSceneStatistic.getInstance();
        if (searchSceneStatistic != null) {
            searchSceneStatistic.count(GlobalValueUtils.gApp, searchSceneStatistic.check());
        }
    }

    /**
     * Re-reads the current theme and applies it to music, the live scene, the skin or background,
     * key-top colours, flick, the control panel and the pluses, then clears the skin-refresh
     * preference. With a skin, refreshSkin sets both flags first, so the current orientation
     * always reapplies its background here.
     */
    private void updateTheme(Context context) {
        ThemeManager.getInstance().init(context);
        MusicManager.getInstance().setupMusicTheme(this, ThemeManager.getInstance().getCurTheme());

        // update live image
        mInputViewManager.setupLiveScene(ThemeManager.getInstance().getCurTheme().getLiveScene());

        if (ThemeManager.getInstance().getCurTheme().hasSkin()) {
            refreshSkin(context);
            if (isPortrateMode()) {
                if (this.mRefreshSkinPort) {
                    if (mInputViewManager instanceof SimejiSoftKeyboard) {
                        ((SimejiSoftKeyboard) mInputViewManager).setKeyboardBG(true);
                        ((SimejiSoftKeyboard) mInputViewManager).setCandyKey();
                    }
                    mRefreshSkinPort = false;
                }
            } else {
                if (this.mRefreshSkinLand) {
                    if (mInputViewManager instanceof SimejiSoftKeyboard) {
                        ((SimejiSoftKeyboard) mInputViewManager).setKeyboardBG(false);
                        ((SimejiSoftKeyboard) mInputViewManager).setCandyKey();
                    }
                    mRefreshSkinLand = false;
                }
            }
        } else {
            // Without a skin, the keyboard view gets the theme background chosen for the current
            // orientation.
            mInputViewManager.getKeyboardView().setBackgroundDrawable(ThemeManager.getInstance().getCurTheme().getKeyboardBackground(getApplicationContext(), isPortrateMode()));
        }

        mInputViewManager.getKeyboardView().updataKeytopColor();
        mInputViewManager.getKeyboardView().invalidateKeysWithNewKeytopColor();
        SimejiKeyboardView videoKeyboardView = mInputViewManager.getKeyboardView();
        if (videoKeyboardView instanceof AbstractKeyboardView) {
            ((AbstractKeyboardView) videoKeyboardView).updateFlick();
        }

        ((SimejiSoftKeyboard) mInputViewManager).getKeyboardView().invalidate();

        if (mCandidatesViewManager != null) {
            mCandidatesViewManager.refreshControlPanel();
        }

        PlusManager.getInstance().onUpdateTheme();

        SimejiPreference.setIsSkinRefresh(context, false);
        ThemeManager.getInstance().notifyThemeChanged();

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        // Input start log timing begins before super, and the visited package is recorded
        // afterwards.
        XmlLog.keyboardOpenStart(true);
        super.onStartInput(attribute, restarting);

        mAppLog.updateData(attribute.packageName);

        // Any composing text left over is logged as an input with no chosen word and then cleared
        // from inputData.
        if (null != mComposingText) {
            inputData.setInput(mComposingText.toString(1));
            inputData.setWord(null);
            inputLog.updateData(inputData.copy());
            inputData.clear();
        }

        mOrientation = getResources().getConfiguration().orientation;
        mHardKeyboardOn = (getResources().getConfiguration().hardKeyboardHidden != Configuration.HARDKEYBOARDHIDDEN_YES);
        mCurrentBindPackage = attribute.packageName;

        // A return to the package that started a Mushroom or candy activity schedules the commit
        // 400 ms later; a commit already pending is removed first, so only one runs.
        if (mMushroomTargetPackage != null && mMushroomTargetPackage.equals(attribute.packageName)) {
            if (mCommitMushroom == null) {
                mCommitMushroom = new CommitMushroomRunnable(this);
            } else {
                mHandler.removeCallbacks(mCommitMushroom);
            }
            mHandler.postDelayed(mCommitMushroom, 400);
        }

        // Must be computed here so onEvaluateFullscreenMode sees the new editor's flags.
        mCanFullScreen = canFullScreen(attribute);

        Logging.D("OpenWnnSiemji onStartInput!!");
    }

    /**
     * Composing text is cleared while the connection still exists, then super finishes the view,
     * and popups, ads, fixed phrases and the live player are released.
     */
    @Override
    public void onFinishInputView(boolean finishingInput) {
        //Clear composing text when switch to another input
        if (mInputConnection != null) {
            initializeScreen();
        }
        if (!SimejiPreference.getIsKeyboardShowed(getApplicationContext())) {
            SimejiPreference.setIsKeyboardShowed(getApplicationContext(), true);
        }
        super.onFinishInputView(finishingInput);
        ScenceManager.getInstance().cancel();
        //popup
        PopupDisplayManager.getInstance().unregisterAllDiaplayObserver();
        YdnAdFacade.getInstance().release();
        CloudFixedPhraseManager.getInstance().release();
        
        if ((null != mInputViewManager) && (mInputViewManager.getLivePlayer() != null)) {
            mInputViewManager.getLivePlayer().stop();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onUpdateExtractingVisibility(EditorInfo ei) {
        // In landscape with the fullscreen preference, the extract view is always shown; otherwise
        // the framework decides.
        if ((!isPortrateMode()) && mFullscreenLandOn) {
            setExtractViewShown(true);
        } else {
            super.onUpdateExtractingVisibility(ei);
        }
    }

    @Override
    public boolean onEvaluateFullscreenMode() {
        // Fullscreen needs all three: the preference, an editor that allows it (canFullScreen),
        // and the framework's own decision.
        return mFullscreenLandOn && mCanFullScreen && super.onEvaluateFullscreenMode();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onWindowHidden() {
        // Plug-ins are told first; after super the log upload is queued on the pool, and open
        // dialogs and the cloud popup are dismissed.
        PlusManager.getInstance().onIMEWindowHidden();
        super.onWindowHidden();
        mUploadService.submit(new LogUploadRunnable(this));
        if (this.mInputViewManager instanceof SimejiSoftKeyboard) {
            ((SimejiSoftKeyboard) this.mInputViewManager).onClosingKeyboard();
        }
        if (null != mPopupSettingDialog && mPopupSettingDialog.isShowing()) {
            mPopupSettingDialog.dismiss();
        }
        if(mFeedbackDialog!=null && mFeedbackDialog.isShowing()){
            mFeedbackDialog.dismiss();
        }

        // popup
        PopupDisplayManager.getInstance().unregisterDisplayObserver(mCloudPopupDialogForClick);
        mCloudPopupDialogForClick = null;

        BaiduSimeji.analytics(getApplicationContext());
        if (mWordLog != null) {
            ((WordLog) mWordLog).forceClear();
        }
        KbdCorrectManager.getInstance().saveData(getApplicationContext());
        MemoryManager.getInstance().onKeyboardHide();
    }

    /**
     * The effect runnables are posted on mHandler, so they run after the calling event handler has
     * finished.
     */
    @Override
    protected void candidateEffect(String stroke) {
        // action for simeji easter egg
        if (stroke != null) {
            // The effect view and sound are looked up by the committed candidate string. Both are
            // posted 10 ms later.
            final View view = PluginEnter.getInstance().getView(this,stroke );
            final EggMusicServerData sound = PluginEnter.getInstance().getSound(stroke);
            if (view != null) {
                // SHOW_PLUGIN_VIEW sizes the window to the keyboard and panel and starts the egg.
                mHandler.postDelayed(new ShowPluginViewRunnable(this, view), 10);
            }
            if (sound != null) {
                // INPUT_EGG_SOUND plays the voice, or shows the key-sound guide when music is off; then the egg is reported.
                mHandler.postDelayed(new EggSoundEventRunnable(this, sound, stroke), 10);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean processKeyEvent(KeyEvent event) {
        // With nothing composed, Enter or D-pad center first tries the editor's default action and
        // stops if it ran. With layer-1 text and a focused TextView tagged with a WnnWord, the key
        // is consumed. Otherwise the base class handles the key, and if the composing text is
        // empty afterwards, Enter and center call onCoursorNoInput.
        boolean result = true;
        int keyCode = event.getKeyCode();
        Logging.I(OpenWnnSimeji.class, "processKeyEvent:" + keyCode);
        if (mComposingText.size(0) == 0) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    if (sendDefaultEditorAction(true)) {
                        onCoursorNoInput();
                        return result;
                    }
                    break;
                default:
                    break;
            }
        }
        if (mComposingText != null
                && mComposingText.size(1) > 0) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    if (mFocusedTV != null) {
                        Object obj = mFocusedTV.getTag();
                        if (obj != null && obj instanceof WnnWord) {
                            return result;
                        }
                        mFocusedTV = null;
                    }
                    break;
                default:
                    break;
            }
        }
        result = super.processKeyEvent(event);
        if (mComposingText.size(0) == 0) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    onCoursorNoInput();
                    break;
                default:
                    break;
            }
        }

        return result;
    }

    /**
     * Acts only when the target equals the current bind package, and the replace text wins over
     * the candy list. With both saved, only the replace text is committed; clearMushroom then
     * clears the target package, while the candy string stays in preferences.
     */
    private final void processMushroomOrCandy(String targetPackageName) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());
        String replaceTextSP = SimejiPreference.load(getApplicationContext(),
                OpenWnnSimeji.REPLACE_KEY, "");
        String candyStr = prefs.getString(OpenWnnSimeji.CANDIDATE_KEY, "");

        if (targetPackageName != null && targetPackageName.equals(mCurrentBindPackage)) {
            if (replaceTextSP.length() > 0) {
                replaceNewString(replaceTextSP);
                clearMushroom();
            } else if (candyStr.length() > 0) {
                processCandy();
                clearCandy();
            } else {
                Logging.V(OpenWnnSimeji.class, "--NO MUSHROOM");
            }
        }
    }

    /**
     * Needs mMushroomTargetPackage to still equal mCurrentBindPackage, which holds because
     * processMushroomOrCandy clears it only after this call. ["a","","b"] becomes [a, b]; a
     * non-empty list is loaded and the window shown if hidden, and malformed JSON is logged with
     * no change.
     */
    private final void processCandy() {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());
        String candyStr = prefs.getString(OpenWnnSimeji.CANDIDATE_KEY, "");
        if (mMushroomTargetPackage != null && mMushroomTargetPackage.equals(mCurrentBindPackage)) {
            if (candyStr != null && candyStr.length() > 0) {
                Logging.V(OpenWnnSimeji.class, "--CANDIDATE:" + candyStr);

                JSONArray js;
                try {
                    js = new JSONArray(candyStr);

                    int length = js.length();

                    ArrayList<String> strList = new ArrayList<String>(length);

                    for (int i = 0; i < length; i++) {
                        if (js.getString(i).length() > 0) {
                            strList.add(js.getString(i));
                        }
                    }
                    if (null != strList && strList.size() > 0) {
                        setCandyCandidates(strList);
                        if (!isInputViewShown()) {
                            showWindow(true);
                        }
                    }
                } catch (JSONException e) {
                    Logging.E(TAG, "processCandy", e);
                }
            } else {
                Logging.V(OpenWnnSimeji.class, "--NO MUSHROOM");
            }
        }
    }

    /**
     * commit() writes synchronously, so the cleared value is stored before the method returns.
     */
    public void clearMushroom() {
        mMushroomTargetPackage = null;
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext()).edit();
        editor.putString(OpenWnnSimeji.REPLACE_KEY, "");
        editor.commit();
    }

    public void clearCandy() {
        mMushroomTargetPackage = null;
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext()).edit();
        editor.putString(OpenWnnSimeji.CANDIDATE_KEY, "");
        editor.commit();
    }

    /**
     * Clears both saved results at once; both start paths call it before a new activity starts, so
     * an old result cannot be committed later.
     */
    public void clearMushroomAndCandy() {
        mMushroomTargetPackage = null;
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext()).edit();
        editor.putString(OpenWnnSimeji.CANDIDATE_KEY, "");
        editor.putString(OpenWnnSimeji.REPLACE_KEY, "");
        editor.commit();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void hideWindow() {
        // The Mushroom dialog is dismissed after super hides the window, and the keyboard show
        // time is then recorded.
        super.hideWindow();
        if (null != mPopupMushroomDialog && mPopupMushroomDialog.isShowing()) {
            mPopupMushroomDialog.dismiss();
        }
        SceneFacade.getInstance().statisticKeyboardShowTime();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key dismiss keyboard
        boolean result = true;

        // Back lets the candidate view handle it while the input view is shown, then closes the
        // height-adjust layout or the operation hint and consumes the key if either was open;
        // otherwise directOnKeyboardDown decides.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            Logging.I(OpenWnnSimeji.class, "onKeyDown:" + keyCode);
            if (isInputViewShown()) {
                mCandidatesViewManager.processBackKey();
            }
            
            if (this.mInputViewManager instanceof SimejiSoftKeyboard) {
                SimejiSoftKeyboard skb = (SimejiSoftKeyboard) this.mInputViewManager;
                if (skb.isHeightAdjustLayoutShowed()) {
                    skb.hideHeightAdjustLayout();
                    return true;
                }
                
                if (skb.isOperationHintShowed()) {
                    skb.hideOperationHint();
                    return true;
                }
            
            }
            result = directOnKeyboardDown(keyCode, event);// Handled
        } else {
            // With Shift held on a hardware keyboard: Enter invokes Mushroom, 7 or Search converts
            // to katakana, Menu shows the settings selector, and Space with composing text
            // converts the sentence.
            if (mHardKeyboardOn) {
                if (event.isShiftPressed()) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        onEvent(new OpenWnnEvent(OpenWnnSimejiEvent.INVOKE_MUSHROOM));
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_7 || keyCode == KeyEvent.KEYCODE_SEARCH) {
                        onEvent(new OpenWnnEvent(OpenWnnSimejiEvent.CONVERT_KANA_KATAKANA));
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_MENU) {
                        onEvent(new OpenWnnSimejiEvent(OpenWnnSimejiEvent.SHOW_SETTINGS));
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_SPACE
                            && (mComposingText != null && mComposingText
                                    .size(1) > 0)) {
                        UserLog.updatesentenceconvertinfo(mComposingText.size(1));
                        onEvent(DefaultSoftKeyboard.INPUT_SPACE_CONVERT_EVENT);
                        return true;
                    }
                }

                // In hiragana mode, a key whose character the AbstractKeyboardView check rejects
                // against the unconverted alphabets is consumed and never reaches super.
                if (mHardInputVerifierOn
                        && ((SimejiSoftKeyboard) mInputViewManager).isHiraganaMode()) {
                    final StringBuilder appendRomaji = getNonConvertedAlphabets();
                    if (appendRomaji != null
                            && !AbstractKeyboardView.isSafe(appendRomaji, (char) event.getUnicodeChar())) {
                        return true;
                    }
                }
            } else {
                // On the soft keyboard, Menu first commits any composing text through the enter
                // event; it switches to cursor mode only with the cursor keyboard enabled, the
                // view shown and cursor mode off, and otherwise goes on to super.
                if (keyCode == KeyEvent.KEYCODE_MENU) {
                    if (mComposingText != null && mComposingText.size(0) > 0) {
                        UserLog.updatedirectword(mComposingText.size(1));
                        onEvent(DefaultSoftKeyboard.INPUT_SOFT_KEY_DOWN_ENTER_EVENT);
                    }
                    if (mCursorKeyboardOn
                            && isInputViewShown()
                            && !(((SimejiSoftKeyboard) mInputViewManager).isCursorMode())) {
                        onEvent(new OpenWnnEvent(OpenWnnSimejiEvent.CHANGE_CURSOR_MODE));
                        return true;
                    }
                }
            }
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public boolean isReplaceKey() {
        return mIsReplaceKey;
    }

    @Override
    public void replaceKeyInLeftProcess(boolean fromVoice) {
        // When voice input is the source, the keyboard is also switched to the candy key, and
        // replaceKeyInRightEdge switches back to the non-candy key.
        if (mIsReplaceKey)
            ((SimejiSoftKeyboard) mInputViewManager).onLeftKeyPress();

        if (fromVoice) {
            ((SimejiSoftKeyboard) mInputViewManager).setCandyKey();
        }
    }

    @Override
    public void replaceKeyInRightEdge(boolean fromVoice) {
        Logging.I(OpenWnnSimeji.class, "replaceKeyInRightEdge:" + mIsReplaceKey);
        if (mIsReplaceKey)
            ((SimejiSoftKeyboard) mInputViewManager).onCursorRightEdge();

        if (fromVoice) {
            ((SimejiSoftKeyboard) mInputViewManager).setNonCandyKey();
        }
    }

    public final StringBuilder getNonConvertedAlphabets() {
        return mComposingText.getNonConvertedAlphabets();
    }

    public final SimejiKeyboardView getKeyboardView() {
        return this.mInputViewManager.getKeyboardView();
    }

    /**
     * Builds a new dialog on each call and keeps it in the field so hideWindow and
     * onConfigurationChanged can dismiss it.
     */
    private void showMushroom() {
        mPopupMushroomDialog = new PopupMushroomDialog(this);
        Window window = mPopupMushroomDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.token = mInputViewManager.getKeyboardView().getWindowToken();
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        mPopupMushroomDialog.show();
    }

    private void showOptionsMenu() {
        mPopupSettingDialog = new PopupMenuDialog(this);
        Window window = mPopupSettingDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.token = mInputViewManager.getKeyboardView().getWindowToken();
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        mPopupSettingDialog.show();
    }

    /**
     * The bundle is added only for a non-null strFrom; HomeActivity opens on tab 4 through a
     * runnable posted 200 ms later.
     */
    public void launchSettings(OpenWnnSimeji service, boolean showGuide, String strFrom) {
        final Intent i = new Intent();

        if (strFrom != null) {
            Bundle bundle = new Bundle();
            bundle.putString(EXTRA_LAUNCHSETTING, strFrom);
            i.putExtras(bundle);
        }
        i.setAction(Intent.ACTION_MAIN);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setClass(service, HomeActivity.class);
        i.putExtra("arg_tab", 4);
        mWindowHideListener = new ResolveAndStartRunnable(this, i);

        mHandler.postDelayed(mWindowHideListener, 200);
    }

    public void launchSkin(int from) {
        Bundle bundle = new Bundle();
        bundle.putInt("openskin_from", from);
        Intent i = new Intent(this, HomeActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtras(bundle);
        // LAUNCH_MYSKIN_LOCALSKIN also selects sub page 1 on the opened screen.
        if (from == OpenWnnSimejiEvent.LAUNCH_MYSKIN_LOCALSKIN) {
            i.putExtra("sub_tab_page_0", 1);
        }
        startActivity(i);
    }

    private void startVoiceInput() {
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(REPLACE_KEY, "");

        // Requests Japanese (ja_JP) recognition, or US English (en_US) when the keyboard is in
        // English mode.
        String locale = Locale.JAPAN.toString();
        if (((SimejiSoftKeyboard) mInputViewManager).isEnglishMode()) {
            // url for english
            locale = Locale.US.toString();
        }
        intent.putExtra("locale", locale);
        intent.addCategory(REPLACE_CATEGORY);
        intent.setClass(this, VoiceInputMushroomActivity.class);
        startMushrooms(intent, "");
    }

    private void startMushrooms(final Intent intent, String text) {
        // Hides the keyboard, clears earlier results, records the target package, and starts the
        // intent 200 ms later through ResolveAndStartSecondRunnable.
        requestHideSelf(0);
        mInputViewManager.closing();
        clearMushroomAndCandy();
        mMushroomTargetPackage = mCurrentBindPackage;
        mWindowHideListener = new ResolveAndStartSecondRunnable(this, intent);
        mHandler.postDelayed(mWindowHideListener, 200);
    }

    private void startCandy(String text) {
        // Unlike startMushrooms, the launch is posted 250 ms ahead before the hide is requested;
        // the target package is still recorded first so processCandy can match it.
        clearMushroomAndCandy();
        mMushroomTargetPackage = mCurrentBindPackage;
        mWindowHideListener = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(OpenWnnSimeji.this, GoogleSearchWebViewActivity.class);
                intent.setAction(Intent.ACTION_MAIN);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        };
        mHandler.postDelayed(mWindowHideListener, 250);
        requestHideSelf(0);
        mInputViewManager.closing();
    }

    /**
     * Uses the orientation recorded in onCreate or onStartInput; landscape, square and undefined
     * all count as not portrait.
     */
    public boolean isPortrateMode(){
        return (mOrientation == Configuration.ORIENTATION_PORTRAIT);
    }

    public void hideBehindMenu(){
    	if(mInputViewManager!=null&&mInputViewManager instanceof DefaultSoftKeyboard){
    		((DefaultSoftKeyboard)mInputViewManager).hideBehindMenu();
    	}
    }
    
    
    @Override
    protected void checkAndHandleSymmetrySymbol(final WnnWord word) {
        // Matches two-character bracket pairs from an underscore-separated list: "()" or "「」"
        // match, "(" is too short, and any candidate spanning a separator contains "_" and is
        // excluded, so only whole pairs can match.
        if (word.candidate.length() > 1 && !word.candidate.contains("_")) {
            String defaultSymmetritySymbol = "_" + "()" +"_"+ "（）" +"_"+ "[]" +"_"+ "{}" +"_"+ "｛｝" + "_"+
                                            "〈〉" + "_" + "［］" +"_"+ "「」" +"_"+ "《》" +"_"+ "«»" +"_"+ "『』" +"_" + "【】" +"_" +"〔〕"+"_" + "｢｣" + "_";
            if (defaultSymmetritySymbol.contains(word.candidate)) {
                // The bar is cleared and the cursor placed between the paired symbols.
                mHandler.postDelayed(new ClearCandidatesRunnable(this), 100);

                // In symbol mode the control panel shows the symbol category again and the
                // keyboard moves to the next key mode.
                if (mInputViewManager.isSymbolMode()) {
                    mCandidatesViewManager.setControlPanelCategory(SuggestionViewManager.CATEGORY_CONTROL_SYMBOL);
                    mCandidatesViewManager.decideViewShow(SuggestionViewManager.TYPE_CONTROL_PANEL);
                    ((SimejiSoftKeyboard) mInputViewManager).nextKeyMode();
                }
            }
        }
    }
    /**
     * Runs the dimension-dictionary notice first and then the status upload, both on the thread
     * that runs it.
     */
    private Runnable mStartDelayRunable = new Runnable() {
        @Override
        public void run() {
            dict3DNotification();
            uploadUserLogForDimentionDic();
        }

    };
    
    /**
     * The batch edit groups the replacement into one change for the editor; editors whose
     * imeOptions equal IME_NULL are skipped, though the batch is still opened and closed.
     */
    final void commitMushroom() {
        if (null != mInputConnection) {
            mInputConnection.beginBatchEdit();
            // Not support bing field
            if (getCurrentInputEditorInfo().imeOptions != EditorInfo.IME_NULL) {
                updateInputViewShown();
                processMushroomOrCandy(mMushroomTargetPackage);
            }

            mInputConnection.endBatchEdit();
        }
    }
    
    
    private void launchSlideInfo(Context context) {
        // The app-recommendation flags and the Mushroom badge status are cleared before the
        // keyboard hides and SlideInfoActivity starts.
        if (SimejiPreference.getBooleanPreference(context, "key_app_recommendation_feature_flag",false)) {
            SimejiPreference.save(context, "key_app_recommendation_feature_flag", false);
            SimejiPreference.setAppRecommendationFeature(context, false);
        }
        SimejiPreference.setAppRecommendation(getApplicationContext(), false);
        RecommendationUtil.updateMushroomStatus(false);
        requestHideSelf(0);
        mInputViewManager.closing();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, SlideInfoActivity.class);
        startActivity(intent);
    }
    
    /**
     * False when the editor sets NO_EXTRACT_UI or NO_FULLSCREEN; otherwise true only if the
     * current connection returns extracted text.
     */
    private boolean canFullScreen(EditorInfo info) {
        final boolean isFlagNoExtractUi = (info.imeOptions & EditorInfo.IME_FLAG_NO_EXTRACT_UI) == EditorInfo.IME_FLAG_NO_EXTRACT_UI;
        final boolean isFlagNoFullScreen = (info.imeOptions & EditorInfo.IME_FLAG_NO_FULLSCREEN) == EditorInfo.IME_FLAG_NO_FULLSCREEN;

        if (isFlagNoExtractUi || isFlagNoFullScreen) {
            return false;
        }

        final InputConnection ic = getCurrentInputConnection();
        if (null != ic && null != ic.getExtractedText(new ExtractedTextRequest(), 1)) {
            return true;
        }

        return false;
    }

    /**
     * Applies only the settings that differ from the last propagated preference, and the first
     * call applies all of them. The behind-menu refresh is not compared and runs whenever the new
     * preference asks for it; a null argument is ignored and the old one kept.
     */
    final void propagateClientSidePreference(ClientSidePreference newPreference) {
        if (null == newPreference) {
            Logging.D("newPreference must be non-null. No update is performed.");
            return;
        }

        ClientSidePreference oldPreference = propagatedClientSidePreference;

        if (null == oldPreference
                || oldPreference.isHapitEnable() != newPreference.isHapitEnable()) {
            feedbackManager.setHapticFeedbackEnabled(newPreference.isHapitEnable());
        }

        if (null == oldPreference
                || oldPreference.isSoundEnable() != newPreference.isSoundEnable()) {
            feedbackManager.setSoundFeedbackEnabled(newPreference.isSoundEnable());
        }

        if (null == oldPreference
                || oldPreference.isFullViewLanscape() != newPreference.isFullViewLanscape()) {
            mFullscreenLandOn = newPreference.isFullViewLanscape();
        }

        if (null == oldPreference
                || oldPreference.isControlPanelOn() != newPreference.isControlPanelOn()) {
            // Turning the panel on applies the category it already holds again; turning it off
            // selects CATEGORY_CONTROL_NONE.
            if (null != mCandidatesViewManager) {
                if (newPreference.isControlPanelOn()) {
                    // turn on the control panel and restore from the history.
                    mCandidatesViewManager.setControlPanelCategory(mCandidatesViewManager.getmControlPanelCategory());
                } else {
                    // select the no-control-panel mode.
                    mCandidatesViewManager.setControlPanelCategory(SuggestionViewManager.CATEGORY_CONTROL_NONE);
                }
            }
        }

        if (newPreference.isRefreshBehindMenu()) {
            if (mInputViewManager != null) {
                ((SimejiSoftKeyboard) mInputViewManager).refreshBehindMenu();
            }
        }

        propagatedClientSidePreference = newPreference;
    }

    private void showSymbolLayoutWhenKbdSizeChanged() {
        // In symbol mode after a size change, the candidates view is shown again and its width
        // fitted to the new keyboard.
        if (mInputViewManager.isSymbolMode()) {
            setCandidatesViewShown(true);
            mCandidatesViewManager.resizeSuggestionWidth();
            if (KbdSizeAdjustUtils.getSymbolLayoutHeadVisible(getApplicationContext())) {
            }
        }
    }

    /**
     * Sound feedback starts off and haptics follow key_vibration (default false);
     * propagateClientSidePreference can change both later, and onDestroy unregisters the listener
     * registered here.
     */
    private void initSound() {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());

        // Initialize feedback
        Vibrator vibrator = Vibrator.class.cast(getSystemService(VIBRATOR_SERVICE));
        RealFeedbackListener realFeedbackListener = new RealFeedbackListener(
                vibrator, getApplicationContext());
        feedbackManager = new FeedbackManager(realFeedbackListener, getApplicationContext());
        SimejiEventListener simejiEventListener = new SimejiEventListener();

        if (prefs != null) {
            prefs.registerOnSharedPreferenceChangeListener(sharedPreferenceChangeListener);
        }

        feedbackManager.setSoundFeedbackEnabled(false);
        final boolean vibrateOn = SimejiPreference.getBooleanPreference(getApplicationContext(),
                "key_vibration", false);
        feedbackManager.setHapticFeedbackEnabled(vibrateOn);

        if (mInputViewManager != null) {
            mInputViewManager.setViewEventListener(simejiEventListener);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    /**
     * Counted each time the window is shown; the plus attach is posted so it runs once the
     * keyboard view has its window token.
     */
    @Override
    public void onWindowShown() {
        super.onWindowShown();
        UserLog.addCount(721);
        // Once the window is up (the keyboard view has its token), the toolbar or the symbol tab bar gets its pluses.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onEvent(new OpenWnnEvent(OpenWnnSimejiEvent.UPDATE_PLUS_ATTACH_VIEW, isSymbolMode() ? 1 : 0));
            }
        });
    }

    /**
     * Built when the service object is constructed, before onCreate, so initSound can register it;
     * it is the top-level SharedPreferenceChangeAdapter of the package, not the nested class of
     * the same name.
     */
    final SharedPreferences.OnSharedPreferenceChangeListener sharedPreferenceChangeListener = new com.talrabex.android.input.simeji.SharedPreferenceChangeAdapter(this);

    /**
     * Listener for shared preference changes.
     */
    class SharedPreferenceChangeAdapter implements SharedPreferences.OnSharedPreferenceChangeListener {
        /**
         * {@inheritDoc}
         */
        @Override
        public void onSharedPreferenceChanged(SharedPreferences preferences,String key) {
        }
    }

    /**
     * Listener for view events on keyboard.
     */
    class SimejiEventListener extends com.talrabex.android.input.simeji.SimejiEventListener
            implements IViewEventListener {

        SimejiEventListener() {
            // The top-level listener forwards the keyboard's feedback events to feedbackManager.
            super(OpenWnnSimeji.this);
        }

        /**
         * The view's tag is cast to View, so it must be a View or null. Popups are offered only in
         * hiragana mode, outside symbol and camera mode, and once the word log exists, that is,
         * after onCreate.
         */
        @Override
        public void onEvent(View view, int eventCode, int x, int y) {
            final View parentView = (View) view.getTag();
            if (view instanceof MusicStartLiveEventHandler) {
                ((MusicStartLiveEventHandler) view).onStartEvent(parentView);
            }

            //Popup
            PopupDisplayManager popupDisplayManager = PopupDisplayManager.getInstance();
            if (!GlobalValueUtils.isCameraMode && !isSymbolMode() && isHiraganaMode() && mWordLog!=null) {
                popupDisplayManager.popupDisplay(view, OpenWnnSimeji.this);
            }
        }

    }

    /**
     * Only on devices where the extended dictionary fits; the first-time notice takes precedence
     * over the update notice, and each flag is reset before its tip shows, so each appears once.
     */
    final void dict3DNotification() {
        if(ExtendDictUtils.mDeivceFit){
            boolean isCanShow = SimejiPreference.load(sSelf, "key_dimen_dic_can_show_notification", false);
            if (isCanShow) {
                SimejiPreference.save(sSelf, "key_dimen_dic_can_show_notification", false);
                ExtendDictUtils.showDimenDicTips(sSelf, false);
            } else {
                boolean isCanShowUpdate = SimejiPreference.load(sSelf, "key_dimen_dic_can_show_notification_update", false);
                if (isCanShowUpdate) {
                    SimejiPreference.save(sSelf, "key_dimen_dic_can_show_notification_update", false);
                    ExtendDictUtils.showDimenDicTips(sSelf, true);
                }
            }
        }
    }
    
    
    /**
     * Status 12 becomes 1 only when the three-word dictionary is downloaded and selected, and 0 in
     * every other case on a fitting device.
     */
    final void uploadUserLogForDimentionDic(){
        if (ExtendDictUtils.mDeivceFit) {
            ExtendDictionary mEDictMessage = ExtendDictUtils.get3WordDicStructInstance();
            if (mEDictMessage != null && mEDictMessage.isDownload()) {
                UserLog.setStatue(12, mEDictMessage.isSelected() ? 1 : 0);
            } else {
                UserLog.setStatue(12, 0);
            }
        }
    }
    

    /** A view event of the keyboard, at (x, y) in the view. */
    interface IViewEventListener {
        void onEvent(View view, int eventCode, int x, int y);
    }

    /** A view that starts the live scene when the keyboard reports its start event. */
    interface MusicStartLiveEventHandler {
        void onStartEvent(View parentView);
    }

    /** Vibrates for the feedback manager. */
    static class RealFeedbackListener implements FeedbackManager.FeedbackListener {
        private final Vibrator mVibrator;

        RealFeedbackListener(Vibrator vibrator, Context context) {
            mVibrator = vibrator;
        }

        @Override
        public void onVibrate(long milliSec) {
            // Vibrates only when a vibrator service exists and the device has vibration hardware;
            // otherwise the request is ignored.
            if (mVibrator != null && mVibrator.hasVibrator()) {
                mVibrator.vibrate(milliSec);
            }
        }
    }
}
