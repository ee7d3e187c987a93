/*
 * Builds the main process's tree of badge ("red point") states from fixed id lists, stored
 * preferences and feature flags. The singleton builds the keyboard's first-page badges first, and
 * while doing so builds each child page's badges so that every child can link to its parent and
 * join the parent's sub-page set. The inherited map is the shared state that the lookups, the
 * pattern pass and push updates all read. Each badge's shown flag is stored as a boolean keyed by
 * its id in a private preferences file.
 */
package jp.obdanor.simeji.redmark;

import android.content.Context;
import android.content.SharedPreferences;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.SimejiPreference;

import java.util.HashSet;

public class MainProcessRedPointManager extends AbstractRedPointsManager {
    private static final String KEY_PREFX = "badge_key_";
    /**
     * Order matters: initKbdRedPoints special-cases indices 0 to 3, and the child builders look up
     * their parents by index 2 and 3.
     */
    public static final String[] KBD_FIRST_PAGE_POINTS =
            {"gallery_icon", "id_mush_room_badge", "conpane_stamp_icon", "compane_setting", "conpane_kaomoji_icon",
                    "push_key_badge_face", "push_key_badge_fixedphrase", "push_key_badge_normal"};
    public static final String[] SYMBOL_KBD_RED_POINTS = {"id_mush_room_badge", "conpane_kaomoji_icon", "push_key_badge_face", "push_key_badge_normal"};
    /**
     * This list and the next two are fixed orderings for processForKbdRedPointsWithDiffPattern;
     * they differ only in whether the mushroom badge is present and in the order of the stamp and
     * setting entries.
     */
    public static final String[] CONTROL_PANEL_WITH_MUSH_ROOM_RED_POINT_INDEXS = {"gallery_icon",
            "id_mush_room_badge",
            "conpane_stamp_icon",
            "compane_setting",
            "conpane_kaomoji_icon",
            "push_key_badge_fixedphrase"};

    public static final String[] CONTROL_PANEL_WITHOUT_MUSH_ROOM_RED_POINT_INDEXS = {
            "gallery_icon",
            "conpane_stamp_icon",
            "compane_setting",
            "conpane_kaomoji_icon",
            "push_key_badge_fixedphrase"};

    public static final String[] NEW_CONTROL_PANEL_RED_POINT_INDEXS = {
            "gallery_icon",
            "compane_setting",
            "conpane_stamp_icon",
            "conpane_kaomoji_icon",
            "push_key_badge_fixedphrase"};

    // 从我的页面经过的所有红点
    public static final String BADGE_COPY = KEY_PREFX + "copy";
    public static final String BADGE_NUM = KEY_PREFX + "num";
    public static final String BADGE_RANKING = KEY_PREFX + "ranking";
    public static final String BADGE_AA = KEY_PREFX + "aa";
    public static final String BADGE_INFO = KEY_PREFX + "info";
    /**
     * Unlike its neighbours, this key has no prefix and is a class name string, so its stored
     * preference uses that exact string.
     */
    public static final String BADGE_CONTACT = "jp.simeji.mushroom.contactpicker.ContactsMushroomActivity";
    public static final String BADGE_SETTINGS = KEY_PREFX + "settings";
    public static final String BADGE_MY_BOX = KEY_PREFX + "my_box";
    public static final String BADGE_OPERATION_CONTENT = KEY_PREFX + "operation_content";
    public static final String BADGE_SKIN_GALLERY = KEY_PREFX + "skin_gallery";
	
