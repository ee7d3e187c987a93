/*
 * Process-wide singleton that holds the cloud translation state: payment status, orientation, the
 * control-panel preference, the on/off switch and the chosen language, loaded from preferences by
 * init. isShowCloudTranslation and enableCloudTranslation combine these flags to decide whether
 * the feature appears. queryTranslate waits 200 ms before sending the query as an event through
 * the OpenWnn instance, and results and language changes are pushed to the lazily created
 * CloudTranslationView. The switch and the language are saved under preference keys that
 * getCloudTranslationOn and initLanguage read back.
 */
package jp.obdanor.simeji.cloudinput.translation;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.talrabex.android.input.simeji.OpenWnnSimejiEvent;
import com.talrabex.android.input.simeji.suggestion.SuggestionViewManager;
import com.talrabex.android.input.simeji.util.SimejiPreference;

import jp.obdanor.simeji.ad.news.HotNewsManager;
import jp.obdanor.simeji.cloudservices.UserInfoHelper;
import jp.co.cymera.openwnn.OpenWnn;

public class CloudTranslationManager {
    public static final String TAG = CloudTranslationManager.class.getName();

    /**
     * These indices map to the stored names english, chinese and korea in saveSelectLanguage and
     * initLanguage.
     */
    public static final int CLOUD_ENGLISH = 0;

    public static final int CLOUD_CHINEASE = 1;

    public static final int CLOUD_KOREA = 2;

    OpenWnn mWnn;

    private boolean mIsCloudTranslationOn	= false;

    private boolean mPortrait				= true;

    private boolean mShowControlPanel		= true;

    private boolean mIsPayed                = false;

    /**
     * Set when init turned the switch off for an unpaid user, so callers can tell a refresh is
     * due; nothing shown here clears it.
     */
    private boolean needFresh               = false;

    private int  mLanguage                  = CLOUD_ENGLISH;

    private static final CloudTranslationManager _cloudTranslationManager = new CloudTranslationManager();

    private CloudTranslationView mCloudTranslationView;

    private TranslateRunnable translateRunnable = new TranslateRunnable(this);
    private Handler handler = new Handler();

    /**
     * Must run before a debounced query can reach OpenWnn, because TranslateRunnable skips its
     * event while mWnn is null.
     */
    public void init(OpenWnn wnn) {
        enableCloudTranslation();
        this.mWnn = wnn;
        Context context = wnn.getApplicationContext();
        mIsPayed = UserInfoHelper.isPayed(context);
        // Any orientation other than landscape, including undefined, counts as portrait.
        mPortrait = context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
        mShowControlPanel = SimejiPreference.getBooleanPreference(context, "control_panel_kbd", true);
        mIsCloudTranslationOn = SimejiPreference.getBooleanPreference(context, "key_cloud_service_translation_switch", false);
        initLanguage(context);

        // An unpaid user with the switch on has it forced off and saved, which also triggers a
        // HotNewsManager update.
        if (!mIsPayed && mIsCloudTranslationOn) {
            setCloudTranslationOn(context, false);
            needFresh = true;
        }
    }

    public boolean needFresh() {
        return needFresh;
    }

    public void setPortrait(boolean portrait) {
        mPortrait = portrait;
    }

    private CloudTranslationManager() {

    }

    public static CloudTranslationManager getInstance() {
        return _cloudTranslationManager;
    }

    public boolean isPayed() {
        return mIsPayed;
    }

    /**
     * All three must hold: paid, portrait, and control panel enabled.
     */
    public boolean isShowCloudTranslation() {
        return isPayed() && mPortrait && mShowControlPanel;
    }

    /**
     * Rereads the preference on each call, so it also refreshes the cached flag that
     * enableCloudTranslation reads.
     */
    public boolean getCloudTranslationOn(Context context) {
        mIsCloudTranslationOn = SimejiPreference.getBooleanPreference(context, "key_cloud_service_translation_switch", false);
        return mIsCloudTranslationOn;
    }

