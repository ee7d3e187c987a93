/*
 * Singleton that builds the whole tree of settings-screen red points when first created and
 * persists each point's canShow in one multi-process preference file. The five home badges form
 * one same-class group capped at MAX_SAME_SHOW_COUNT; each sub-page point names a home badge as
 * its parent and is added to that badge's subPageRedPoints, so saveRedPointsChange can switch the
 * badge when its children change. Initial canShow comes from the stored value, false when absent,
 * and a few points are also turned on by separate flags read with default true. release empties
 * everything so initSettingContainerRedPoints can build it again.
 */
package jp.obdanor.simeji.redmark;

import android.content.Context;
import android.content.SharedPreferences;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.SimejiPreference;

import java.util.HashSet;

public class ExtProcessRedPointManager extends AbstractRedPointsManager {
    /**
     * Created lazily by getInstance and kept across release.
     */
    private static ExtProcessRedPointManager _sInstance;

    public static final String ID_HOME_RANKING_BADGE = "id_home_ranking_badge";
    public static final String ID_HOME_SKIN_BADGE = "id_home_skin_badge";
    public static final String ID_HOME_STAMP_BADGE = "id_home_stamp_badge";
    public static final String ID_HOME_SETTING_BADGE = "id_home_setting_badge";
    public static final String ID_HOME_PREMIUM_BADGE = "id_home_premium_badge";
    /**
     * Order matters: a badge's index is its position here, and the cap shows the first two entries
     * that want to show, so earlier badges win.
     */
    public static final String[] SETTING_FIRST_PAGE_POINTS = new String[] {
            ID_HOME_SKIN_BADGE, ID_HOME_STAMP_BADGE, ID_HOME_PREMIUM_BADGE, ID_HOME_RANKING_BADGE,
            ID_HOME_SETTING_BADGE
    };

    public static final String ID_SETTINGS_SKIN_FEARTURED = "id_settings_skin_feartured";
    public static final String ID_SETTINGS_SKIN_MYBOX = "id_settings_skin_mybox";
    public static final String ID_SETTINGS_SKIN_MORE = "id_settings_skin_more";
    public static final String ID_SETTINGS_SKIN_COPYRIGHT = "id_settings_skin_copyright";
    public static final String[] SETTINGS_SKIN_PAGE_RED_POINTS = new String[] {
            ID_SETTINGS_SKIN_FEARTURED, ID_SETTINGS_SKIN_MYBOX, ID_SETTINGS_SKIN_MORE,
            ID_SETTINGS_SKIN_COPYRIGHT
    };

    public static final String ID_SETTINGS_RANKING_KAOMOJI = "id_settings_ranking_kaomoji";
    public static final String ID_SETTINGS_RANKING_EMOJI = "id_settings_ranking_emoji";
    public static final String ID_SETTINGS_RANKING_trends = "id_settings_ranking_trends";
    public static final String[] SETTINGS_RANKING_RED_POINTS = new String[] {
            ID_SETTINGS_RANKING_KAOMOJI, ID_SETTINGS_RANKING_EMOJI, ID_SETTINGS_RANKING_trends
    };

    public static final String ID_SETTINGS_STAMP_EXPLORE = "id_settings_stamp_explore";
    public static final String ID_SETTINGS_STAMP_HOT = "id_settings_stamp_hot";
    public static final String ID_SETTINGS_STAMP_NEW = "id_settings_stamp_new";
    public static final String ID_SETTINGS_STAMP_GALLERY = "id_settings_stamp_gallery";
    public static final String ID_SETTINGS_STAMP_MYBOX = "id_settings_stamp_mybox";
    public static final String[] SETTINGS_STAMP_RED_POINTS = new String[] {
            ID_SETTINGS_STAMP_EXPLORE, ID_SETTINGS_STAMP_HOT, ID_SETTINGS_STAMP_NEW,
            ID_SETTINGS_STAMP_GALLERY, ID_SETTINGS_STAMP_MYBOX
    };