	/**
	 * Indices 2 to 5 (ranking, AA, info, skin gallery) get special rules in
	 * initBehindPanelRedPoints, so inserting or reordering entries shifts those rules onto other
	 * badges.
	 */
	public static final String[] BEHIND_PANEL_SECOND_PAGE_RED_POINTS = 
			{BADGE_COPY, 
			 BADGE_NUM, 
			 BADGE_RANKING,
			 BADGE_AA, 
			 BADGE_INFO,
			 BADGE_SKIN_GALLERY,
			 BADGE_CONTACT, 
			 BADGE_SETTINGS,
			 BADGE_MY_BOX,
			 BADGE_OPERATION_CONTENT};
	
	
	/**
	 * Children of compane_setting; only key_sound_hot, key_is_fake_translaction and
	 * key_repoint_ocr default to shown when no value is stored.
	 */
	public static final String[] SETTINGS_PANEL_SECOND_PAGE_RED_POINTS = {
			"key_quick_setting_simeji_cloud",
			"key_quick_setting_keyboard_layout",
			"key_quick_setting_simeji_ranking",
			"key_quick_setting_copy",
			"key_sound_hot",
			"key_quick_setting_width_adjustment",
			"key_quick_setting_voice_input",
			"key_quick_setting_translation",
			"key_is_fake_translaction",
			"key_quick_setting_premium_service",
			"key_quick_setting_single_line_candidate_switch",
			"key_quick_setting_dictionary",
			"key_quick_setting_keyboard_height",
			"key_quick_setting_kaomoji_and_emoji",
			"key_quick_setting_funny_joke_prediction",
			"key_quick_setting_flick_only",
			"key_quick_setting_contact_picker",
			"key_quick_setting_rec_input",
			"key_quick_setting_detail_setting",
			"key_repoint_ocr"
	};
	
	public static final String[] STAMP_PANEL_SECOND_PAGE_RED_POINTS = 
			{"conpane_aa_icon"};
	
	/**
	 * Same string as KBD_FIRST_PAGE_POINTS[1], so the behind-panel builder finds the parent that
	 * initKbdRedPoints registered.
	 */
	public static final String ID_MUSH_ROOM_BADGE = "id_mush_room_badge";

	public static MainProcessRedPointManager getInstance()
	{
		// Building the badges runs only when the instance is first created; if App.instance is
		// null at that moment, no badges are built on this path.
		if (null == _sInstance)
		{
			synchronized (MainProcessRedPointManager.class)
			{
				_sInstance = new MainProcessRedPointManager();
			}
			// The keyboard's badges are registered with the registry, before any observer asks.
			if (App.instance != null) {
				_sInstance.initKbdRedPoints(App.instance);
			}
		}

		return _sInstance;
	}

	private static MainProcessRedPointManager _sInstance                                         = null;
	/**
	 * Set on the first call to initKbdRedPoints so that later calls return early and do not
	 * rebuild the entries.
	 */
	private        boolean                    mHasInitKbdRedpoints                               = false;
	private        boolean                    mHasInitbehindPanelKbdRedpoints                    = false;
	private MainProcessRedPointManager()
	{
	}

	/**
	 * Registers each first-page badge before setting its fields, and creates a parent's sub-page
	 * set before calling that parent's child builder, because those builders look up the parent
	 * and add to its set.
	 */
	public void initKbdRedPoints(Context context) {
		// The flag is set before any work, so a call made while the build is running also returns
		// early.
		if (!mHasInitKbdRedpoints) {
			mHasInitKbdRedpoints = true;
		}else {
			return;
		}
		RedPointData redPointData = null;
		for (int i = 0; i < KBD_FIRST_PAGE_POINTS.length; i++) {
			redPointData = new RedPointData();
			putRedPointData(KBD_FIRST_PAGE_POINTS[i], redPointData);
			redPointData.id = KBD_FIRST_PAGE_POINTS[i];
			// The default applies only when nothing is stored: indices 0, 1 and 3 (gallery,
			// mushroom, setting) default to shown, and 2 and 4 to 7 default to hidden.
			redPointData.canShow = loadPreference(context, KBD_FIRST_PAGE_POINTS[i], (i <= 1 || i == 3));
			/**
			 * 针对不同按钮的红点数据，产品定制逻辑的处理
			 */
			if (i == 0) {
				redPointData.relativeRedPoint = BADGE_SKIN_GALLERY;
				// The gallery badge needs both its stored state and key_markshow (default true);
				// e.g. stored true and key_markshow false gives false.
				redPointData.canShow &= (SimejiPreference.getBooleanPreference(context, "key_markshow", true));
			}else if (i == 1) {           	
            	redPointData.subPageRedPoints = new HashSet<String>();
				// The child builder reads ID_MUSH_ROOM_BADGE back, so it finds the entry that was
				// registered above.
				initBehindPanelRedPoints(context);
			}else if (i == 2) {
				redPointData.subPageRedPoints = new HashSet<String>();
				initKbdStampPanelRedPoints(context);
			}else if (i == 3) {
				redPointData.subPageRedPoints = new HashSet<String>();
				// A stored or default true is still cleared unless the fake-translation badge
				// check passes.
				redPointData.canShow &= SimejiPreference.showFakeTranslactionBadge(context);
				initKbdSettingPaneRedPonits(context);
			}
		}
	}