    public boolean enableCloudTranslation() {
        Log.d(TAG, "enableCloudTranslation");
        return isShowCloudTranslation() && mIsCloudTranslationOn;
    }

    public void setCloudTranslationOn(Context context, boolean enable) {
        SimejiPreference.save(context, "key_cloud_service_translation_switch", enable);
        mIsCloudTranslationOn = enable;

        // Hot news data is updated on every change; turning translation on also hides the keyword
        // view.
        HotNewsManager.getInstance().updateData();
        if (enable) {
            HotNewsManager.getInstance().setKeyWordsViewIsShowing(false);
        }
    }

    /**
     * Any index outside 0 to 2 is stored as english, but the raw index is still kept in mLanguage.
     */
    public void saveSelectLanguage(Context context, int lan) {
        String value = "english";

        switch (lan) {
            case CLOUD_ENGLISH:
                value = "english";
                break;
            case CLOUD_CHINEASE:
                value = "chinese";
                break;
            case CLOUD_KOREA:
                value = "korea";
                break;
            default:
                break;
        }

        SimejiPreference.save(context, "key_cloud_service_language", value);
        mLanguage = lan;
        // The view is refreshed and its text cleared through updateTranslation only when the
        // translation view exists.
        if (mCloudTranslationView != null) {
            mCloudTranslationView.updateSelectLanguage();
            updateTranslation("");
        }

    }

    public int getCurLanguage() {

        return mLanguage;
    }

    /**
     * Removing the pending runnable before posting it again merges rapid calls: typing "a", "ab"
     * and "abc" within 200 ms sends only one event, carrying "abc".
     */
    public void queryTranslate(String queryString) {
        handler.removeCallbacks(translateRunnable);

        translateRunnable.queryString = queryString;
        handler.postDelayed(translateRunnable, 200);
    }

    /**
     * Unknown or missing stored values fall back to English.
     */
    private void initLanguage(Context context) {
        String language	= SimejiPreference.getPreference(context, "key_cloud_service_language", "english");

        if ("chinese".equals(language)) {
            mLanguage = CLOUD_CHINEASE;
        } else if ("korea".equals(language)) {
            mLanguage = CLOUD_KOREA;
        } else {
            mLanguage = CLOUD_ENGLISH;
        }
    }

    /**
     * The view is built once and reused, so later calls ignore the wnn argument.
     */
    public View getCloudTranslationView(OpenWnn wnn) {
        if (mCloudTranslationView == null) {
            mCloudTranslationView = new CloudTranslationView(wnn);
        }

        return mCloudTranslationView;
    }

    /**
     * When CloudTranslationText reports an extra key press and the suggestion view type is not 1,
     * the shown text, stored query and result are cleared instead of showing the text.
     */
    public void updateTranslation(String text) {
        if (mCloudTranslationView != null) {
            if (CloudTranslationText.getInstance().isExKeyPress() && SuggestionViewManager.getsInstance().getmViewType() != 1) {
                mCloudTranslationView.updateTranslationText("");
                CloudTranslationText.getInstance().clearQueryString();
                CloudTranslationText.getInstance().setTranslatedString("");
            } else {
                mCloudTranslationView.updateTranslationText(text);
            }
        }
    }

    /**
     * queryTranslate reuses a single instance and overwrites queryString, so only the latest query
     * is sent when the runnable runs.
     */
    public static class TranslateRunnable implements Runnable {

        final CloudTranslationManager manager;

        public String queryString;


        public TranslateRunnable(CloudTranslationManager mgr) {
            manager = mgr;
        }

        @Override
        public void run() {
            if (manager.mWnn != null) {
                OpenWnnSimejiEvent event = new OpenWnnSimejiEvent(-268435323);
                event.stroke = queryString;
                manager.mWnn.onEvent(event);
            }

        }
    }
}