    public static final String ID_SETTINGS_SETTING_USRER = "id_settings_settings_user";
    public static final String ID_SETTINGS_SETTING_KEYBOARD = "id_settings_settings_keyboard";
    public static final String ID_SETTINGS_SETTING_SIMEJI_CLOUD = "id_settings_settings_simeji_cloud";
    public static final String ID_SETTINGS_SETTING_DICTIONARY = "id_settings_settings_dictionary";
    public static final String ID_SETTINGS_SETTING_INPUT_SUPPORT = "id_settings_settings_input_support";
    public static final String[] SETTINGS_SETTING_RED_POINTS = new String[] {
            ID_SETTINGS_SETTING_USRER, ID_SETTINGS_SETTING_KEYBOARD,
            ID_SETTINGS_SETTING_SIMEJI_CLOUD, ID_SETTINGS_SETTING_DICTIONARY,
            ID_SETTINGS_SETTING_INPUT_SUPPORT
    };

    public static final String ID_SETTINGS_SETTING_MANUAL = "id_settings_settings_manual";
    public static final String ID_SETTINGS_SETTING_FUN_INFO = "id_settings_settings_fun_info";
    public static final String ID_SETTINGS_SETTING_FEEDBACK = "id_settings_settings_feedback";
    public static final String ID_SETTINGS_SETTING_INFRINGEMENT = "id_settings_settings_infringement";
    public static final String ID_SETTINGS_SETTING_ABOUT = "id_settings_settings_about";
    public static final String[] SETTINGS_SETTING_ABOUT_RED_POINTS = new String[] {
            ID_SETTINGS_SETTING_MANUAL, ID_SETTINGS_SETTING_FUN_INFO, ID_SETTINGS_SETTING_FEEDBACK,
            ID_SETTINGS_SETTING_INFRINGEMENT, ID_SETTINGS_SETTING_ABOUT
    };

    /**
     * Only child of ID_SETTINGS_SKIN_MYBOX; it is listed in that point's subPageRedPoints but is
     * given no parent id of its own.
     */
    public static final String ID_SETTINGS_SKIN_MYBOX_MYBOX = "id_settings_skin_mybox_mybox";

    /**
     * Keeps initSettingContainerRedPoints from building the map twice; reset by release.
     */
    private boolean mHasInit = false;

    /**
     * Private so the only instance comes from getInstance; construction runs the full
     * initialization with App.instance as context.
     */
    private ExtProcessRedPointManager() {
        super();
        initSettingContainerRedPoints(App.instance);
    }

    public static ExtProcessRedPointManager getInstance() {
        if (_sInstance == null) {
            _sInstance = new ExtProcessRedPointManager();
        }
        return _sInstance;
    }

    public void initSettingContainerRedPoints(Context context) {
        if (!mHasInit) {
            // Home badges are created first because every sub-page init below looks up its parent
            // by id; without them no parent would learn of its sub-pages.
            for (int i = 0; i < SETTING_FIRST_PAGE_POINTS.length; i++) {
                RedPointData data = new RedPointData();
                // The map holds this same object, so setting fields after the put still takes
                // effect.
                putRedPointData(SETTING_FIRST_PAGE_POINTS[i], data);
                data.id = SETTING_FIRST_PAGE_POINTS[i];
                data.canShow = loadPreference(context, SETTING_FIRST_PAGE_POINTS[i], false);
                // Index 1 is ID_HOME_STAMP_BADGE, also shown when a separate flag read with
                // default true is set; the || skips that read when the stored value is already
                // true.
                if ((i == 1)) {
                    data.canShow = data.canShow || SimejiPreference.getBooleanInMulti(App.instance, "key_v8,7_home_stamp", true); 
                }
                // Every badge shares one array and stores its position, which saveRedPointsChange
                // passes as the start for recomputing the group.
                data.sameClassRedPointsArrays = SETTING_FIRST_PAGE_POINTS;
                data.index = i;
            }

            initSettingsSkinPageRedPoints(context);
            initSettingsRankingPageRedPoints(context);
            initSettingsStampPageRedPoints(context);
            initSettingsSettingsPageRedPoints(context);
            
            // Runs after all sub-pages exist; start -1 recomputes the badge group from the top
            // without notifying observers.
            processSameClassRedPoints(SETTING_FIRST_PAGE_POINTS, -1);
            // Set only once the whole tree is built.
            mHasInit = true;
        }
    }

