/*
 * Runs a background heartbeat for the keyboard and turns server replies into local settings
 * changes. An AlarmManager alarm re-delivers a HEARTBEAT intent to this service. On each one,
 * while this app's keyboard is the system default and the rate limit allows, the service queues a
 * polling URL on QuestPopup, sends several request broadcasts and advances two persisted counters.
 * QuestPopup is built with mHandle, whose messages with what 1 carry a JSON string that
 * handleRemoteInfo walks entry by entry, turning each typed object into a broadcast, a preference
 * write, a notification or a service start. Bound clients instead get an IUpdateConfig binder that
 * reads and writes preferences and sets keyboard alignment.
 */
package jp.obdanor.simeji.heartservice;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.NotificationProxyActivity;
import com.talrabex.android.input.simeji.ReferrerReceiver;
import com.talrabex.android.input.simeji.util.BaiduSimeji;
import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.SimejiMutiPreference;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.baidu.passport.SessionManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import jp.obdanor.simeji.aidl.IUpdateConfig;
import jp.obdanor.simeji.kdb.adjust.KbdSizeAdjustUtils;
import jp.obdanor.simeji.logsession.LogUtil;
import jp.obdanor.simeji.notification.PushNotificationManager;
import jp.obdanor.simeji.push.AppListenerService;
import jp.obdanor.simeji.push.AppListenerUtils;
import jp.obdanor.simeji.push.BatteryChangerReciever;
import jp.obdanor.simeji.redmark.RedPointPushManager;
import jp.obdanor.simeji.userlog.UserLogFacade;
import jp.obdanor.simeji.util.ImageUtils;
import jp.obdanor.simeji.util.ImageUtils.OnAsyncImageDownloadListener;
import jp.obdanor.simeji.util.UserTagUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lifecycle order matters here: onCreate sets mContext and the alarm manager, builds
 * mPendingIntent through init() and then creates mQuestPopup, all before the first onStartCommand.
 * onStartCommand and onDestroy both rely on those fields being set.
 */
public class HeartService extends Service {

    private static final String TAG = "HeartService";
    /**
     * Intent actions for the broadcasts this service sends, most paired with one server entry type
     * in handleRemoteInfo. Nothing in this class registers to receive them; it only sends.
     */
    public static final String ACTION_UPDATE = "com.baidu.input.action.update";
    public static final String ACTION_KBD_CORRECT = "com.baidu.input.action.kbd_correct";
    public static final String ACTION_KBD_CORRECT_MAIN_SWITCH = "com.baidu.input.action.kbd_correct_main_switch";
    public static final String ACTION_SET_INPUTLOG_SERVER = "com.baidu.input.action.set_inputlog_server";
    public static final String ACTION_HOT_NEWS_KEY_WORDS = "com.baidu.input.action.hot_news_key_words";
    /**
     * Sent on accepted heartbeats to ask for keywords, unlike ACTION_HOT_NEWS_KEY_WORDS, which
     * carries the server's canShow switch.
     */
    public static final String ACTION_HOT_NEWS_KEY_WORDS_REQ = "com.baidu.input.action.hot_news_key_words_req";
    public static final String ACTION_SET_LOGSESSION_SERVER = "com.baidu.input.action.set_logsession_server";
    public static final String ACTION_SET_WORDLOG_SERVER = "com.baidu.input.action.set_wordlog_server";
    public static final String ACTION_CHANGE_CLOUD_PREFERENCE = "com.baidu.input.action.change_cloud_preference";
    public static final String ACTION_CHANGE_USER_RATING = "com.baidu.input.action.change_user_rating";
    public static final String ACTION_NEW_SKIN = "com.baidu.input.action.new_skin";
    public static final String ACTION_TEXTSTAMP = "com.baidu.input.action.textstamp";
    public static final String ACTION_FLICK_TOGGLE_DURATION = "com.baidu.input.action.flick_toggle_duration";
    public static final String ACTION_RECOMMENDATION_APP = "com.baidu.input.action.recommendation_app";
    public static final String ACTION_RECOMMENDATION_APP_STATUS = "com.baidu.input.action.recommendation_app_status";
    public static final String ACTION_EX_ENGLISH_KEYBOARD = "com.baidu.input.action.ex_english_keyboard";
    public static final String ACTION_MUSHROOM_JUSTONEPLANET = "com.baidu.input.action.mushroom_justoneplanet";
    public static final String ACTION_OPERATION_CONTENT = "com.baidu.input.action.operation_content";
    public static final String ACTION_BANNER_ADS = "com.baidu.input.action.banner_ads";
    public static final String ACTION_SWITCH_TO_SIMEJI = "com.baidu.input.action.switch_to_simeji";
    public static final String ACTION_SET_DEFAULT_KEYBOARD = "com.baidu.input.action.set_default_keyboard";
    public static final String ACTION_BE_CRASH_SEND = "com.baidu.input.action.becrash_send";
    public static final String ACTION_REDMARK = "com.baidu.input.action.redmark";
    public static final String ACTION_CLOSE_MARK = "com.baidu.input.action.close_mark";
    public static final String ACTION_YDN_AD = "com.baidu.input.action.ydn.ad";
    public static final String ACTION_MC_AD = "com.baidu.input.action.mobilecore.ad";
    public static final String ACTION_POPIN_AD = "com.baidu.input.action.popin.ad";
    public static final String ACTION_CLOUD_SERVICE_KEYBOARDSWITCH = "com.baidu.input.action.cloud.service.keyboardswtich";
    public static final String ACTION_CLOUD_SERVICE_USERDICT = "com.baidu.input.action.cloud.service.userdict";
    public static final String ACTION_CLOUD_SERVICE_CLOUDWORD = "com.baidu.input.action.cloud.service.cloudword";
    public static final String ACTION_CLOUD_SERVICE_FIXED_PHRASE = "com.baidu.input.action.cloud.service.fixedphrase";
    public static final String ACTION_TOPIC_LINK_SWITCH = "com.baidu.input.action.topic_link_switch";
    public static final String ACTION_CLOUD_SERVICE_CLOUD_AD_ICON = "com.baidu.input.action.cloud_ad_icon";
    public static final String ACTION_CLOUD_SERVICE_ACTIVITY_DATA = "com.baidu.input.action.cloud.service.activity.data";
    public static final String ACTION_CLOUD_SERVICE_100YUAN_BILLING = "com.baidu.input.action.cloud.service.100yuan.billing";
    public static final String ACTION_CLOUD_SERVICE_REMOVEAD_DIALOG_STYLE = "com.baidu.input.action.cloud.service.removead.dialog.style";
    public static final String ACTION_CLOUD_SERVICE_DIRECT_BILL = "com.baidu.input.action.cloud.service.direct_bill";
    public static final String ACTION_CLOUD_SERVICE_BILLING_7FREE = "com.baidu.input.action.cloud.service.billing.7daysfree";
    public static final String ACTION_CLOUD_SERVICE_FREE_TRAIL = "com.baidu.input.action.cloud.service.free_trail";
    /**
     * This action and the next are plain request broadcasts sent from onAction on accepted
     * heartbeats, not replies to server entries.
     */
    public static final String ACTION_EGG_SERVER_REQUEST = "com.baidu.input.action.egg_server_request";
    public static final String ACTION_TOPIC_LINK_SERVER_REQUEST = "com.baidu.input.action.topic_link_server_request";
    public static final String ACTION_UPDATE_AD_SETTING = "com.baidu.input.action.ad.setting";
    public static final String ACTION_TOOLBOX_AD = "com.baidu.input.action.toolbox.ad";
    public static final String ACTION_INPUT_EGGS = "com.baidu.input.action.input_eggs";
    public static final String ACTION_SKIN_FOR_OLD_USERS = "com.baidu.input.action.skin_for_old_users";
    public static final String ACTION_WIKI_WORD = "com.baidu.input.action.wiki_word";
    public static final String ACTION_START_SERVICE = "com.baidu.input.action.start_service";
    public static final String ACTION_SET_MARK_GUIDE = "com.baidu.input.action.set_mark_guide";
    public static final String ACTION_SET_MARK_GUIDE_STORE = "com.baidu.input.action.set_mark_guide_store";
    public static final String ACTION_CLEAR_CLOUD_CACHE = "com.baidu.input.action.clear_cloud_cache";
    public static final String ACTION_DIMENSION_DICT_SWITCH = "com.baidu.input.action.dimension_dictionary_switch";
    public static final String ACTION_CLOUD_INPUT_NOT_FIXED_TEST_SWITCH = "com.baidu.input.action.cloud_input_not_fixed_test";
    public static final String ACTION_ONE_LINE_CANDIDATE = "com.baidu.input.action.one_line_candidate";
    /**
     * These three strings double as server entry type values matched in handleRemoteInfo; the
     * corresponding broadcasts use the mark guide and close mark actions above.
     */
    public static final String SWITCH_SIMEJI_MARK_GUIDE = "simeji_mark_guide_switch";
    public static final String SWITCH_SIMEJI_MARK_GUIDE_STORE = "simeji_mark_guide_store_switch";
    public static final String SWITCH_SIMEJI_MARK_CLOSE = "simeji_mark_close_switch";
    /**
     * Generic actions sent by the notifyOnlyFor* helpers: each carries a preference key under
     * "key" and a value of the named type under "value", so a new server switch needs only a key,
     * not a new action.
     */
    public static final String ACTION_BOOLEAN_SWITCH_FOR_PREF = "com.baidu.input.action.boolean_switch_for_pref";
    public static final String ACTION_STRING_SWITCH_FOR_PREF = "com.baidu.input.action.string_switch_for_pref";
    public static final String ACTION_INT_SWITCH_FOR_PREF = "com.baidu.input.action.int_switch_for_pref";
    public static final String ACTION_FLOAT_SWITCH_FOR_PREF = "com.baidu.input.action.float_switch_for_pref";
    /**
     * Number of counted heartbeats between session refreshes in onAction. The stored counter
     * cycles through 1..12, and a refresh happens when it reduces to 0.
     */
    private static final int REFRESH_USER_INFO_INTERNAL_COUNT = 12;

