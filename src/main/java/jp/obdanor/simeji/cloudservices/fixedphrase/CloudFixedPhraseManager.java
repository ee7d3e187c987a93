/*
 * Decides whether fixed-phrase suggestions are shown, loads the lookup maps, answers
 * per-pronunciation lookups and opens the detail popup, all through one shared instance. init()
 * works out the visibility flag from the paid status and preferences. It then starts background
 * loads of a cloud map (from a cached file or the network) and, for paid users, a user map. Until
 * those tasks finish, both maps are null and getFixedPhrase finds nothing. A hit in getFixedPhrase
 * stores the word in mFixWord, which getFixedPhraseView later renders; clearWord and init reset
 * it.
 */
package jp.obdanor.simeji.cloudservices.fixedphrase;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.suggestion.WnnWordData;
import com.talrabex.android.input.simeji.util.BaiduSimeji;
import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.io.File;
import java.util.HashMap;

import jp.obdanor.simeji.cloudservices.UserInfoHelper;
import jp.obdanor.simeji.cloudservices.fixedphrase.data.FixedPhraseDataOperator;
import jp.obdanor.simeji.theme.ThemeManager;
import jp.co.cymera.openwnn.WnnWord;

public class CloudFixedPhraseManager {
    /**
     * Created eagerly; the constructor is private, so getInstance() is the only way to reach it.
     */
    private static final CloudFixedPhraseManager mCloudFixedPhraseManager = new CloudFixedPhraseManager();
    private CloudFixedPhrasePopWindow popupWnd;
    /**
     * Counts network fetch attempts in getPronData, which stops fetching once this reaches
     * MAX_REQUEST. It is reset to 0 only when the cached file is read.
     */
    private int request_time = 0;
    /**
     * Maps a pronunciation to the tag text to suggest. It stays null after release() until
     * initPronData's task delivers a non-empty map.
     */
    HashMap<String, String> pronWhiteList = null;
    HashMap<String, String> userPronWhiteList = null;
    private static final String FIXED_PHRASE_FILE_NAME_PAYED = "cloud_fixed_phrase_pron_payed.json";
    private static final String FIXED_PHRASE_FILE_NAME_NOPAYED = "cloud_fixed_phrase_pron_nopaye.json";

    private static final int MAX_REQUEST = 3;
    private static final int LAST_TIME_HOUR = 24;
    private static final int MAZ_SERVICE_PRON_COUNT = 2000;
    private static final int MAX_USER_PRON_COUNT = 1000;

    /**
     * Holds -1 when not yet read from preferences, 0 when hidden and 1 when shown. initSwitch
     * reads the preferences only while the value is -1, and setSwitch puts it back to -1 to force
     * a fresh read.
     */
    private int mShow = -1;
    private boolean mIsPayed = false;
    private boolean mPayedSwitch = false;

    private CloudFixedPhraseManager() {

    }

    private WnnWord mFixWord = null;

    public static CloudFixedPhraseManager getInstance() {
        return mCloudFixedPhraseManager;
    }

    public void init(Context context) {
        // Dropping the old maps first means lookups return null until the new asynchronous loads
        // complete.
        release();
        initSwitch(context);
        if (canShow()) {
            initPronData(context, mIsPayed);
            if (mIsPayed) {
                initUserPronData(context);
            }
        }

        clearWord();
    }

    private void initSwitch(Context context) {
        mIsPayed = UserInfoHelper.isPayed(context);
        mPayedSwitch = SimejiPreference.getBoolean(App.instance, "key_cloud_service_fixed_phrase_switch", true);
        // Runs once per reset. Later init calls keep the cached result even if these preferences
        // change, unless setSwitch is used.
        if (mShow == -1) {
            mShow = 0;
            boolean show = SimejiPreference.getBooleanPreference(context, "key_cloud_service_cloud_fixed_phrase_swtich", true);
            boolean secret = SimejiPreference.getBooleanPreference(context, "opt_secret_mode", false);
            if (show && !secret) {
                mShow = 1;
            }
        }

        // For paid users the payment state overrides the preferences above. A paid user with the
        // payed switch on sees suggestions even in secret mode; an unpaid user in secret mode gets
        // 0.
        if (mIsPayed) {
            mShow = 1;
            if (!mPayedSwitch) {
                mShow = 0;
            }
        }
    }

    public void setSwitch(Context context, boolean b) {
        SimejiPreference.save(context, "key_cloud_service_cloud_fixed_phrase_swtich", b);
        mShow = -1;
        init(context);
    }

    public boolean canShow() {
        return mShow == 1;
    }

    public View getFixedPhraseView(Context context) {
        // Returns null when no lookup has succeeded since the last clearWord or init.
        if (mFixWord != null && !TextUtils.isEmpty(mFixWord.candidate)) {
            final View view = LayoutInflater.from(context).inflate(R.layout.layout_fixed_word_view, null);
            ImageView smallIcon = (ImageView) view.findViewById(R.id.small_icon);
            TextView fixedText = (TextView) view.findViewById(R.id.fixed_text);
            int color = ThemeManager.getInstance().getCurTheme().getCandidateTextColor(context);
            smallIcon.setColorFilter(color);
            fixedText.setTextColor(color);

            fixedText.setText(mFixWord.candidate);

            // Attaching the word as the view's tag lets whoever handles the view read the
            // candidate back from it.
            WnnWordData wnnWordData = new WnnWordData();
            wnnWordData.wnnWord = mFixWord;
            view.setTag(wnnWordData);
            return view;
        }
        return null;
    }