    public void initSettingsSkinPageRedPoints(Context context) {
        for (int i = 0; i < SETTINGS_SKIN_PAGE_RED_POINTS.length; i++) {
            RedPointData data = new RedPointData();
            putRedPointData(SETTINGS_SKIN_PAGE_RED_POINTS[i], data);
            data.id = SETTINGS_SKIN_PAGE_RED_POINTS[i];
            data.canShow = loadPreference(context, SETTINGS_SKIN_PAGE_RED_POINTS[i], false);
            // Index 1 is ID_SETTINGS_SKIN_MYBOX, also shown when its own separate flag, default
            // true, is set.
            if ((i == 1)) {
                data.canShow = data.canShow || SimejiPreference.getBooleanInMulti(App.instance, "key_v8.7_my_box_tab_category", true); 
            }
            // Sub-page points are not run through the cap here, so reallyShow is copied straight
            // from canShow.
            data.reallyShow = data.canShow;
            data.index = i;

            // A missing parent only skips the registration below; the child still keeps its parent
            // id.
            data.parentRedPoint = ID_HOME_SKIN_BADGE;
            RedPointData parent = getRedPointData(data.parentRedPoint);
            if (parent != null) {
                if (parent.subPageRedPoints == null) {
                    parent.subPageRedPoints = new HashSet<String>();
                }
                // At start the parent's set holds every sub-page, whatever its canShow;
                // saveRedPointsChange later adds or removes ids as points change.
                parent.subPageRedPoints.add(data.id);
            }

            if (i == 1) {
                data.subPageRedPoints = new HashSet<String>();
                data.subPageRedPoints.add(ID_SETTINGS_SKIN_MYBOX_MYBOX);
                RedPointData child = new RedPointData();
                putRedPointData(ID_SETTINGS_SKIN_MYBOX_MYBOX, child);
                child.id = ID_SETTINGS_SKIN_MYBOX_MYBOX;
                // The non-short-circuit | reads both values, the flag with default true and the
                // stored value with default false, and shows the child if either is true.
                child.canShow = SimejiPreference.getBooleanInMulti(App.instance, "key_v8.7_my_box_category", true)
                        | loadPreference(context, child.id, false);
                child.reallyShow = child.canShow;
            }
        }
    }

    public void initSettingsRankingPageRedPoints(Context context) {
        for (int i = 0; i < SETTINGS_RANKING_RED_POINTS.length; i++) {
            RedPointData data = new RedPointData();
            putRedPointData(SETTINGS_RANKING_RED_POINTS[i], data);
            data.id = SETTINGS_RANKING_RED_POINTS[i];
            data.canShow = loadPreference(context, SETTINGS_RANKING_RED_POINTS[i], false);
            data.reallyShow = data.canShow;
            data.index = i;

            data.parentRedPoint = ID_HOME_RANKING_BADGE;
            RedPointData parent = getRedPointData(data.parentRedPoint);
            if (parent != null) {
                if (parent.subPageRedPoints == null) {
                    parent.subPageRedPoints = new HashSet<String>();
                }
                parent.subPageRedPoints.add(data.id);
            }
        }
    }

    public void initSettingsStampPageRedPoints(Context context) {
        for (int i = 0; i < SETTINGS_STAMP_RED_POINTS.length; i++) {
            RedPointData data = new RedPointData();
            putRedPointData(SETTINGS_STAMP_RED_POINTS[i], data);
            data.id = SETTINGS_STAMP_RED_POINTS[i];
            data.canShow = loadPreference(context, SETTINGS_STAMP_RED_POINTS[i], false);
            data.reallyShow = data.canShow;
            data.index = i;
            
            data.parentRedPoint = ID_HOME_STAMP_BADGE;
            RedPointData parent = getRedPointData(data.parentRedPoint);
            if (parent != null) {
                if (parent.subPageRedPoints == null) {
                    parent.subPageRedPoints = new HashSet<String>();
                }
                parent.subPageRedPoints.add(data.id);
            }
        }
    }