    //for test
    private static final String TEST_SERVER = "http://test-storage.keyboard.example:8088/app";
    private static final String RELEASE_SERVER = "http://msg.keyboard.example";
    /**
     * buildUrl prefixes every polling URL with this base, which is bound to RELEASE_SERVER.
     */
    private static final String REQUEST_SERVER = RELEASE_SERVER;

    private AlarmManager mAlarmManager;
    /**
     * Both values are milliseconds: mHeartBeatTime is the alarm's repeat interval, and mDelayTime
     * is the wait before the first firing after each reschedule in onStartCommand.
     */
    protected long mHeartBeatTime = 2 * 60 * 60 * 1000; // 2 hours
    protected long mDelayTime = 20 * 1000; // 20s
    /**
     * Service PendingIntent for the HEARTBEAT action, built in init(). The same object is used
     * both to set and to cancel the alarm, so each cancel matches the alarm that was set.
     */
    protected PendingIntent mPendingIntent;
    protected Context mContext;
    /**
     * Created once in onCreate with mHandle. Accepted heartbeats hand it polling URLs, and
     * onDestroy clears it.
     */
    protected QuestPopup mQuestPopup;

    /**
     * Binder returned to every bound client. Each call forwards directly to the preference utility
     * or KbdSizeAdjustUtils with the application context and keeps no state of its own. Remote
     * calls may therefore arrive on binder threads rather than the main thread.
     */
    private final IUpdateConfig.Stub mBinder = new IUpdateConfig.Stub() {
        @Override
        public void updateString(String key, String value) {
            SimejiPreference.save(getApplicationContext(), key, value);

        }

        @Override
        public String getString(String key, String ramdomID) {
            // ramdomID is passed as the third argument of the preference read, in the same
            // position where the other getters below pass their fallback value.
            return SimejiPreference.getPreference(getApplicationContext(), key, ramdomID);
        }

        @Override
        public void updateBoolean(String key, boolean value) {
            SimejiPreference.save(getApplicationContext(), key, value);
        }

        @Override
        public boolean getBoolean(String key, boolean value) {
            // In each getter, the second argument is the value returned when the key has never
            // been stored.
            return SimejiPreference.getBooleanPreference(getApplicationContext(), key, value);
        }

        @Override
        public void updateInt(String key, int value) {
            SimejiPreference.save(getApplicationContext(), key, value);
        }

        @Override
        public int getInt(String key, int value) {
            return SimejiPreference.getIntPreference(getApplicationContext(), key, value);
        }

        @Override
        public void updateFloat(String key, float value) {
            SimejiPreference.save(getApplicationContext(), key, value);
        }

        @Override
        public float getFloat(String key, float value) {
            return SimejiPreference.getFloatPreference(getApplicationContext(), key, value);
        }

        @Override
        public void updatePlace(int place) {
            // Place codes: 0 aligns full width, 1 aligns left and 2 aligns right. Any other value
            // changes no alignment but still reaches the flag call below.
            switch (place) {
                case 0:
                    KbdSizeAdjustUtils.alignFull(getApplicationContext());
                    break;
                case 1:
                    KbdSizeAdjustUtils.alignLeft(getApplicationContext());
                    break;
                case 2:
                    KbdSizeAdjustUtils.alignRight(getApplicationContext());
                    break;
            }
            // Runs for every place value, unmatched ones included, marking the first alignment
            // mode start as true.
            KbdSizeAdjustUtils.setIsFirstAlignModeStart(getApplicationContext(),true);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind receives the same stub instance, so all clients share one binder.
        return mBinder;
    }

    /**
     * Created with the no-argument Handler constructor, so it binds to the looper of the thread
     * that constructs the service. Android constructs services on the main thread, so
     * handleRemoteInfo and every notify method it calls run there.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what == 1 is handled. The reply text travels in the message bundle under
            // HttpString; a missing string arrives as null, which handleRemoteInfo ignores.
            if (msg.what == 1) {
                String jsonStr = msg.getData().getString("HttpString");
                handleRemoteInfo(jsonStr);
            }
        }

    };

    @Override
    public void onCreate() {
        super.onCreate();
        // mContext must be set before init() and before QuestPopup is built, since both the
        // PendingIntent and every later broadcast go through it.
        mContext = this;
        mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        init();
        // The null check means a subclass that already assigns mQuestPopup inside an overridden
        // init() keeps its own instance.
        if (mQuestPopup == null) {
            mQuestPopup = new QuestPopup(mContext, mHandle);
        }

    }

    /**
     * Static helper that bumps an hourly usage counter. The counter id is 897 plus the local hour
     * from Date.getHours, so 14:xx counts under 911 and the ids span 897 to 920.
     */
    public static void logInputTime() {
        Date d = new Date();
        if (d.getHours() >= 0 && d.getHours() <= 23) {
            UserLog.addCount(897 + d.getHours());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // onAction returns false for any intent that is not a handled heartbeat, including a null
        // intent, and only then is the alarm re-armed.
        if (!onAction(intent)) {
            // Cancelling first replaces any pending alarm, so repeated starts never stack two
            // alarms. The next heartbeat comes mDelayTime from now and later ones every
            // mHeartBeatTime. A heartbeat arriving while another keyboard is the default also
            // returns false, so it too lands here and schedules the next one after mDelayTime.
            mAlarmManager.cancel(mPendingIntent);
            long triggerAtTime = SystemClock.elapsedRealtime() + mDelayTime;
            // ELAPSED_REALTIME counts from boot and does not wake a sleeping device, so a due
            // heartbeat is delivered once the device is next awake.
            mAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, triggerAtTime, mHeartBeatTime,
                    mPendingIntent);
        }
        // The base Service implementation picks the sticky restart mode. A restarted service can
        // receive a null intent, which onAction already tolerates.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Cancels the alarm so it no longer restarts this service, and clears QuestPopup;
        // mQuestPopup is non-null here because onCreate always sets it.
        mAlarmManager.cancel(mPendingIntent);
        mQuestPopup.clear();
        super.onDestroy();
    }

    protected void init() {
        // The explicit component plus the HEARTBEAT action is what onAction recognises. Request
        // code 0 with FLAG_UPDATE_CURRENT makes every call yield the same PendingIntent identity,
        // and FLAG_IMMUTABLE stops holders of it from changing the intent.
        Intent intent = new Intent(this, HeartService.class);
        intent.setAction("com.baidu.input.action.HEARTBEAT");
        mPendingIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // These overwrite the field initialisers. The effective first-fire delay is therefore the
        // 50 s set here, not the 20 s above.
        mHeartBeatTime = 2 * 60 * 60 * 1000; // 2 hours
        mDelayTime = 50 * 1000; // 50s
    }

    protected boolean onAction(Intent intent) {
        // Returns true only when a heartbeat was fully processed for this keyboard or was rejected
        // by the rate limiter. A non-heartbeat intent returns false without touching any counter.
        if (intent != null && "com.baidu.input.action.HEARTBEAT".equals(intent.getAction())) {
            boolean handled = true;
            int count;
            // Polling and its related request broadcasts happen only while this app's keyboard is
            // the system default. Otherwise handled becomes false, and only the refresh counter
            // below runs.
            if (isSimejiInputMethod()) {
                // The rate limiter uses the same two-hour interval as the alarm: a heartbeat
                // within two hours of the last accepted one returns true at once. That skips both
                // the poll and the refresh counter, and the time stored under key_popup_req_time
                // stays unchanged.
                if (cancelRequest(mHeartBeatTime, "key_popup_req_time")) {
                    return true;
                }
                String url = buildUrl(mContext);
                Log.d(TAG, "onStartCommand url: " + url);
                // The URL is handed to QuestPopup, which was given mHandle when it was created in
                // onCreate.
                mQuestPopup.addUrl(url);

                sendEggsRequest();

                // key_heart_time counts accepted heartbeats. A stored 0 requests topic links and
                // saves 1; a stored 1 skips and saves 2; so links go out whenever the stored count
                // is even.
                int topicLinksCount = SimejiPreference.getInt(this, "key_heart_time", 0);
                if(topicLinksCount % 2 == 0) { // topic links are requested every other heartbeat
                    sendTopicLinksRequest();
                }
                topicLinksCount ++;
                SimejiPreference.save(this, "key_heart_time", topicLinksCount);

                // Hot-news keywords are requested only when both stored flags are true, and each
                // flag defaults to false when absent.
                if(SimejiPreference.load(this, "key_can_show_hot_news_words_on_cand", false)
                        && SimejiPreference.load(this, "key_has_agree_show_wiki", false)){
                    sendHotNewsKeyWordsRequest();
                }
            } else {
                handled = false;
            }
            // Runs for both keyboard states. The stored value is reduced modulo 12 and then
            // incremented, so it cycles 1..12. A fresh install reads 0 and refreshes at once; a
            // stored 12 becomes 0, triggers a refresh and saves 1.
            count = SimejiPreference.getInt(this, "key_refresh_user_info_count", 0);
            count = count % REFRESH_USER_INFO_INTERNAL_COUNT;
            Logging.D("vip", "count:" + count);
            if (count == 0) {
                SessionManager.getSession(mContext).refreshUserInfo();
            }
            count++;
            SimejiPreference.save(this, "key_refresh_user_info_count", count);
            return handled;
        }

        return false;
    }

    protected boolean isSimejiInputMethod() {
        // Compares the system's default input method setting exactly with this package name
        // followed by the keyboard component suffix. A null setting, when no default is set,
        // yields false.
        String defInputMethod = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        return (defInputMethod != null && defInputMethod.equals(mContext.getPackageName()
                + "/.OpenWnnSimeji"));
    }

    /**
     * Expects a JSON array of objects, each with a required type field that selects one branch;
     * unknown types are skipped. The whole loop sits inside one try, so the first JSONException,
     * such as a missing type or a missing field read with getString, getInt or getBoolean, stops
     * that entry and every later one. Entries already processed keep their effect, and fields read
     * with opt* fall back to the defaults shown instead of throwing.
     */
    final void handleRemoteInfo(String jsonStr) {
        if (jsonStr != null) {
            Logging.D(TAG, "jsonStr " + jsonStr);
            try {
                JSONArray arrays = new JSONArray(jsonStr);
                for (int i = 0; i < arrays.length(); i++) {
                    JSONObject object = arrays.getJSONObject(i);
                    if (object != null) {
                        String type = object.getString("type");
                        if ("url".equals(type)) {
                            // Days since the keyboard was last used. A url entry pops its
                            // notification only when the entry's day threshold is strictly lower:
                            // day 3 with last use 5 days ago (3 < 5) shows it, while last use 3
                            // days ago does not. The popup_notification preference, which defaults
                            // to on, can still suppress it.
                            int day = SimejiPreference.getToDay() - SimejiPreference.getLastUseDay(mContext);
                            Logging.D(TAG, "day:" + day);
                            if (object.getInt("day") < day) {
                                if (SimejiPreference.getBooleanPreference(mContext,
                                        "popup_notification", true)) {
                                    popupNotification(object);
                                    Logging.D(TAG, "popupNotification");
                                }
                            }
                        } else if ("cloudswitch".equals(type)) {
                            notifyChangeCloudSwitch(object.getString("value"));
                            Logging.D(TAG, "notifyChangeSimejiPreference");
                        } else if ("skininfo".equals(type)) {
                            notifyNewSkin(object.getString("title"));
                            Logging.D(TAG, "notifyNewSkin");
                        } else if ("userrating".equals(type)) {
                            notifyChangeUserRating(object.getString("value"));
                            Logging.D(TAG, "notifyChangeUserRating");
                        } else if ("recommendation".equals(type)) {
                            notifyRecommendationStatus(object.getString("value"));
                            Logging.D(TAG, "notifyRecommendationStatus");
                        } else if ("switchtosimeji".equals(type)) {
                            // The switch prompt goes out only while another keyboard is the
                            // default, so users already on this keyboard never see it.
                            if (!isSimejiInputMethod()) {
                                notifySwitchToSimeji(object);
                                Logging.D(TAG, "notifySwitchToSimeji");
                            }
                        } else if ("defaultkeyboard".equals(type)) {
                            notifySetDefaultKeyboard(object);
                            Logging.D(TAG, "notifySetDefaultKeyboard");
                        } else if ("textstamp_feature".equals(type)) {
                            notifyTextstampFeature(object.getString("value"));
                            Logging.D(TAG, "notifyTextstampFeature");
                        } else if ("flicktoggleduration".equals(type)) {
                            notifyFlickToggleDuration(object.getInt("value"));
                            Logging.D(TAG, "notifyFlickToggleDuration");
                        } else if ("banner_ads_feature".equals(type)) {
                            notifyBannerAdsFeature(object.getString("value"));
                            Logging.D(TAG, "notifyBannerAdsFeature");
                        } else if ("logsession_switch".equals(type)) {
                            notifyLogSessionServer(object.getString("value"));
                            Logging.D(TAG, "notifyLogSessionServer");
                        } else if ("wordlog_switch".equals(type)) {
                            notifyWordLogServer(object.getString("value"));
                            Logging.D(TAG, "notifyWordLogServer");
                        } else if ("mushroom_justoneplanet_switch".equals(type)) {
                            notifyMushroomJustoneplanetServer(object.getString("value"));
                            Logging.D(TAG, "notifyMushroomJustoneplanetServer");
                        } else if ("app_update".equals(type)) {
                            notifyUpadateApp(object.getString("value"), object.getString("message"));
                            Logging.D(TAG, "notifyUpadateApp");
                        } else if ("red_mark".equals(type)) {
                            notifyRedMark(object.getString("value"));
                            Logging.D(TAG, "notifyRedMark");
                        } else if ("ex_english_keyboard".equals(type)) {
                            notifyExEnglishKeyboard(object.getString("value"));
                            Logging.D(TAG, "notifyExEnglishKeyboard");
                        } else if ("operation_content".equals(type)) {
                            // value must be an object containing name, icon, package and badge;
                            // any missing field aborts the rest of the array.
                            JSONObject jsonObject = object.getJSONObject("value");
                            String name = jsonObject.getString("name");
                            String iconUrl = jsonObject.getString("icon");
                            String packageName = jsonObject.getString("package");
                            String badge = jsonObject.getString("badge");
                            notifyOperationContent(name, iconUrl, packageName, badge);
                            Logging.D(TAG, "notifyOperationContent");
                        } else if ("ydn_ads".equals(type)) {
                            // From here on, many branches read with optString defaults of "off",
                            // so a missing value disables the feature instead of throwing.
                            notifyYDN(object.optString("value", "off"));
                        } else if ("toolbox_ads".equals(type)) {
                            // Missing toolbox fields default to "off" for both flags and to "fb"
                            // for the ad setting.
                            notifyToolbox(object.optString("setting_apps", "off"), object.optString("pannel_apps", "off"), object.optString("ad", "fb"));
                        } else if ("input_eggs".equals(type)) {
                            // The value field is required here, while sound defaults to "off".
                            notifyInputEggs(object.getString("value"), object.optString("sound", "off"));
                        } else if ("mobilecore_ads".equals(type)) {
                            // scene and shownum are required. delaytime, multiplyTimes and
                            // intervalHour each have their own try, so a missing one keeps its
                            // default (2000, 20.0 and 24) without aborting the array.
                            String scene = object.getString("scene");
                            int shownum = object.getInt("shownum");
                            int delaytime = 2000;
                            try {
                                delaytime = object.getInt("delaytime");
                            } catch (JSONException e) {
                                Logging.D(TAG, e.getMessage());
                            }
                            float multiplyTimes = 20.0f;
                            try {
                                multiplyTimes = (float) object.getDouble("multiplyTimes");
                            } catch (JSONException e) {
                                Logging.D(TAG, e.getMessage());
                            }
                            int intervalHour = 24;
                            try {
                                intervalHour = object.getInt("intervalHour");
                            } catch (JSONException e) {
                                Logging.D(TAG, e.getMessage());
                            }
                            // Scene mapping: snssend gives 1, other gives 2, and random draws
                            // 0..99, giving 1 when the draw is below percent and 2 otherwise. With
                            // percent 30, type 1 comes out about 30% of the time. Any other scene
                            // leaves 0, and percent is required only for the random scene.
                            int adType = 0;
                            if ("snssend".equals(scene)) {//1:snssend
                                adType = 1;
                            } else if ("other".equals(scene)) {//2:other
                                adType = 2;
                            } else if ("random".equals(scene)) {
                                int rate = object.getInt("percent");
                                int random = new Random().nextInt(100);
                                adType = (random < rate) ? 1 : 2;
                                Logging.D(TAG, "mobilecore_ads random:" + rate + ",rand:" + random);
                            }
                            notifyMCAd(adType, shownum, delaytime, multiplyTimes, intervalHour);
                            Logging.D(TAG, "mobilecore_ads:" + scene);
                        } else if ("ad_popin".equals(type)) {
                            notifyPopinSwitch(object.optString("value", "off"));
                        } else if (SWITCH_SIMEJI_MARK_GUIDE.equals(type)) {
                            notifySimejiMarkChanged(object.optString("value", "off"));
                        } else if ("keyboard_dialog_switch".equals(type)) {
                            // These dialog and billing switches share notifyBooleanValue and
                            // differ only in the broadcast action each one uses.
                            notifyBooleanValue(object.optString("value", "off"), ACTION_CLOUD_SERVICE_KEYBOARDSWITCH);
                        } else if ("userdict_dialog_switch".equals(type)) {
                            notifyBooleanValue(object.optString("value", "off"), ACTION_CLOUD_SERVICE_USERDICT);
                        } else if ("cloudword_dialog_switch".equals(type)) {
                            notifyBooleanValue(object.optString("value", "off"), ACTION_CLOUD_SERVICE_CLOUDWORD);
                        } else if ("cloudword_fixedphrase_switch".equals(type)) {
                            notifyBooleanValue(object.optString("value", "off"), ACTION_CLOUD_SERVICE_FIXED_PHRASE);
                        } else if ("topic_link_switch".equals(type)) {
                            notifyBooleanValue(object.optString("value", "off"), ACTION_TOPIC_LINK_SWITCH);
                        } else if ("ad_cloud_icon_switch".equals(type)) {
                            notifyBooleanValue(object.optString("value", "off"), ACTION_CLOUD_SERVICE_CLOUD_AD_ICON);
                        } else if ("cloudservice_activity_data".equals(type)) {
                            notifyBooleanValue(object.optString("value", "off"), ACTION_CLOUD_SERVICE_ACTIVITY_DATA);
                        } else if ("cloudservice_100yuan_billing_switch".equals(type)) {
                            notifyBooleanValue(object.optString("value", "off"), ACTION_CLOUD_SERVICE_100YUAN_BILLING);
                        } else if ("cloudservice_removead_dialog_style".equals(type)) {
                            notifyBooleanValue(object.optString("value", "off"), ACTION_CLOUD_SERVICE_REMOVEAD_DIALOG_STYLE);
                        } else if ("cloudservice_direct_bill".equals(type)) {
                            notifyBooleanValue(object.optString("value", "off"), ACTION_CLOUD_SERVICE_DIRECT_BILL);
                        } else if ("cloudservice_free_trail".equals(type)) {
                            notifyFressTrailValue(object);
                        } else if ("cloudservice_billing_7daysfree".equals(type)) {
                            notifyBooleanValue(object.optString("value", "off"), ACTION_CLOUD_SERVICE_BILLING_7FREE);
                        } else if ("cloudservice_fixedphrase_url".equals(type)) {
                            // Written directly to multi-process preferences instead of broadcast.
                            // Only the exact string "on" enables the switch, and a missing url is
                            // stored as an empty string.
                            String stat = object.optString("value", "off");
                            boolean enable = stat.equals("on");
                            SimejiPreference.saveBooleanInMulti(mContext, "key_cloudservice_fixedphrase_url_swtch", enable);
                            SimejiPreference.saveStringInMulti(mContext, "key_cloudservice_fxedphrase_url", object.optString("url", ""));
                        } else if (SWITCH_SIMEJI_MARK_GUIDE_STORE.equals(type)) {
                            notifySimejiMarkStoreChanged(object.optString("value", "off"));
                        } else if (SWITCH_SIMEJI_MARK_CLOSE.equals(type)) {
                            notifySimejiMarkCloseChanged(object.optString("value", "on"));
                        } else if ("skin_for_old_users".equals(type)) {
                            // notifySkinsForOldUsers catches its own JSONException, so a bad entry
                            // here stops only this entry, not later ones; savePopupAppAttr below
                            // does the same.
                            notifySkinsForOldUsers(object);
                        } else if ("wiki_word".equals(type)) {
                            // Both fields are required; a non-boolean value or a missing time
                            // aborts the rest of the array.
                            boolean value = object.getBoolean("value");
                            int time = object.getInt("time");
                            notifyWikiWord(value, time);
                        } else if ("becrash_send".equals(type)) {
                            notifyBeCrashSend(object.getBoolean("value"));
                        } else if ("simeji_notification".equals(type)) {
                            notifySimejiNotification(object);
                        } else if ("inputlog_switch".equals(type)) {
                            String state = object.getString("value");
                            int rate = object.getInt("rate");
                            // rate is a percentage. Values outside 0..100 fall back to 100 and are
                            // then scaled to a fraction: 45 sends 0.45, while 250 or -5 sends 1.0.
                            if (rate < 0 || rate > 100) {
                                rate = 100;
                            }
                            notifyInputLogServer(state, rate / 100f);
                            Logging.D(TAG, "notifyInputLogServer");
                        } else if ("hot_news".equals(type)) {
                            // canShow is required here and in the hot_news_key_words branch, since
                            // both use getBoolean.
                            notifyOnlyForSwitch(object.getBoolean("canShow"), "key_candidate_hot_news_in");
                        } else if ("popup_app".equals(type)) {
                            savePopupAppAttr(object);
                        } else if ("battery_change".equals(type)) {
                            saveBatteryChangeAppPush(object);
                        } else if ("hot_news_key_words".equals(type)) {
                            notifyHotNewsKeyWords( object.getBoolean("canShow"));
                        } else if ("ext_red_mark".equals(type)) {
                            notifyExtRedMark(object.getString("value"));
                        } else if ("cut_word_learning_watch".equals(type)) {
                            notifyOnlyForSwitch(object.getBoolean("canOpen"), "key_cut_word_learning_watch");
                        } else if ("twitter_topic".equals(type)) {
                            notifyOnlyForSwitch(object.optBoolean("value", false), "sw_twitter_server");
                        } else if (null != type && type.startsWith("ad_")) {
                            notifyAdSettings(type, object.toString());
                        } else if ("notification_into_setting_container".equals(type)) {
                            // value, title and msg are required, and hasAd defaults to false.
                            PushNotificationManager.notificationRunIntoSettingContainer(this,
                                    object.getString("value"),
                                    object.getString("title"),
                                    object.getString("msg"),
                                    object.optBoolean("hasAd", false));
                        } else if ("app_update_internal_time".equals(type)) {
                            // The time defaults to 30 when absent and is sent through the generic
                            // int preference broadcast.
                            notifyOnlyForInt(object.optInt("time", 30), "key_update_app_internal_time");
                        } else if ("user_tag".equals(type)) {
                            UserTagUtils.sendToServer(object.optString("rule", ""));
                        } else if ("skin_for_user_internal_time".equals(type)) {
                            // Stored directly in multi-process preferences rather than broadcast,
                            // defaulting to 30.
                            SimejiPreference.saveIntInMulti(this, "key_skin_for_old_user_interal_time", object.optInt("time", 30));
                        } else if ("dimension_dictionary_switch".equals(type)) {
                            notifyDimensionDic(object.optBoolean("open", false));
                        } else if ("kbd_correct".equals(type)) {
                            notifyKbdCorrect(object);
                        } else if ("kbd_correct_main_switch".equals(type)) {
                            notifyKbdCorrectMainSwitch(object);
                        } else if ("cloud_input_not_fixed_test".equals(type)) {
                            notifyCloudInputNotFixedTest(object.optBoolean("open", false));
                        } else if ("delete_word_learning".equals(type)) {
                            // optBoolean without a default returns false when canOpen is missing,
                            // so these two switches turn off rather than throw.
                            notifyOnlyForSwitch(object.optBoolean("canOpen"), "key_delete_word_learning");
                        } else if ("policy_learning".equals(type)) {
                            notifyOnlyForSwitch(object.optBoolean("canOpen"), "key_policy_learning");
                        } else if ("one_line_candidate_switch".equals(type)) {
                            notifyOneLineCandidate(object.optBoolean("open", false));
                        } else if ("flicklog_switch".equals(type)) {
                            // Same required fields and clamp as inputlog_switch, but the result
                            // goes through the generic preference broadcasts in
                            // notifyFlickLogServer.
                            String state = object.getString("value");
                            int rate = object.getInt("rate");
                            if (rate < 0 || rate > 100) {
                                rate = 100;
                            }
                            notifyFlickLogServer(state, rate / 100f);
                        } else if ("fuzzy_stroke_switch".equals(type)) {
                            notifyOnlyForSwitch(object.getBoolean("canOpen"), "key_fuzzy_stroke_switch");
                        } else if ("new_custom_ad_position".equals(type)) {
                            // Adds saveTime, the current epoch milliseconds, to the entry and then
                            // stores the whole entry as one JSON string.
                            object.put("saveTime", System.currentTimeMillis());
                            SimejiMutiPreference.saveString(this, "key_custom_ad_position", object.toString());
                        } else if ("invitation_switch".equals(type)) {
                            // Each flag is true unless its field is exactly "off". A missing field
                            // reads as an empty string and therefore enables the flag.
                            boolean allSwitch = !"off".equals(object.optString("invitation_all_switch"));
                            SimejiMutiPreference.saveBoolean(mContext, "key_invitation_all_switch", allSwitch);
                            boolean flickSwitch = !"off".equals(object.optString("invitation_flick_switch"));
                            SimejiMutiPreference.saveBoolean(mContext, "key_invitation_flick_switch", flickSwitch);
                            boolean premiumSwitch = !"off".equals(object.optString("invitation_premium_switch"));
                            SimejiMutiPreference.saveBoolean(mContext, "key_invitation_premium_switch", premiumSwitch);
                            boolean skinSwitch = !"off".equals(object.optString("invitation_skin_switch"));
                            SimejiMutiPreference.saveBoolean(mContext, "key_invitation_skin_switch", skinSwitch);
                        } else if ("invitation_cost_list".equals(type)) {
                            // Missing costs default to 2 for skin, 1 for flick and 3 for premium.
                            int skinCost = object.optInt("skin", 2);
                            int flickCost = object.optInt("flick", 1);
                            int premiumCost = object.optInt("premium", 3);
                            SimejiMutiPreference.saveInt(mContext, "key_invitation_cost_flick", flickCost);
                            SimejiMutiPreference.saveInt(mContext, "key_invitation_cost_skin", skinCost);
                            SimejiMutiPreference.saveInt(mContext, "key_invitation_cost_premium", premiumCost);
                        }
                    }
                }
            } catch (JSONException e) {
                Logging.D(TAG, e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each notifyOnlyFor* helper broadcasts its value under "value" and the preference key under
     * "key", using the action whose name matches the value's type.
     */
    private void notifyOnlyForSwitch(boolean canShow, String key) {
        Intent intent = new Intent(ACTION_BOOLEAN_SWITCH_FOR_PREF);
        intent.putExtra("value", canShow);
        intent.putExtra("key", key);
        mContext.sendBroadcast(intent);
    }

    private void notifyOnlyForString(String canShow, String key) {
        Intent intent = new Intent(ACTION_STRING_SWITCH_FOR_PREF);
        intent.putExtra("value", canShow);
        intent.putExtra("key", key);
        mContext.sendBroadcast(intent);
    }

    private void notifyOnlyForInt(int val, String key) {
        Intent intent = new Intent(ACTION_INT_SWITCH_FOR_PREF);
        intent.putExtra("value", val);
        intent.putExtra("key", key);
        mContext.sendBroadcast(intent);
    }

    private void notifyOnlyForFloat(float rate, String key) {
        Intent intent = new Intent(ACTION_FLOAT_SWITCH_FOR_PREF);
        intent.putExtra("value", rate);
        intent.putExtra("key", key);
        mContext.sendBroadcast(intent);
    }

    /**
     * A null entry, or an installed package named in this check, logs a counter and stops before
     * any broadcast. Otherwise four strings, each empty if missing, and an enabled switch are
     * broadcast. Then a new BatteryChangerReciever is created and registered against mContext on
     * each call.
     */
    private void saveBatteryChangeAppPush(JSONObject jsonOBj) {
        if (null == jsonOBj) {
            UserLog.addCount(1294);
            return;
        }
        if (AppListenerUtils.checkoutPkgExist(mContext, "com.dianxinos.dxbs")) {
            UserLog.addCount(1295);
            return;
        }
        notifyOnlyForString(jsonOBj.optString("text", ""), "key_app_push_message");
        notifyOnlyForString(jsonOBj.optString("enText", ""), "key_app_push_en_message");
        notifyOnlyForString(jsonOBj.optString("image", ""), "key_app_push_cover_image");
        notifyOnlyForString(jsonOBj.optString("applink", ""), "key_app_push_app_link_for_battery_change");
        notifyOnlyForSwitch(true, "key_app_push_when_battery_change");

        BatteryChangerReciever batteryChangerReciever = new BatteryChangerReciever();
        batteryChangerReciever.register(mContext);
    }

    /**
     * Stores a package-filtered push. text and applink are required, while entext and image are
     * optional. filter and trigger are read with getJSONObject, which throws when they are absent.
     * A missing filter therefore also skips the trigger. A missing trigger leaves the filter
     * preferences saved. In both cases the listener service is not started.
     */
    private void savePopupAppAttr(JSONObject jsonOBj) {
        if (null == jsonOBj) {
            return;
        }
        String text = jsonOBj.optString("text");
        String enText = jsonOBj.optString("entext");
        String applink = jsonOBj.optString("applink");
        String image = jsonOBj.optString("image");
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(applink)) {
            return;
        }
        try {
            boolean enable = false;
            // Push texts are saved only when match has entries. An empty match list stores an
            // empty package list but leaves previously saved texts in place.
            if (jsonOBj.getJSONObject("filter") != null) {
                JSONObject filterObj = jsonOBj.getJSONObject("filter");
                JSONArray matchjson = filterObj.getJSONArray("match");
                if (matchjson != null && matchjson.length() > 0) {
                    SimejiPreference.save(mContext, "key_push_text", text);
                    if (!TextUtils.isEmpty(enText)) {
                        SimejiPreference.save(mContext, "key_push_entext", enText);
                    }
                    SimejiPreference.save(mContext, "key_push_link", applink);
                    if (!TextUtils.isEmpty(image)) {
                        SimejiPreference.save(mContext, "key_push_image", image);
                    }

                    // Keeps only non-empty string entries, so ["a", 3, ""] stores ["a"]. enable
                    // follows the filtered size, so a match made only of blanks or non-strings
                    // stays disabled.
                    ArrayList<String> pkgList = new ArrayList<String>();
                    for (int i = 0; i < matchjson.length(); i++) {
                        Object obj = matchjson.get(i);
                        if (obj instanceof String) {
                            String pkg = (String) obj;
                            if (!TextUtils.isEmpty(pkg)) {
                                pkgList.add(pkg);
                            }
                        }
                    }
                    SimejiPreference.setObject(mContext, "key_push_match", pkgList);
                    if (pkgList.size() > 0) {
                        enable = true;
                    }

                } else {
                    SimejiPreference.setObject(mContext, "key_push_match", new ArrayList<String>());
                }

                // disable is also read with getJSONArray, so it is required whenever filter
                // exists. Its list is filtered the same way, and an empty one is stored as an
                // empty list.
                JSONArray disablejson = filterObj.getJSONArray("disable");
                if (disablejson != null && disablejson.length() > 0) {
                    ArrayList<String> pkgList = new ArrayList<String>();
                    for (int i = 0; i < disablejson.length(); i++) {
                        Object obj = disablejson.get(i);
                        if (obj instanceof String) {
                            String pkg = (String) obj;
                            if (!TextUtils.isEmpty(pkg)) {
                                pkgList.add(pkg);
                            }
                        }
                    }
                    SimejiPreference.setObject(mContext, "key_push_disable", pkgList);
                } else {
                    SimejiPreference.setObject(mContext, "key_push_disable", new ArrayList<String>());
                }
            }

            // when and after what delay the push is shown
            if (jsonOBj.getJSONObject("trigger") != null) {
                JSONObject triggerObj = jsonOBj.getJSONObject("trigger");
                // show "start" stores true and "exit" stores false; any other value leaves the
                // earlier setting. delay defaults to 0 when absent.
                String trigger = triggerObj.optString("show");
                if ("start".equals(trigger)) {
                    SimejiPreference.save(mContext, "key_push_start", true);
                } else if ("exit".equals(trigger)) {
                    SimejiPreference.save(mContext, "key_push_start", false);
                }
                long delay = triggerObj.optLong("delay");
                SimejiPreference.save(mContext, "key_push_delay", delay);
            }

            // AppListenerService starts only when at least one match package survived filtering
            // and the whole parse reached this point.
            if (enable) {
                Intent addIntent = new Intent(this, AppListenerService.class);
                startService(addIntent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * These three request broadcasts carry no extras; they only signal that an accepted heartbeat
     * occurred.
     */
    private void sendEggsRequest() {
        Logging.D(TAG, "sendEggsRequest。");
        Intent addIntent = new Intent(ACTION_EGG_SERVER_REQUEST);
        mContext.sendBroadcast(addIntent);
    }

    private void sendTopicLinksRequest(){
        Logging.D(TAG,"sendTopicLinksRequest");
        Intent addIntent = new Intent(ACTION_TOPIC_LINK_SERVER_REQUEST);
        mContext.sendBroadcast(addIntent);
    }

    private void sendHotNewsKeyWordsRequest(){
        Intent intent =new Intent(ACTION_HOT_NEWS_KEY_WORDS_REQ);
        mContext.sendBroadcast(intent);
    }

    /**
     * Boolean.parseBoolean is true only for "true" in any letter case, so "on" or "yes" send false
     * and the initial true is replaced by the parse result. sound passes through unchanged.
     */
    private void notifyInputEggs(String enabled, String sound) {
        Logging.D(TAG, "notifyInputEggs:" + enabled);
        if (enabled != null) {
            Intent intent = new Intent(ACTION_INPUT_EGGS);
            boolean value = true;
            try {
                value = Boolean.parseBoolean(enabled);
            } catch (Exception e) {

            }
            intent.putExtra("key_input_eggs", value);
            intent.putExtra("key_input_eggs_sound", sound);
            mContext.sendBroadcast(intent);
        }
    }

    /**
     * Forwards the ad_ entry type together with its full JSON text, leaving the receiver to
     * interpret the fields.
     */
    private void notifyAdSettings(String type, String setting) {
        Logging.D(TAG, "notifyAdSettings : " + setting);
        if (null != setting && null != type) {
            Intent intent = new Intent(ACTION_UPDATE_AD_SETTING);
            intent.putExtra("key_ad_type", type);
            intent.putExtra("key_ad_setting", setting);
            mContext.sendBroadcast(intent);
        }
    }

    private void notifyDimensionDic(boolean open) {
        Intent intent = new Intent(ACTION_DIMENSION_DICT_SWITCH);
        intent.putExtra("open", open);
        mContext.sendBroadcast(intent);
    }

    /**
     * Missing fields take defaults: correction off, steps 10 and 10, offsetRatio about one sixth,
     * weightValue 0.2 and period 10. The doubles are narrowed to float because the extras are sent
     * as floats.
     */
    private void notifyKbdCorrect(JSONObject setting) {
        boolean correctOpen = setting.optBoolean("correctOpen", false);
        int xStep = setting.optInt("xStep", 10);
        int yStep = setting.optInt("yStep", 10);
        double offsetRatio = setting.optDouble("offsetRatio", 0.1666666666667f);
        double weightValue = setting.optDouble("weightValue", 0.2f);
        int period = setting.optInt("period", 10);
        Intent intent = new Intent(ACTION_KBD_CORRECT);
        intent.putExtra("correctOpen", correctOpen);
        intent.putExtra("xStep", xStep);
        intent.putExtra("yStep", yStep);
        intent.putExtra("offsetRatio", (float) offsetRatio);
        intent.putExtra("weightValue", (float) weightValue);
        intent.putExtra("period", period);
        mContext.sendBroadcast(intent);
    }

    /**
     * The main switch defaults to open when its field is missing, unlike correctOpen above, which
     * defaults to off.
     */
    private void notifyKbdCorrectMainSwitch(JSONObject setting) {
        boolean mainSwitchOpen = setting.optBoolean("mainSwitchOpen", true);
        Intent intent = new Intent(ACTION_KBD_CORRECT_MAIN_SWITCH);
        intent.putExtra("mainSwitchOpen", mainSwitchOpen);
        mContext.sendBroadcast(intent);
    }

    private void notifyCloudInputNotFixedTest(boolean open) {
        Intent intent = new Intent(ACTION_CLOUD_INPUT_NOT_FIXED_TEST_SWITCH);
        intent.putExtra("open", open);
        mContext.sendBroadcast(intent);
    }

    private void notifyOneLineCandidate(boolean open) {
        Intent intent = new Intent(ACTION_ONE_LINE_CANDIDATE);
        intent.putExtra("open", open);
        mContext.sendBroadcast(intent);
    }

    /**
     * title, desc and url are all required; a missing one throws out of the url branch and aborts
     * the rest of the array.
     */
    private void popupNotification(JSONObject jsonOBj) throws JSONException {
        NotificationProxyActivity.popupNotification(mContext, jsonOBj.getString("title"),
                jsonOBj.getString("desc"), jsonOBj.getString("url"));
    }

    /**
     * Exact, case-sensitive match: "on" sends true, while "ON" or "off" send false. Every action
     * this helper serves receives the result under boolean_value.
     */
    private void notifyBooleanValue(String status, String action) {
        if (status != null && action != null) {
            boolean value = status.equals("on");
            Intent intent = new Intent(action);
            intent.putExtra("boolean_value", value);
            mContext.sendBroadcast(intent);
        }
    }

    /**
     * Adds pid, source and text to the boolean, each sent as an empty string when missing.
     */
    private void notifyFressTrailValue(JSONObject object) {
        boolean value = "on".equals(object.optString("value"));
        Intent intent = new Intent(ACTION_CLOUD_SERVICE_FREE_TRAIL);
        intent.putExtra("boolean_value", value);
        intent.putExtra("pid", object.optString("pid"));
        intent.putExtra("source", object.optString("source"));
        intent.putExtra("text", object.optString("text"));
        mContext.sendBroadcast(intent);
    }

    private void notifyRedMark(String redMark) {
        if (redMark != null) {
            Intent intent = new Intent(ACTION_REDMARK);
            intent.putExtra("red_mark", redMark);
            mContext.sendBroadcast(intent);
        }
    }

    /**
     * Packs the mobilecore ad values. delaySec receives the parsed delaytime unchanged, 2000 by
     * default.
     */
    private void notifyMCAd(final int type, final int time, final int delaySec, final float multiplyTimes, final int intervalHour) {
        Intent intent = new Intent(ACTION_MC_AD);
        intent.putExtra("key_mc_type", type);
        intent.putExtra("key_mc_time", time);
        intent.putExtra("key_delay_seconds", delaySec);
        intent.putExtra("key_multiply_times", multiplyTimes);
        intent.putExtra("key_interval_hour", intervalHour);
        mContext.sendBroadcast(intent);
    }

    /**
     * key_appupdate is true only for "on", and the message string is passed along unchanged.
     */
    private void notifyUpadateApp(String status, String message) {
        if (status != null) {
            boolean value = status.equals("on");
            Intent intent = new Intent(ACTION_UPDATE);
            intent.putExtra("key_appupdate", value);
            intent.putExtra("key_appupdatemessage", message);
            mContext.sendBroadcast(intent);
        }
    }

    private void notifyChangeCloudSwitch(String status) {
        if (status != null) {
            boolean value = status.equals("on");
            Intent intent = new Intent(ACTION_CHANGE_CLOUD_PREFERENCE);
            intent.putExtra("key_first_cloud", value);
            mContext.sendBroadcast(intent);
        }
    }

    private void notifyChangeUserRating(String status) {
        if (status != null) {
            boolean value = status.equals("on");
            Intent intent = new Intent(ACTION_CHANGE_USER_RATING);
            intent.putExtra("key_user_rating", value);
            mContext.sendBroadcast(intent);
        }
    }

    private void notifyNewSkin(String skin) {
        if (skin != null) {
            Intent intent = new Intent(ACTION_NEW_SKIN);
            intent.putExtra("skininfo_content", skin);
            mContext.sendBroadcast(intent);
        }
    }

    private void notifyRecommendationFeature(String status) {
        if (status != null) {
            boolean flag = status.equals("on");
            Intent intent = new Intent(ACTION_RECOMMENDATION_APP);
            intent.putExtra("recommendation_feature", flag);
            mContext.sendBroadcast(intent);
        }
    }

    private void notifyRecommendationStatus(String status) {
        if (status != null) {
            boolean flag = status.equals("on");
            Intent intent = new Intent(ACTION_RECOMMENDATION_APP_STATUS);
            intent.putExtra("recommendation", flag);
            mContext.sendBroadcast(intent);
        }
    }

    private void notifyExEnglishKeyboard(String status) {
        if (status != null) {
            boolean flag = status.equals("on");
            Intent intent = new Intent(ACTION_EX_ENGLISH_KEYBOARD);
            intent.putExtra("ex_english_keyboard", flag);
            mContext.sendBroadcast(intent);
        }
    }

    /**
     * The broadcast waits for the icon. If the icon is not cached, it is downloaded asynchronously
     * and the broadcast is sent from onFinished; a failed download sends nothing. The value packs
     * the fields in the order name, package, badge, icon URL separated by ":::", so name A,
     * package p, badge b and icon i give "A:::p:::b:::i".
     */
    private void notifyOperationContent(final String name, final String iconUrl, final String packageName, final String badge) {
        if (name != null && iconUrl != null && packageName != null && badge != null) {
            if (!ImageUtils.isCacheImage(iconUrl)) {
                // The anonymous listener captures the final parameters, which is why they are
                // declared final.
                ImageUtils.downloadImageAsync(iconUrl, new OnAsyncImageDownloadListener() {
                    @Override
                    public void onFinished() {
                        Log.i("HeartService", "loading operation content icon completed");
                        Intent intent = new Intent(ACTION_OPERATION_CONTENT);
                        intent.putExtra("value", name + ":::" + packageName + ":::" + badge + ":::" + iconUrl);
                        intent.putExtra("badge", badge);
                        mContext.sendBroadcast(intent);
                    }

                    @Override
                    public void onFailure() {
                        Log.i("HeartService", "loading operation content icon error ");
                    }
                });
            } else {
                Log.i("HeartService", "get the operation centent icon in cache");
                Intent intent = new Intent(ACTION_OPERATION_CONTENT);
                intent.putExtra("value", name + ":::" + packageName + ":::" + badge + ":::" + iconUrl);
                intent.putExtra("badge", badge);
                mContext.sendBroadcast(intent);
            }
        }
    }

    /**
     * title and desc are required; a missing one throws out to handleRemoteInfo and aborts the
     * rest of the array.
     */
    private void notifySwitchToSimeji(JSONObject jsonObject) throws JSONException {
        Intent intent = new Intent(ACTION_SWITCH_TO_SIMEJI);
        intent.putExtra("switch_title", jsonObject.getString("title"));
        intent.putExtra("switch_content", jsonObject.getString("desc"));
        mContext.sendBroadcast(intent);
    }

    /**
     * All three keyboard ids are required ints; a missing one aborts the rest of the array.
     */
    private void notifySetDefaultKeyboard(JSONObject jsonObject) throws JSONException {
        Intent intent = new Intent(ACTION_SET_DEFAULT_KEYBOARD);
        intent.putExtra("default_keyboard_ja", jsonObject.getInt("keyboard_ja"));
        intent.putExtra("default_keyboard_en", jsonObject.getInt("keyboard_en"));
        intent.putExtra("default_keyboard_ja_simple", jsonObject.getInt("keyboard_ja_simple"));
        mContext.sendBroadcast(intent);
    }

    private void notifyTextstampFeature(String enable) {
        if (enable != null) {
            boolean flag = enable.equals("on");
            Intent intent = new Intent(ACTION_TEXTSTAMP);
            intent.putExtra("textstamp_feature", flag);
            mContext.sendBroadcast(intent);
        }
    }

    private void notifyFlickToggleDuration(int flicktoggleduration) {
        Intent intent = new Intent(ACTION_FLICK_TOGGLE_DURATION);
        intent.putExtra("flicktoggleduration", flicktoggleduration);
        mContext.sendBroadcast(intent);
    }

    /**
     * Null-safe: any status other than "on", including a missing one, sends false.
     */
    private void notifyPopinSwitch(String status) {
        boolean value = "on".equals(status);
        Intent intent = new Intent(ACTION_POPIN_AD);
        intent.putExtra("popin_switch", value);
        mContext.sendBroadcast(intent);
    }

    private void notifyBannerAdsFeature(String enable) {
        if (enable != null) {
            boolean flag = enable.equals("on");
            Intent intent = new Intent(ACTION_BANNER_ADS);
            intent.putExtra("banner_ads_feature", flag);
            mContext.sendBroadcast(intent);
        }
    }

    /**
     * Three-way switch: "on" and "off" broadcast true and false, while anything else, such as
     * "auto", returns without sending.
     */
    private void notifyLogSessionServer(String enable) {
        if (enable != null) {
            boolean flag;
            if (enable.equals("on")) {
                flag = true;
            } else if (enable.equals("off")) {
                flag = false;
            } else {
                return;
            }
            Intent intent = new Intent(ACTION_SET_LOGSESSION_SERVER);
            intent.putExtra("logsession_server", flag);
            mContext.sendBroadcast(intent);
        }
    }

    /**
     * Follows the same on, off or ignore rule as notifyLogSessionServer.
     */
    private void notifyWordLogServer(String enable) {
        if (enable != null) {
            boolean flag;
            if (enable.equals("on")) {
                flag = true;
            } else if (enable.equals("off")) {
                flag = false;
            } else {
                return;
            }
            Intent intent = new Intent(ACTION_SET_WORDLOG_SERVER);
            intent.putExtra("wordlog_server", flag);
            mContext.sendBroadcast(intent);
        }
    }

    /**
     * Same rule, plus the sampling fraction 0.0..1.0 that the caller computed from the percentage.
     */
    private void notifyInputLogServer(String enable, float rate) {
        if (enable != null) {
            boolean flag;
            if (enable.equals("on")) {
                flag = true;
            } else if (enable.equals("off")) {
                flag = false;
            } else {
                return;
            }
            Intent intent = new Intent(ACTION_SET_INPUTLOG_SERVER);
            intent.putExtra("inputlog_server", flag);
            intent.putExtra("inputlog_rate", rate);
            mContext.sendBroadcast(intent);
        }
    }

    /**
     * Unlike the other log switches, this one uses the generic preference broadcasts. Turning it
     * off also deletes the flick log data file from LogUtil.getFile, and the result of the delete
     * is not checked.
     */
    private void notifyFlickLogServer(String enable, float rate) {
        if (enable != null) {
            boolean flag;
            if (enable.equals("on")) {
                flag = true;
            } else if (enable.equals("off")) {
                flag = false;
            } else {
                return;
            }
            notifyOnlyForSwitch(flag, "key_flicklog_server");
            notifyOnlyForFloat(rate, "key_flicklog_rate");
            if (!flag) {
                File file = LogUtil.getFile(mContext, "/dat", "simeji.dat4");
                if (file != null && file.exists()) {
                    file.delete();
                }
            }
        }
    }

    private void notifyMushroomJustoneplanetServer(String enable) {
        if (enable != null) {
            boolean flag = enable.equals("on");
            Intent intent = new Intent(ACTION_MUSHROOM_JUSTONEPLANET);
            intent.putExtra("mushroom_justoneplanet_feature", flag);
            mContext.sendBroadcast(intent);
        }
    }

    /**
     * Callers pass optString results with defaults, so status is never null here; only "on" gives
     * true.
     */
    private void notifySimejiMarkChanged(String status) {
        boolean value = status.equals("on");
        Intent intent = new Intent(ACTION_SET_MARK_GUIDE);
        intent.putExtra("mark_guide_value", value);
        mContext.sendBroadcast(intent);
    }

    private void notifySimejiMarkStoreChanged(String value) {
        boolean status = value.equals("on");
        Intent intent = new Intent(ACTION_SET_MARK_GUIDE_STORE);
        intent.putExtra("mark_guide_value", status);
        mContext.sendBroadcast(intent);
    }

    /**
     * The close-mark branch in handleRemoteInfo defaults to "on" when value is missing, unlike the
     * guide and store branches, which default to "off".
     */
    private void notifySimejiMarkCloseChanged(String status) {
        boolean value = status.equals("on");
        Intent intent = new Intent(ACTION_CLOSE_MARK);
        intent.putExtra("mark_guide_value", value);
        mContext.sendBroadcast(intent);
    }

    /**
     * Null-safe: any value other than "on" sends false.
     */
    private void notifyYDN(String value) {
        boolean status = "on".equals(value);
        Intent intent = new Intent(ACTION_YDN_AD);
        intent.putExtra("ydn_switch", status);
        mContext.sendBroadcast(intent);
    }

    private void notifySkinsForOldUsers(JSONObject jsonObject) {
        try {
            int type = jsonObject.optInt("userType", 0);
            // skinId is required; when missing, the catch below skips only this entry.
            String skinId = jsonObject.getString("skinId");
            // Sent when (userType is 1 or skinId differs from the id stored under
            // key_skin_id_for_older_users) and (userType is not 0 or this keyboard is the
            // default). So userType 0 with a new skinId goes out only while this keyboard is the
            // default, userType 1 goes out regardless of keyboard and stored id, and userType 0 or
            // 2 with the stored id is dropped.
            if ((type == 1 || skinId == null
                    || !skinId.equals(SimejiPreference.getStringInMulti(mContext, "key_skin_id_for_older_users", "")))
                    && (type != 0 || isSimejiInputMethod())) {
                String url = jsonObject.optString("coverUrl", "");
                String title = jsonObject.optString("title", "");
                String msg = jsonObject.optString("msg", "");
                Intent intent = new Intent(ACTION_SKIN_FOR_OLD_USERS);
                intent.putExtra("coverUrl", url);
                intent.putExtra("title", title);
                intent.putExtra("msg", msg);
                intent.putExtra("skinId", skinId);
                intent.putExtra("userType", type);
                mContext.sendBroadcast(intent);
                // The counter is logged only after a broadcast was actually sent.
                UserLogFacade.addCount("get_notification_olduser");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void notifyBeCrashSend(boolean value) {
        Intent intent = new Intent(ACTION_BE_CRASH_SEND);
        intent.putExtra("be_crash_send", value);

        Logging.D(TAG, "notifyBeCrashSend value = " + value);

        mContext.sendBroadcast(intent);
    }

    private void notifyWikiWord(boolean value, int time) {
        Intent intent = new Intent(ACTION_WIKI_WORD);
        intent.putExtra("wiki_word_value", value);
        intent.putExtra("time", time);
        Logging.D("wikiDiaog", "notifyWikiWord time difination: " + time);
        mContext.sendBroadcast(intent);
    }

    /**
     * Only "on" enables the setting and panel flags, while toolboxAd passes through unchanged.
     */
    private void notifyToolbox(String toolboxSetting, String toolboxPannel, String toolboxAd) {
        boolean setting = "on".equals(toolboxSetting);
        boolean pannel = "on".equals(toolboxPannel);
        Intent intent = new Intent(ACTION_TOOLBOX_AD);
        intent.putExtra("toolbox_setting", setting);
        intent.putExtra("toolbox_pannel", pannel);
        intent.putExtra("toolbox_ad", toolboxAd);
        mContext.sendBroadcast(intent);
    }

    /**
     * Hands the id to the shared RedPointPushManager instance; no broadcast is sent here.
     */
    private void notifyExtRedMark(String extRedMarkId) {
        if (null != extRedMarkId) {
            RedPointPushManager.getInstance().processPushIdForExtProcess(this, extRedMarkId);
        }
    }

    /**
     * Builds a notification through PushNotificationManager from optional fields, each missing one
     * becoming an empty string or false, and then logs a count.
     */
    private void notifySimejiNotification(JSONObject jsonObject) {
        String urlFlag = jsonObject.optString("url", "");
        String iconUrl = jsonObject.optString("iconUrl", "");
        String coverUrl = jsonObject.optString("coverUrl", "");
        String title = jsonObject.optString("title", "");
        String msg = jsonObject.optString("msg", "");
        final boolean gotoGp = jsonObject.optBoolean("gotoGp", false);
        PushNotificationManager.simejiNotificationDone(mContext, iconUrl, coverUrl, urlFlag, title, msg, gotoGp);
        UserLogFacade.addCount("get_notification");
    }

    private void notifyHotNewsKeyWords( boolean canShow){
        Intent intent = new Intent(ACTION_HOT_NEWS_KEY_WORDS);
        intent.putExtra("canShow",canShow);
        mContext.sendBroadcast(intent);
    }


    /**
     * Assembles the polling GET URL: REQUEST_SERVER plus /getmsg, then the user id, app versions,
     * OS version and language, two referrer values, the two chosen keyboard styles (defaults when
     * unset), the activity flags, the current time and the addExtraInfo suffix. Each value is
     * appended as returned, in the fixed order shown.
     */
    protected String buildUrl(Context context) {
        // The timestamp uses the device's default time zone and a 24-hour clock; the Japanese
        // locale only fixes the formatting symbols.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.JAPAN);
        Date curTime = new Date(System.currentTimeMillis());
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return REQUEST_SERVER
                + "/getmsg?id="
                + SimejiMutiPreference.getUserId(context)
                + "&app_ver="
                + BaiduSimeji.version(context, "")
                + "&ver_code="
                + BaiduSimeji.versionCode(context, "")
                + "&os_ver="
                + Build.VERSION.RELEASE
                + "&os_language="
                + BaiduSimeji.getOsLanguage(context)
                + "&referrer="
                + ReferrerReceiver.getReferrer(context)
                + "&keyboard_ja="
                + sp.getString("keyboard_ja_style", "keyboard_simeji_flick")
                + "&keyboard_en="
                + sp.getString("keyboard_en_style", "keyboard_simeji_alphabet_qwerty")
                + "&flag=1"
                + "&isActive=" + App.isActive + "&kbd_active=" + App.isKbdActive + "&date=" + sdf.format(curTime)
                + "&appsflyer_reff=" + ReferrerReceiver.getAppsFlyerReferrer(context)
                + addExtraInfo(context);
    }

    /**
     * Tail of the polling URL: a marker with value 0 plus eight upload counters. Because it is
     * protected, a subclass can replace it without rebuilding the rest of buildUrl.
     */
    protected String addExtraInfo(Context context) {
        return "&from_ext_heartservice=0"
                + "&uu_count=" + BaiduSimeji.getUploadUuCount()
                + "&uu_success=" + BaiduSimeji.getUploadUuSuccessCount()
                + "&uu_fail=" + BaiduSimeji.getUploadUuFailCount()
                + "&uu_timeout=" + BaiduSimeji.getUploadUuSocketTimeoutExceptionCount()
                + "&uu_host=" + BaiduSimeji.getUuUploadUnknownHostExceptionCount()
                + "&uu_conn=" + BaiduSimeji.getUuUploadConnectExceptionCount()
                + "&uu_io=" + BaiduSimeji.getUploadUuIOExceptionCount()
                + "&uu_exp=" + BaiduSimeji.getUploadUuOtherExceptionCount();
    }

    /**
     * Rate limiter keyed by a multi-process long preference. It returns true to reject when the
     * last accepted time under key is too recent, and otherwise records now and returns false.
     */
    protected boolean cancelRequest(long interval, String key) {
        long preTime = SimejiPreference.getLongInMulti(this, key, 0L);
        long curTime = System.currentTimeMillis();
        // Elapsed time must be positive and below the interval to reject. A first run (stored 0)
        // or a clock set backwards therefore lets the request through. With a 2-hour interval, 1
        // hour since the stamp rejects, while 3 hours allows.
        if (preTime != 0 && (curTime - preTime) > 0 && (curTime - preTime) < interval) {
            Logging.D(TAG, "req reject");
            Logging.D(TAG, "lastUpdateTime=" + preTime);
            Logging.D(TAG, "curTime=" + curTime);
            Logging.D(TAG, "interval=" + interval);
            Logging.D(TAG, "preKey=" + key);
            UserLog.addCount(this, 2269);
            return true;
        }
        // Only accepted requests update the stamp, so the window is measured from the last
        // accepted request, not from the last attempt.
        SimejiPreference.saveLongInMulti(this, key, curTime);
        return false;
    }

}