    /**
     * Requires the mushroom entry's subPageRedPoints to be non-null, as initKbdRedPoints sets it
     * up; otherwise adding the first visible child fails.
     */
    public void initBehindPanelRedPoints(Context context){
    	 if (!mHasInitbehindPanelKbdRedpoints){
    		 
    	 }else{
    		 return;
    	 }
    	RedPointData redPointData = getRedPointData(ID_MUSH_ROOM_BADGE);
    	 if (redPointData != null) {
    	      for (int i = 0; i < BEHIND_PANEL_SECOND_PAGE_RED_POINTS.length; i++) {
    	            RedPointData data = new RedPointData();
    	            mRedPointMaps.put(BEHIND_PANEL_SECOND_PAGE_RED_POINTS[i], data);
    	            data.id = BEHIND_PANEL_SECOND_PAGE_RED_POINTS[i];
    	            // Only index 2 (ranking) defaults to shown; its rule below ANDs, while the AA,
    	            // info and skin rules OR, so a feature flag can force those badges on.
    	            data.canShow = loadPreference(context, BEHIND_PANEL_SECOND_PAGE_RED_POINTS[i], (i == 2));
    	            if (i == 2) {
                        //是否显示ranking, 消息
                        data.canShow &= SimejiPreference.getBooleanPreference(context, "key_ranking_first_in_flag", true);
                    } else if (i == 3) {
                        //是否显示AA
                        data.relativeRedPoint = "conpane_aa_icon";
                        data.canShow |= SimejiPreference.getBooleanPreference(context, "key_textstamp_feature", false) && SimejiPreference.getBooleanPreference(context, "key_textstamp", false);
                    } else if (i == 4) {
                        //是否显示友邻推荐
                        data.canShow |= SimejiPreference.getAppRecommendation(context);
                    } else  if (i == 5) {
                        //是否显示皮肤
                        data.canShow |= SimejiPreference.getBooleanPreference(context, "key_markshow", true);
                        data.relativeRedPoint = "gallery_icon";
                    }
                    // Each child starts with reallyShow equal to canShow, and only shown children
                    // enter the parent's set, so that set holds just the children that still need
                    // attention.
                    data.reallyShow = data.canShow;
                    data.parentRedPoint = redPointData.id;
                    if (data.canShow) {
                        redPointData.subPageRedPoints.add(BEHIND_PANEL_SECOND_PAGE_RED_POINTS[i]);
                    }
                }
            }
    }

    /**
     * Unlike the stamp builder, this does not create the parent's set; it needs the set that
     * initKbdRedPoints made at index 3.
     */
    public void initKbdSettingPaneRedPonits(Context context){
        RedPointData redPointData = getRedPointData(KBD_FIRST_PAGE_POINTS[3]);
        if (redPointData == null){
            return;
        }
        for (int i = 0; i < SETTINGS_PANEL_SECOND_PAGE_RED_POINTS.length; i++) {
            RedPointData data = new RedPointData();
            data.id = SETTINGS_PANEL_SECOND_PAGE_RED_POINTS[i];
            data.canShow = loadPreference(context, SETTINGS_PANEL_SECOND_PAGE_RED_POINTS[i], ("key_sound_hot".equals(data.id) || "key_is_fake_translaction".equals(data.id) || "key_repoint_ocr".equals(data.id)));
            data.reallyShow = data.canShow;
            data.parentRedPoint = KBD_FIRST_PAGE_POINTS[3];
            if (data.canShow) {
                redPointData.subPageRedPoints.add(SETTINGS_PANEL_SECOND_PAGE_RED_POINTS[i]);
            }
            // The child is stored even when hidden, so later lookups and pushes can still find it
            // by id.
            mRedPointMaps.put(SETTINGS_PANEL_SECOND_PAGE_RED_POINTS[i], data);
        }
    }