    public void initSettingsSettingsPageRedPoints(Context context) {
        for (int i = 0; i < SETTINGS_SETTING_RED_POINTS.length; i++) {
            RedPointData data = new RedPointData();
            putRedPointData(SETTINGS_SETTING_RED_POINTS[i], data);
            data.id = SETTINGS_SETTING_RED_POINTS[i];
            data.canShow = loadPreference(context, SETTINGS_SETTING_RED_POINTS[i], false);
            data.reallyShow = data.canShow;
            data.index = i;

            // Both settings groups hang off ID_HOME_SETTING_BADGE, so that badge stays on while
            // any of their ten points remains in its set.
            data.parentRedPoint = ID_HOME_SETTING_BADGE;
            RedPointData parent = getRedPointData(data.parentRedPoint);
            if (parent != null) {
                if (parent.subPageRedPoints == null) {
                    parent.subPageRedPoints = new HashSet<String>();
                }
                parent.subPageRedPoints.add(data.id);
            }
        }

        for (int i = 0; i < SETTINGS_SETTING_ABOUT_RED_POINTS.length; i++) {
            RedPointData data = new RedPointData();
            putRedPointData(SETTINGS_SETTING_ABOUT_RED_POINTS[i], data);
            data.id = SETTINGS_SETTING_ABOUT_RED_POINTS[i];
            data.canShow = loadPreference(context, SETTINGS_SETTING_ABOUT_RED_POINTS[i], false);
            data.reallyShow = data.canShow;
            // Index restarts at 0 for this group, so index values repeat across the two groups and
            // only mean a position within one array.
            data.index = i;

            data.parentRedPoint = ID_HOME_SETTING_BADGE;
            RedPointData parent = getRedPointData(data.parentRedPoint);
            if (parent != null) {
                if (parent.subPageRedPoints == null) {
                    parent.subPageRedPoints = new HashSet<String>();
                }
                parent.subPageRedPoints.add(data.id);
            }
        }
    }

    /**
     * Clears points and observers and resets the init flag, but the singleton stays and its
     * constructor does not run again, so initSettingContainerRedPoints must be called before
     * points are used after a release.
     */
    public void release() {
        if (mRedPointMaps != null) {
            mRedPointMaps.clear();
        }
        if (mRedPointsObservers != null) {
            mRedPointsObservers.clear();
        }

        mHasInit = false;
    }

    @Override
    public void savePreference(Context cxt, String id, boolean change) {
        // MODE_MULTI_PROCESS makes the file pick up writes from other processes; loadPreference
        // and savePushId use the same file.
        SharedPreferences sp = cxt.getSharedPreferences(RED_POINTS_PREFERENCE, Context.MODE_MULTI_PROCESS);
        if (sp != null) {
            // commit writes synchronously before returning.
            sp.edit().putBoolean(id, change).commit();
        }
    }

    @Override
    public boolean loadPreference(Context cxt, String id, boolean defaultChange) {
        boolean result = defaultChange;
        SharedPreferences sp = cxt.getSharedPreferences(RED_POINTS_PREFERENCE, Context.MODE_MULTI_PROCESS);
        if (sp != null) {
            // Gives defaultChange when the file has no entry for id.
            result = sp.getBoolean(id, defaultChange);
        }

        return result;
    }

    /**
     * Static form of savePreference: writes the same file without calling getInstance, so no point
     * tree is built and no in-memory canShow changes.
     */
    public static void savePushId(Context cxt, String id, boolean change) {
        SharedPreferences sp = cxt.getSharedPreferences(RED_POINTS_PREFERENCE, Context.MODE_MULTI_PROCESS);
        if (sp != null) {
            sp.edit().putBoolean(id, change).commit();
        }
    }
}