    /**
     * Returns null when the feature is hidden, internet access is off, nothing matches or the tag
     * is empty. On a miss, mFixWord keeps its previous value rather than being cleared.
     */
    public WnnWord getFixedPhrase(String pron) {
        if (!getInstance().canShow()) {
            return null;
        }

        if (!BaiduSimeji.enableInternetAccess(App.instance)) {
            return null;
        }

        String tag = null;
        if (pron != null && userPronWhiteList != null) {
            tag = userPronWhiteList.get(pron);
            if (tag != null) {
                UserLog.addCount(1512);
            }
        }

        String cloudtag = null;
        if (pron != null && pronWhiteList != null) {
            cloudtag = pronWhiteList.get(pron);
            if (cloudtag != null) {
                UserLog.addCount(1515);
            }
        }

        // The cloud tag takes priority. If the user map gives "A" and the cloud map gives "B", the
        // result is "B"; if only the user map matches, it is "A".
        String finalTag = cloudtag != null ? cloudtag : tag;

        if (!TextUtils.isEmpty(finalTag)) {
            UserLog.addCount(1516);
            Logging.D("CloudFix", "tag" + finalTag);
            WnnWord word = new WnnWord(finalTag, pron);
            word.attribute = 26;
            word.discription = "［定型文］";
            mFixWord = word;
            return word;
        }
        return null;
    }

    public WnnWord getmFixWord() {
        return mFixWord;
    }

    public void clearWord() {
        mFixWord = null;
    }

    /**
     * The parent must be set before the popup is shown, because the popup's never-show dialog
     * takes its window token from it.
     */
    public void showView(Context context, View source, String pron, String tag) {
        popupWnd = new CloudFixedPhrasePopWindow(context);
        popupWnd.setWindowParent(source);
        popupWnd.display(pron, tag);
        popupWnd.showAtLocation(source, Gravity.TOP, 0, 0);
    }

    public void release() {
        // The popup is dismissed and dropped only when it is currently showing; a hidden popup
        // keeps its reference.
        if (popupWnd != null && popupWnd.isShowing()) {
            popupWnd.releaseOtherWindow();
            popupWnd.dismiss();
            popupWnd = null;
        }
        pronWhiteList = null;
        userPronWhiteList = null;
    }

    /**
     * The task's result is applied on the main thread. A null or empty result leaves pronWhiteList
     * unchanged, which is null right after init's release().
     */
    public void initPronData(final Context context, final boolean payed) {
        new AsyncTask<Void, Void, HashMap<String, String>>() {
            @Override
            protected HashMap<String, String> doInBackground(Void... voids) {
                return getPronData(context, payed);
            }

            @Override
            protected void onPostExecute(HashMap<String, String> pronData) {
                if (pronData != null && pronData.size() > 0) {
                    pronWhiteList = pronData;
                }
            }
        }.execute();
    }

    final HashMap<String, String> getPronData(Context context, boolean payed) {
        String filename = payed ? FIXED_PHRASE_FILE_NAME_PAYED : FIXED_PHRASE_FILE_NAME_NOPAYED;
        File file = context.getFileStreamPath(filename);
        // Whole hours since the epoch; the saved last-request time uses the same unit.
        int current = (int) (System.currentTimeMillis() / (60 * 60 * 1000));
        int last = SimejiPreference.getIntPreference(context, "key_cloud_service_fixed_phrase_last_request_time", 0);
        HashMap<String, String> data = null;
        // Fetches from the network when all of these hold: access is allowed, fewer than 3
        // attempts have been made, and either more than 24 hours have passed or no cached file
        // exists. For example, with last=1000, current=1025 gives 25 > 24 and a fetch, while
        // current=1024 falls through to reading the file.
        if (BaiduSimeji.enableInternetAccess(App.instance) && request_time < MAX_REQUEST && ((current - last) > LAST_TIME_HOUR || file == null || !file.exists())) {
            request_time++;
            String tag = CloudFixedPhraseDataParser.getPronTag(payed);
            data = CloudFixedPhraseDataParser.parseJSON(tag, MAZ_SERVICE_PRON_COUNT);
            // A parse failure returns null and saves nothing, but the attempt still counts. The
            // timestamp is written only after a successful save, so a failed save leads to another
            // fetch next time, up to the attempt cap.
            if (data != null) {
                boolean success = CloudFixedPhraseDataParser.saveData(context, tag, filename);
                if (success) {
                    SimejiPreference.save(context, "key_cloud_service_fixed_phrase_last_request_time", (int) (System.currentTimeMillis() / (60 * 60 * 1000)));
                }
            }
        } else if (file != null && file.exists()) {
            String tag = CloudFixedPhraseDataParser.readData(context, filename);
            data = CloudFixedPhraseDataParser.parseJSON(tag, MAZ_SERVICE_PRON_COUNT);
            // A successful read from the cached file re-enables network attempts.
            request_time = 0;
            Logging.D("CloudFix", "file exits");
        }
        Logging.D("CloudFix", "req:" + request_time);
        return data;
    }

    /**
     * Loads at most MAX_USER_PRON_COUNT pronunciations from the user's own phrases. Only init
     * calls this, and only for paid users.
     */
    public void initUserPronData(final Context context) {
        new AsyncTask<Void, Void, HashMap<String, String>>() {
            @Override
            protected HashMap<String, String> doInBackground(Void... params) {
                FixedPhraseDataOperator op = new FixedPhraseDataOperator(context);
                // Runs on a background thread; as with the cloud map, an empty result leaves the
                // current map untouched.
                return op.getAllPron(MAX_USER_PRON_COUNT);
            }

            @Override
            protected void onPostExecute(HashMap<String, String> stringStringHashMap) {
                if (stringStringHashMap != null && stringStringHashMap.size() > 0) {
                    userPronWhiteList = stringStringHashMap;
                }
            }
        }.execute();
    }

}