    /**
     * Its single child, conpane_aa_icon, links to BADGE_AA, and BADGE_AA links back to it from the
     * behind-panel builder, so the two AA badges point at each other.
     */
    public void initKbdStampPanelRedPoints(Context context){
        // 是否显示颜文字
        RedPointData redPointData = getRedPointData(KBD_FIRST_PAGE_POINTS[2]);
        if (redPointData == null){
            return;
        }

        for (int i = 0; i < STAMP_PANEL_SECOND_PAGE_RED_POINTS.length; i++){
            RedPointData data = new RedPointData();
            data.id = STAMP_PANEL_SECOND_PAGE_RED_POINTS[i];
            data.canShow = loadPreference(context, STAMP_PANEL_SECOND_PAGE_RED_POINTS[i], false);
            if (i == 0) {
                // Either a stored true or both text-stamp flags make the badge shown; e.g. stored
                // false with key_textstamp_feature and key_textstamp both true gives true.
                data.canShow |= SimejiPreference.getBooleanPreference(context, "key_textstamp_feature", false) && SimejiPreference.getBooleanPreference(context, "key_textstamp", false);
                data.relativeRedPoint = BADGE_AA;
            }
            data.reallyShow = data.canShow;
            data.parentRedPoint = KBD_FIRST_PAGE_POINTS[2];
            if (data.canShow){
                // Creates the set on demand, so this builder also works when the parent's set was
                // never created.
                if (redPointData.subPageRedPoints == null){
                    redPointData.subPageRedPoints = new HashSet<String>();
                }
                redPointData.subPageRedPoints.add(STAMP_PANEL_SECOND_PAGE_RED_POINTS[i]);
            }
            // 放入mRedPointMaps
            mRedPointMaps.put(STAMP_PANEL_SECOND_PAGE_RED_POINTS[i], data);
        }
    }

    /**
     * First clears reallyShow on every first-page badge that exists, then records each changed
     * id's position and the shared array before the inherited same-class step runs for that
     * position.
     */
    public void processForKbdRedPointsWithDiffPattern(String[] changed) {
        for (int i = 0;i < KBD_FIRST_PAGE_POINTS.length; i++){
            RedPointData redPointData = getRedPointData(KBD_FIRST_PAGE_POINTS[i]);
            if (redPointData != null){
                redPointData.reallyShow = false;
            }
        }
        for (int i = 0; i < changed.length; i++) {
            // There is no null check here, so every id in changed must already have an entry; one
            // missing id stops the loop with an exception.
            RedPointData redPointData = getRedPointData(changed[i]);
            redPointData.index = i;
            // Every entry gets the same array reference, so a later change to that array shows
            // through all of them.
            redPointData.sameClassRedPointsArrays = changed;
            processSameClassRedPoints(changed, i);
        }
    }

    @Override
    public void savePreference(Context context, String id, boolean maid) {
        SharedPreferences sp = context.getSharedPreferences("red_points_preference", Context.MODE_PRIVATE);
        if (sp != null) {
            // commit writes to the file before returning, so a loadPreference call right after it
            // sees the new value.
            sp.edit().putBoolean(id, maid).commit();
        }
    }
	
	@Override
	public boolean loadPreference(Context context,String id, boolean defaultStatus) {
		SharedPreferences sp = context.getSharedPreferences("red_points_preference", Context.MODE_PRIVATE);
		// The default is used when the id has no stored value, which is how the builders'
		// per-badge defaults apply on first run.
		return sp != null ? sp.getBoolean(id, defaultStatus) : defaultStatus;	
	}
}
