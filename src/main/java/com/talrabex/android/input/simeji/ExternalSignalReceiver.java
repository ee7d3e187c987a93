/*
 * Turns incoming broadcasts into app state changes by matching the intent action against one long
 * if/else-if chain inside onReceive, running at most one branch per broadcast. The boot check at
 * the top stands apart from the chain, so a boot broadcast both records the boot time and later
 * reaches the branch that starts ExternalHeartService. Most branches copy intent extras into
 * SimejiPreference or hand them to singleton managers. A few do more: queue network tasks on
 * AsyncTaskManager, reply with a broadcast, write a theme row to SQLite, or delete log files.
 */
package com.talrabex.android.input.simeji;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.talrabex.android.input.simeji.framework.core.PlusManager;
import com.talrabex.android.input.simeji.framework.imp.plus.InputViewPlusFactory;
import com.talrabex.android.input.simeji.kbd.correct.KbdCorrectManager;
import com.talrabex.android.input.simeji.symbol.EmojiLikeDicDataManager;
import com.talrabex.android.input.simeji.symbol.KaomojiLikeDicDataManager;
import com.talrabex.android.input.simeji.symbol.SymbolWord;
import com.talrabex.android.input.simeji.symbol.data.FaceSymbolDataManager;
import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.RecommendationUtil;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.SkinUtils;
import com.talrabex.android.input.simeji.util.SwitchToSimejiUtil;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.obdanor.ime.engine.UserDictionaryOperation;
import jp.obdanor.simeji.AsyncTaskManager;
import jp.obdanor.simeji.AsyncTaskManager.IAsyncTaskExecute;
import jp.obdanor.simeji.ad.AdFilterHelper;
import jp.obdanor.simeji.ad.SceneFacade;
import jp.obdanor.simeji.ad.news.HotNewsManager;
import jp.obdanor.simeji.ad.popin.PopinFacade;
import jp.obdanor.simeji.ad.utils.AdUtils;
import jp.obdanor.simeji.ad.ydn.YdnAdFacade;
import jp.obdanor.simeji.cloudservices.GuideToTranslate;
import jp.obdanor.simeji.cloudservices.fixedphrase.CloudFixedPhraseManager;
import jp.obdanor.simeji.cloudservices.guide.CloudWordGuider;
import jp.obdanor.simeji.database.SimejiExtAPKThemeDbHelper;
import jp.obdanor.simeji.egg.EggsData;
import jp.obdanor.simeji.egg.EggsRequestTask;
import jp.obdanor.simeji.egg.music.EggMusicData;
import jp.obdanor.simeji.extdic.ExtendDictUtils;
import jp.obdanor.simeji.heartservice.ExternalHeartService;
import jp.obdanor.simeji.logsession.LogUtil;
import jp.obdanor.simeji.redmark.MainProcessRedPointManager;
import jp.obdanor.simeji.redmark.RedPointPushManager;
import jp.obdanor.simeji.theme.Theme;
import jp.obdanor.simeji.topiclink.TopicLinkManager;
import jp.obdanor.simeji.topiclink.TopicLinkRequestTask;
import jp.obdanor.simeji.util.SimejiThemeUtils;

/**
 * Stateless receiver: every field is a constant, so each broadcast is handled only from its
 * intent, stored preferences and the singletons it calls.
 */
public class ExternalSignalReceiver extends BroadcastReceiver {

	/**
	 * Tag passed to every Logging.D call in this receiver.
	 */
	private static final String TAG = "ExternalSignalReceiver";
	/**
	 * Query action: when it arrives, the receiver answers with ACTION_THEME_ANSWER, carrying the
	 * current Japanese keyboard style settings.
	 */
	private static final String ACTION_THEME_ASK = "com.talrabex.android.input.simeji.action.theme_ask";
	private static final String ACTION_THEME_ANSWER = "com.talrabex.android.input.simeji.action.theme_answer";
	/**
	 * Carries a nested "bundle" extra with package_name, skin_name, skin_id and a key-top colour
	 * for SimejiThemeUtils.setSkin.
	 */
	private static final String ACTION_APPLY_SKIN = "com.talrabex.android.input.simeji.action.apply_skin";
	/**
	 * Carries a nested "bundle" extra naming a theme package that must pass the prefix, metadata
	 * and id checks in the apply-theme branch.
	 */
	private static final String ACTION_APPLY_THEME = "com.talrabex.android.input.simeji.action.apply_theme";
	private static final String ACTION_BOOT = "android.intent.action.BOOT_COMPLETED";
	private static final String ACTION_PACKAGE_ADDED = "android.intent.action.PACKAGE_ADDED";
	/**
	 * Prefix a theme package name must start with before its metadata is read; any other package
	 * is ignored without logging.
	 */
	private static final String EXT_PACKAGENAME_PREX = "com.talrabex.android.input.simeji.";

	/**
	 * Public so other code can send this action; its branch adds or removes a liked word depending
	 * on the "isAdd" extra.
	 */
	public static final String KEY_ADD_LOCALWORD = "com.baidu.input.action.add.localword";

	/**
	 * Each name is used both as the bundle key read in the update branch and as the preference key
	 * the value is saved under.
	 */
	public static final String KEY_APPUPDATE = "key_appupdate";
	public static final String KEY_APPUPDATE_MESSAGE = "key_appupdatemessage";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		// Deliberately separate from the else-if chain below, so a boot broadcast also falls
		// through to the start_service branch.
		if (action.equals(ACTION_BOOT)) {
			SimejiPreference.saveLongInMulti(context, "key_mobile_boot_time", System.currentTimeMillis());
		}
		if ("com.baidu.input.action.egg_server_request".equals(action)) {
			// The task is created here and captured by the callback, so AsyncTaskManager decides
			// when execute() runs, under the name "EggsRequestTask".
			final EggsRequestTask task = new EggsRequestTask();
			AsyncTaskManager.getInstance().push("EggsRequestTask", task, new IAsyncTaskExecute() {
				@Override
				public void run() {
					task.execute();
				}
			});
		} else if ("com.baidu.input.action.topic_link_server_request".equals(action)) {
			// The request is queued only while key_topic_link_switch is true; the
			// topic_link_switch branch below is what writes that preference.
			if (SimejiPreference.getBoolean(context, "key_topic_link_switch", false)) {
				final TopicLinkRequestTask task = new TopicLinkRequestTask();
				AsyncTaskManager.getInstance().push("TopicLinksRequestTask", task, new IAsyncTaskExecute() {
					@Override
					public void run() {
						task.execute();
					}
				});
			}
		} else if ("com.baidu.input.action.topic_link_switch".equals(action)) {
			// A missing extra reads as false, so a broadcast without "boolean_value" turns the
			// feature off and clears existing topic links.
			boolean topicLinkSwitch = intent.getBooleanExtra(
					"boolean_value", false);
			SimejiPreference.save(context, "key_topic_link_switch", topicLinkSwitch);
			if (!topicLinkSwitch) {
				// 关闭的话删除原来已经有了的
				TopicLinkManager.getInstance().clear();
			}
		} else if ("com.baidu.input.action.hot_news_key_words_req".equals(action)) {
			HotNewsManager.getInstance().parseData();
		} else if (action.equals("com.talrabex.android.input.simeji.action.REFRESH_SKIN")) {
			// The null check skips the refresh when no keyboard instance is returned, so the
			// broadcast then has no effect.
			OpenWnnSimeji instance = OpenWnnSimeji.getInstance(context);
			if (null != instance) {
				instance.refreshSkin(context);
			}
		} else if ("com.baidu.input.action.boolean_switch_for_pref".equals(action)) {
			// Generic preference setters: both the preference key and the value come from the
			// intent, so any key can be written with the sender's type.
			boolean value = intent.getBooleanExtra("value", false);
			SimejiPreference.save(context, intent.getStringExtra("key"), value);
		} else if ("com.baidu.input.action.string_switch_for_pref".equals(action)) {
			String value = intent.getStringExtra("value");
			SimejiPreference.save(context, intent.getStringExtra("key"), value);
		} else if ("com.baidu.input.action.int_switch_for_pref".equals(action)) {
			// A missing int value is stored as 30, unlike the float setter below, which falls back
			// to 0.0f.
			int value = intent.getIntExtra("value", 30);
			SimejiPreference.save(context, intent.getStringExtra("key"), value);
		} else if ("com.baidu.input.action.float_switch_for_pref".equals(action)) {
			float value = intent.getFloatExtra("value", 0.0f);
			SimejiPreference.save(context, intent.getStringExtra("key"), value);
		} else if (action.equals("com.baidu.input.action.change_cloud_preference")) {
			// The extras bundle is read directly with no null check, as in several branches that
			// follow.
			SimejiPreference.setFirstCloud(context, intent.getExtras().getBoolean("key_first_cloud"));
		} else if (action.equals("com.baidu.input.action.new_skin")) {
			SkinUtils.pushNotification(context, intent.getExtras().getString("skininfo_content"));
		} else if (action.equals(ACTION_BOOT) || action.equals("com.baidu.input.action.start_service")) {
			// Reached by a plain start_service broadcast or by a boot broadcast that fell through
			// the top check.
			context.startService(new Intent(context, ExternalHeartService.class));
		} else if (action.equals("com.baidu.input.action.change_user_rating")) {
			SimejiPreference.setUserRating(context, intent.getExtras().getBoolean("key_user_rating"));
		} else if (action.equals("com.baidu.input.action.recommendation_app")) {
			RecommendationUtil.updateAppRecommendationFeature(context, intent.getExtras()
					.getBoolean("recommendation_feature"));
		} else if (action.equals("com.baidu.input.action.recommendation_app_status")) {
			RecommendationUtil.updateAppRecommendationStatus(context, intent.getExtras()
					.getBoolean("recommendation"));
		} else if (action.equals("com.baidu.input.action.ex_english_keyboard")) {
			SimejiPreference.setExEnglishKeyboard(context, intent.getExtras()
					.getBoolean("ex_english_keyboard"));
		} else if (action.equals("com.baidu.input.action.operation_content")) {
			Bundle bundle = intent.getExtras();
			String operationContent = bundle.getString("value");

			// Only the exact string "on" shows the operation-content red point; any other value,
			// including a missing badge, saves it as off.
			String badge = bundle.getString("badge");
			if ("on".equals(badge)) {
				MainProcessRedPointManager.getInstance().saveRedPointsChange(
						context, "badge_key_operation_content", true);
			} else {
				MainProcessRedPointManager.getInstance().saveRedPointsChange(
						context, "badge_key_operation_content", false);
			}
			// The content is stored after the badge flag whichever way the flag went.
			SimejiPreference.setOperationContent(context, operationContent);
		} else if (action.equals("com.baidu.input.action.switch_to_simeji")) {
			Bundle bundle = intent.getExtras();
			String notificationTitle = bundle.getString("switch_title");
			String notificationContent = bundle.getString("switch_content");
			SwitchToSimejiUtil.pushNotification(context, notificationTitle, notificationContent);
		} else if (action.equals("com.baidu.input.action.set_default_keyboard")) {
			Bundle bundle = intent.getExtras();
			// Defaults when the server omits a field: ja 0, en 1, beginner 0. For example, a
			// bundle with only default_keyboard_ja_simple=1 sets ja 0, en 1 and beginner mode
			// true.
			int ja = bundle.getInt("default_keyboard_ja", 0);
			int en = bundle.getInt("default_keyboard_en", 1);
			int beginner = bundle.getInt("default_keyboard_ja_simple", 0);
			SimejiPreference.setInstructionDefaultJa(context, ja);
			SimejiPreference.setInstructionDefaultEn(context, en);
			SimejiPreference.setInstructionIsForBeginner(context, beginner == 1 ? true : false);

			Logging.D(TAG, "获取服务器默认键盘配置");
			// Flags that the server's default-keyboard settings have been received, after all
			// three values are stored.
			SimejiPreference.setIsReceiveServer(context, true);
		} else if (action.equals(ACTION_APPLY_SKIN)) {
			Bundle b = intent.getBundleExtra("bundle");
			if (b != null) {
				Logging.D(TAG, "test if go to ACTION_APPLY_SKIN");
				String package_name = b.getString("package_name");
				String skin_name = b.getString("skin_name");
				String skin_id = b.getString("skin_id");
				Logging.D(TAG, package_name);
				// The skin is applied when at least one of skin_name or skin_id is present;
				// package_name may still be null.
				if (skin_name != null || skin_id != null) {
					Logging.D(TAG, skin_name);
					SimejiThemeUtils.setSkin(context, package_name, skin_name, skin_id, b
							.getInt("BUNDLE_KEY_PREVIEW_KEYTOP_COLOR"));
				}
			}
		} else if (action.equals(ACTION_THEME_ASK)) {
			// Reply path for ACTION_THEME_ASK: the two keyboard preferences are read and broadcast
			// back under different extra names.
			Intent answerIntent = new Intent(ACTION_THEME_ANSWER);
			Bundle bundle = new Bundle();

			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
			// Defaults keyboard_simeji_flick and true are what the answer carries when the user
			// never changed these settings.
			String ja_style = sp.getString("keyboard_ja_style", "keyboard_simeji_flick");
			boolean flick_simple_keytop = sp.getBoolean("flick_simple_keytop", true);

			bundle.putString("ja_keyboard_style", ja_style);
			bundle.putBoolean("flick_simple_keytop", flick_simple_keytop);

			answerIntent.putExtras(bundle);
			context.sendBroadcast(answerIntent);
		} else if (action.equals("com.baidu.input.action.textstamp")) {
			RecommendationUtil.updateTextstampFeature(context, intent.getExtras().getBoolean("textstamp_feature"));
		} else if (action.equals("com.baidu.input.action.refresh_mushroom")) {
			// Only a false mushroom_status is acted on; true is ignored. The preference is written
			// only when a keyboard instance exists, so with no instance nothing changes.
			if (!intent.getExtras().getBoolean("mushroom_status")) {
				OpenWnnSimeji instance = OpenWnnSimeji.getInstance();
				if (null != instance) {
					instance.refreshMushroomStatus(false);
					SimejiPreference.save(context, "key_mushroom", false);
				}
			}
		} else if (action.equals("com.baidu.input.action.flick_toggle_duration")) {
			// Falls back to 1000 when the extra is missing; the value is stored only for users
			// that isNewLongFlickToggleUser accepts, others keep their current duration.
			int duration = intent.getExtras().getInt("flicktoggleduration", 1000);
			Logging.D(TAG, "获取服务器FlickToggle间隔时间:" + duration);
			if (SimejiPreference.isNewLongFlickToggleUser(context)) {
				SimejiPreference.setFlickToggleDuration(context, duration);
			}
		} else if (action.equals("com.baidu.input.action.banner_ads")) {
			SimejiPreference.save(context, "banner_ads_feature",
					intent.getExtras().getBoolean("banner_ads_feature"));
		} else if (action.equals(ACTION_APPLY_THEME)) {
			Bundle b = intent.getBundleExtra("bundle");
			if (b != null) {
				String theme_package = b.getString("theme_extpackage");
				if (theme_package.startsWith(EXT_PACKAGENAME_PREX)) {
					String theme_name = b.getString("theme_name");
					String theme_id = b.getString("theme_id");
					ApplicationInfo applicaionInfo = null;
					// GET_META_DATA is needed so applicationInfo.metaData holds the theme_id list
					// declared by the theme package.
					try {
						applicaionInfo = context.getPackageManager().getApplicationInfo(theme_package,
								PackageManager.GET_META_DATA);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
						// An uninstalled package ends onReceive at once; since this is the last
						// step of the branch, nothing else is skipped.
						return;
					}
					Bundle mb = applicaionInfo.metaData;
					if (mb != null) {
						String theme_ids = mb.getString("theme_id");
						if (theme_ids == null) {
							Logging.D(TAG, "no theme_ids");
						} else if (!theme_ids.contains(theme_id)) {
							Logging.D(TAG, "no theme_ids");
						} else {
							// find() succeeds when any run of eight hex digits appears anywhere in
							// theme_id; the whole string is then parsed below.
							Pattern pattern = Pattern.compile("[A-Fa-f0-9]{8}"); // 正则表达式
							Matcher matcher = pattern.matcher(theme_id);
							if (matcher.find()) {
								int id = 0;
								try {
									// Parsed as a long so eight-digit values above 7FFFFFFF fit,
									// then cast to int: "FFFFFFFF" gives -1 and "12FF3456" gives
									// 0x12FF3456. A non-hex character anywhere in theme_id throws
									// and ends onReceive without applying anything.
									id = (int) Long.parseLong(theme_id, 16);// 按16进制解析
								} catch (NumberFormatException e) {
									return;
								}

								Theme themeInfo = new Theme();
								themeInfo.setTheme_package(theme_package);
								themeInfo.setTheme_name(theme_name);
								themeInfo.setId(id);

								// Only ids whose second-highest byte is FF are added and applied;
								// "12FF3456" masks to 0x00FF0000 and passes, while "12AB3456"
								// masks to 0x00AB0000 and is silently ignored.
								int theme_type = (id & 0x00ff0000);
								if (theme_type == 0x00ff0000) {
									Logging.D(TAG, "tset ID " + theme_id);
									SimejiExtAPKThemeDbHelper helper = new SimejiExtAPKThemeDbHelper(context);
									SQLiteDatabase db = helper.getWritableDatabase();
									// The find check keeps the table free of duplicate ids when
									// the same theme is applied again; the database is closed
									// before switching themes.
									if (!SimejiExtAPKThemeDbHelper.find(db, id)) {
										SimejiExtAPKThemeDbHelper.add(db, themeInfo);
									}
									db.close();
									// switch to target theme
									SimejiThemeUtils.setTheme(context, theme_package, theme_name, id,
											b.getInt("BUNDLE_KEY_PREVIEW_KEYTOP_COLOR"));
								}
							}
						}
					} else {
						Logging.D(TAG, "not metaData in it");
					}
				}
			}
		} else if ("com.baidu.input.action.set_logsession_server".equals(action)) {
			// Server switch for the log session: the flag is always saved, and turning it off also
			// deletes simeji.dat0.
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				boolean logsessionOpen = bundle.getBoolean("logsession_server");
				Logging.D(TAG, "服务器控制LogSession开关:" + logsessionOpen);
				SimejiPreference.save(context, "key_logsession_server", logsessionOpen);
				if (!logsessionOpen) {
					// Each log switch owns one file: dat0 for log session, dat1 for word log, dat2
					// for input log.
					File file = LogUtil.getFile(context, "/dat", "simeji.dat0");
					if (file != null && file.exists()) {
						file.delete();
					}
				}
			}
		} else if ("com.baidu.input.action.set_wordlog_server".equals(action)) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// Same pattern as the log-session branch, but with its own preference key and file
				// simeji.dat1.
				boolean wordlogOpen = bundle.getBoolean("wordlog_server");
				Logging.D(TAG, "服务器控制LogSession开关:" + wordlogOpen);
				SimejiPreference.save(context, "key_wordlog_server", wordlogOpen);
				if (!wordlogOpen) {
					File file = LogUtil.getFile(context, "/dat", "simeji.dat1");
					if (file != null && file.exists()) {
						file.delete();
					}
				}
			}
		} else if ("com.baidu.input.action.mushroom_justoneplanet".equals(action)) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				boolean value = bundle.getBoolean("mushroom_justoneplanet_feature");
				Logging.D(TAG, "mushroom_justoneplanet_feature:" + value);
				SimejiPreference.save(context, "key_mushroom_justoneplanet", value);
			}
		} else if ("com.baidu.input.action.update".equals(action)) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				boolean value = bundle.getBoolean(KEY_APPUPDATE);
				String message = bundle.getString(KEY_APPUPDATE_MESSAGE);
				Logging.D(TAG, "key_appupdate: " + value);
				// key_app_update_flag is set true on every update broadcast, whatever the value of
				// key_appupdate.
				SimejiPreference.save(context, KEY_APPUPDATE, value);
				SimejiPreference.save(context, KEY_APPUPDATE_MESSAGE, message);
				SimejiPreference.save(context, "key_app_update_flag", true);
			}
		} else if ("com.baidu.input.action.redmark".equals(action)) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				String redMark = bundle.getString("red_mark");
				// After the push id is processed, the keyboard-refresh flag is raised so the
				// keyboard picks up the new red marks.
				RedPointPushManager.getInstance().processPushId(context, redMark);
				SimejiPreference.setIsKeyboardRefresh(context, true);
			}
		} else if (KEY_ADD_LOCALWORD.equals(action)) {
			Bundle bundle = intent.getExtras();
			// Routing: "emoji_liked" goes to the emoji liked list, text that isKaomoji accepts
			// goes to the kaomoji list, and everything else goes to the user dictionary using
			// stroke and reading.
			boolean isLiked = bundle.getBoolean("isAdd");
			String stroke = bundle.getString("stroke");
			String mId = bundle.getString("mId");
			String reading = bundle.getString("candidate");
			String dicTitle = bundle.getString("key");
			// Built on every broadcast, though only the final fallback of each path calls addWord
			// or delWord on it.
			final UserDictionaryOperation dic = new UserDictionaryOperation(true);
			SymbolWord symbol = new SymbolWord();
			symbol.candidate = reading;
			// symbol carries the candidate text and mId; the user-dictionary path ignores it and
			// uses stroke and reading instead.
			symbol.ext = mId;
			if (isLiked) {
				if ("emoji_liked".equals(dicTitle)) {
					// Emoji entries get attribute 1 on both the like and dislike paths, so the
					// same symbol is matched when it is removed.
					symbol.attribute = 1;
					EmojiLikeDicDataManager.getInstance().like(context, symbol, "Emoji");
				} else if (FaceSymbolDataManager.isKaomoji(reading)) {
					KaomojiLikeDicDataManager.getInstance().like(context, symbol, "Kaomoji");
				} else {
					dic.addWord(stroke, reading);
				}
			} else {
				if ("emoji_liked".equals(dicTitle)) {
					symbol.attribute = 1;
					EmojiLikeDicDataManager.getInstance().dislike(context, symbol);
				} else if (FaceSymbolDataManager.isKaomoji(reading)) {
					KaomojiLikeDicDataManager.getInstance().dislike(context, symbol);
				} else {
					dic.delWord(stroke, reading);
				}
			}
		}			
		else if ("com.baidu.input.action.input_eggs".equals(action)) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				boolean value = bundle.getBoolean("key_input_eggs");
				String inputEggsSound = bundle.getString("key_input_eggs_sound");
				Logging.D(TAG, "key_input_eggs: " + value + "|" + inputEggsSound);
				SimejiPreference.save(context, "key_server_input_eggs", value);
				boolean soundValue = false;
				// Only the exact string "on" enables egg sound; null or any other text stores
				// false.
				if ("on".equals(inputEggsSound)) {
					soundValue = true;
				}
				SimejiPreference.save(context, "key_server_input_eggs_sound", soundValue);
				// The egg data singletons refresh their flags after both preferences are saved, so
				// they can read the new values.
				EggsData.getInstance().updateFlag();
				EggMusicData.getInstance().updateFlag();
			}
		} else if ("com.baidu.input.action.mobilecore.ad".equals(action)) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				int type = bundle.getInt("key_mc_type", 0);
				int time = bundle.getInt("key_mc_time", 0);
				// Defaults when fields are missing: type and time 0, delay 2000, multiplier 20,
				// interval 24.
				int delayDispalyMilliseconds = bundle.getInt("key_delay_seconds", 2000);
				float multiplyTimes = bundle.getFloat("key_multiply_times", 20);
				int intervalHour = bundle.getInt("key_interval_hour", 24);

				Logging.D(TAG, "key_mc_type: " + type + ",time:" + time);
				SimejiPreference.save(context, "key_server_mcad_type", type);
				SimejiPreference.save(context, "key_server_mcad_time", time);
				SimejiPreference.save(context, "key_server_mcad_delay_dispaly_milliseconds", delayDispalyMilliseconds);
				SimejiPreference.save(context, "key_server_mcad_multiply_times", multiplyTimes);
				SimejiPreference.save(context, "key_server_mcad_interval_hour", intervalHour);
				// Both ad facades are reset only after all five values are stored.
				SceneFacade.getInstance().resetData();
				PopinFacade.getInstance().reset();
			}
		} else if ("com.baidu.input.action.toolbox.ad".equals(action)) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				boolean setting = bundle.getBoolean("toolbox_setting", false);
				Logging.D(TAG, "toolbox_setting: " + setting);
				SimejiPreference.save(context, "key_server_toolbox_ad_setting", setting);

				boolean pannel = bundle.getBoolean("toolbox_pannel", false);
				Logging.D(TAG, "toolbox_pannel: " + pannel);
				SimejiPreference.save(context, "key_server_toolbox_ad_pannel", pannel);

				// The ad type is saved only when present, so a broadcast without it keeps the
				// previously stored type.
				String type =  bundle.getString("toolbox_ad");
				if (type != null) {
					Logging.D(TAG, "toolbox_type: " + type);
					SimejiPreference.save(context, "key_server_toolbox_ad_type", type);
				}
			}
		} else if ("com.baidu.input.action.set_mark_guide".equals(action)) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				boolean value = bundle.getBoolean("mark_guide_value", false);
				Logging.D(TAG, "mark_guide_value: " + value);
				SimejiPreference.save(context, "key_start_mark_dialog_switch", value);
			}
		} else if ("com.baidu.input.action.cloud.service.keyboardswtich".equals(action)) {
			// The cloud-service branches below share one pattern: read "boolean_value" with
			// default false, then store it or pass it to the matching manager.
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				boolean key_switch = bundle.getBoolean("boolean_value", false);
				GuideToTranslate.getInstance().setServiceSwitch(context, key_switch);
			}
		} else if ("com.baidu.input.action.cloud.service.userdict".equals(action)) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				SimejiPreference.save(context, "key_cloud_service_user_dict_dialog_switch", bundle.getBoolean("boolean_value", false));
			}
		} else if ("com.baidu.input.action.cloud.service.cloudword".equals(action)) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				boolean cloudword_switch = bundle.getBoolean("boolean_value", false);
				CloudWordGuider.getInstance().setCloudWordSwitch(context, cloudword_switch);
			}
		} else if ("com.baidu.input.action.cloud.service.fixedphrase".equals(action)) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				boolean key_switch = bundle.getBoolean("boolean_value", false);
				CloudFixedPhraseManager.getInstance().setSwitch(context, key_switch);
			}
		} else if ("com.baidu.input.action.cloud_ad_icon".equals(action)) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				boolean icon = bundle.getBoolean("boolean_value", false);
				AdFilterHelper.getInstance().saveCloudIconSwitch(context, icon);
			}
		} else if ("com.baidu.input.action.cloud.service.activity.data".equals(action)) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				SimejiPreference.save(context, "key_cloud_service_load_activity_data_switch", bundle.getBoolean("boolean_value", false));
			}
		} else if ("com.baidu.input.action.cloud.service.removead.dialog.style".equals(action)) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				SimejiPreference.save(context, "key_cloud_service_removead_material_style", bundle.getBoolean("boolean_value", false));
			}
		} else if ("com.baidu.input.action.cloud.service.direct_bill".equals(action)) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				SimejiPreference.save(context, "key_cloud_service_direct_bill_switch", bundle.getBoolean("boolean_value", false));
			}
		} else if ("com.baidu.input.action.cloud.service.billing.7daysfree".equals(action)) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				SimejiPreference.save(context, "key_cloud_service_billing_7days_free", bundle.getBoolean("boolean_value", false));
			}
		} else if ("com.baidu.input.action.cloud.service.free_trail".equals(action)) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				boolean value = bundle.getBoolean("boolean_value", false);
				// pid, source and text are saved even when null, so a broadcast without them
				// replaces earlier values with null.
				String pid = bundle.getString("pid");
				String source = bundle.getString("source");
				String text = bundle.getString("text");
				SimejiPreference.save(context, "key_cloud_service_free_trail_switch", value);
				SimejiPreference.save(context, "key_cloud_service_free_trail_pid", pid);
				SimejiPreference.save(context, "key_cloud_service_free_trail_source", source);
				SimejiPreference.save(context, "key_cloud_service_free_trail_text", text);
			}
		} else if ("com.baidu.input.action.popin.ad".equals(action)) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				boolean value = bundle.getBoolean("popin_switch", false);
				Logging.D(TAG, "popin_switch: " + value);
				SimejiPreference.save(context, "key_server_mcad_show_popin", value);
			}
		} else if ("com.baidu.input.action.ydn.ad".equals(action)) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				boolean value = bundle.getBoolean("ydn_switch", false);
				Logging.D(TAG, "ydn_value: " + value);
				YdnAdFacade.getInstance().resetYdnSwitch(context, value);
			}
		} else if ("com.baidu.input.action.set_mark_guide_store".equals(action)) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				boolean value = bundle.getBoolean("mark_guide_value", false);
				Logging.D(TAG, "mark_guide_value: " + value);
				// Written with the Multi variant of the preference helper, unlike
				// key_start_mark_dialog_switch in the earlier mark-guide branch.
				SimejiPreference.saveBooleanInMulti(context, "key_start_mark_store_dialog_switch", value);
			}
		} else if ("com.baidu.input.action.close_mark".equals(action)) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				boolean value = bundle.getBoolean("mark_guide_value", false);
				Logging.D(TAG, "mark_guide_value: " + value);
				SimejiPreference.save(context, "key_close_mark_switch", value);
				// The next plus view is registered after the close-mark switch is saved.
				InputViewPlusFactory.registerNextPlus(PlusManager.getInstance());
			}
		}  else if ("com.baidu.input.action.skin_for_old_users".equals(action)) {
			String coverUrl = intent.getStringExtra("coverUrl");
			String message = intent.getStringExtra("msg");
			String title = intent.getStringExtra("title");
			String skinId = intent.getStringExtra("skinId");
			// userType 1 stores the message for a later popup in Multi preferences; any other type
			// notifies at once. Both paths need message and skinId; title and coverUrl may be
			// null.
			int userType = intent.getIntExtra("userType", 0);
			if (userType == 1) {
				if (message != null && skinId != null) {
					SimejiPreference.saveBooleanInMulti(context, "key_skin_for_old_user_popup_notification", true);
					SimejiPreference.saveStringInMulti(context, "key_skin_for_old_user_notification_title", title);
					SimejiPreference.saveStringInMulti(context, "key_skin_for_old_user_notification_msg", message);
					SimejiPreference.saveStringInMulti(context, "key_skin_for_old_user_cover_img_url", coverUrl);
					SimejiPreference.saveStringInMulti(context, "key_skin_for_old_user_skin_id", skinId);
				}
			} else {
				if (message != null && skinId != null) {
					SkinUtils.notifyUsersUsePuchashSkin(context, title, message, coverUrl, skinId);
				}
			}
		} else if ("com.baidu.input.action.wiki_word".equals(action)) {
			// Missing extras give true and -1, so a bare broadcast enables word wiki and stores -1
			// as the dialog time.
			boolean isShowWordWiki = intent.getBooleanExtra("wiki_word_value", true);
			int time = intent.getIntExtra("time", -1);
			SimejiPreference.save(context, "key_wiki_word_show", isShowWordWiki);
			SimejiPreference.save(context, "key_time_to_show_dialog_again", time);
		}
		else if ("com.baidu.input.action.becrash_send".equals(action)) {
			boolean value = intent.getBooleanExtra("be_crash_send", false);
			SimejiPreference.save(context, "key_becrash_send", value);
        }
        else if ("com.baidu.input.action.set_inputlog_server".equals(action)) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// Bundle.getFloat returns 0.0f for a missing rate, and that value is stored along
				// with the switch.
				float inputlog_rate = bundle.getFloat("inputlog_rate");
				boolean inputlogOpen = bundle.getBoolean("inputlog_server");

				SimejiPreference.save(context, "key_inputlog_server", inputlogOpen);
				SimejiPreference.save(context, "key_inputlog_rate", inputlog_rate);

				if (!inputlogOpen) {
					File file = LogUtil.getFile(context, "/dat", "simeji.dat2");
					if (file != null && file.exists()) {
						file.delete();
					}
				}
			}
		} else if ("com.baidu.input.action.hot_news_key_words".equals(action)) {
			boolean isCanHotWordsShow = intent.getBooleanExtra("canShow", false);
			SimejiPreference.save(context, "key_can_show_hot_news_words_on_cand", isCanHotWordsShow);
			// The hot-news data update runs after the can-show flag is stored.
			HotNewsManager.getInstance().updateData();
		} else if ("com.baidu.input.action.ad.setting".equals(action)) {
			String adType = intent.getStringExtra("key_ad_type");
			String value = intent.getStringExtra("key_ad_setting");
			AdUtils.saveServerValue(adType, value);
		} else if ("com.baidu.input.action.cloud.service.100yuan.billing".equals(action)) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				SimejiPreference.save(context, "key_cloud_service_100yuan_billing_switch", bundle.getBoolean("boolean_value", false));
			}
		} else if ("com.baidu.input.action.dimension_dictionary_switch".equals(action)){
			boolean dimensionDictionarySwitch = intent.getBooleanExtra("open", false);
			// The switch is stored first; the loaded dictionary changes only when a keyboard
			// instance exists and the three-word dictionary is downloaded.
			SimejiPreference.save(context, "key_dimension_dictionry_switch", dimensionDictionarySwitch);
			if (OpenWnnSimeji.getInstance(context) != null && ExtendDictUtils.isDownload(ExtendDictUtils.get3WordDicStructInstance())){
				if (dimensionDictionarySwitch) {
					// Turning on loads the dictionary only if it is also selected; turning off
					// unloads it with no selection check.
					if (ExtendDictUtils.get3WordDicStructInstance() != null && ExtendDictUtils.get3WordDicStructInstance().isSelected()){
						OpenWnnSimeji.getInstance(context).loadExtDic();
					}
				} else {
					OpenWnnSimeji.getInstance(context).unloadExtDic();
				}
			}
		} else if ("com.baidu.input.action.kbd_correct".equals(action)) {
			boolean correctOpen = intent.getBooleanExtra("correctOpen", false);
			int xStepValue = intent.getIntExtra("xStep", 0);
			int yStepValue = intent.getIntExtra("yStep", 0);
			float offsetRatioValue = intent.getFloatExtra("offsetRatio", 0.0f);
			float weightValue = intent.getFloatExtra("weightValue", 0.0f);
			int periodValue = intent.getIntExtra("period", 0);
			// Each tuning value is saved only when it is non-zero and differs from the manager's
			// current field, so a missing extra, read as 0, never overwrites a setting. Example:
			// period 0 is skipped; with mMaxNum 10, period 10 is also skipped and 15 is saved.
			int correctDefaultClickNumber = KbdCorrectManager.getInstance().mMaxNum;
			if (periodValue != 0 && periodValue != correctDefaultClickNumber) {
				KbdCorrectManager.getInstance().saveIntPref(context, "key_kbd_correct_click_num", periodValue);
			}
			float defaultOffsetRatio = KbdCorrectManager.getInstance().mOffsetRatio;
			if (offsetRatioValue != 0 && offsetRatioValue != defaultOffsetRatio) {
				KbdCorrectManager.getInstance().saveFloatPref(context, "key_kbd_correct_offset_ratio_float", offsetRatioValue);
			}
			float defaultWeight = KbdCorrectManager.getInstance().mWeightValue;
			if (weightValue != 0  && weightValue != defaultWeight) {
				KbdCorrectManager.getInstance().saveFloatPref(context, "key_kbd_correct_click_weight_value", weightValue);
			}
			boolean correct = KbdCorrectManager.getInstance().getCorrect();
			// The correction switch is written only when it differs from the current state, so
			// repeating a broadcast writes nothing.
			if (correctOpen != correct) {
				KbdCorrectManager.getInstance().saveBoolPref(context, "key_correct_kbd", correctOpen);
			}
		} else if ("com.baidu.input.action.kbd_correct_main_switch".equals(action)) {
			// A missing extra reads as true, so a bare broadcast turns the main switch on if it is
			// currently off.
			boolean mainSwitch = intent.getBooleanExtra("mainSwitchOpen", true);
			boolean nowState = KbdCorrectManager.getInstance().getMainSwitch();
			if (nowState != mainSwitch) {
				KbdCorrectManager.getInstance().saveBoolPref(context, "key_kbd_correct_main_switch", mainSwitch);
			}
		} else if ("com.baidu.input.action.cloud_input_not_fixed_test".equals(action)) {
			boolean cloud_input_not_fixed_test_switch = intent.getBooleanExtra("open", false);
			SimejiPreference.save(context, "key_cloud_input_not_fixed_test_switch", cloud_input_not_fixed_test_switch);
		} else if ("com.baidu.input.action.one_line_candidate".equals(action)){
			// Unlike most branches, the preference key has no "key_" prefix, so readers must use
			// single_candidates_line as it stands.
			boolean cand_one_line_switch = intent.getBooleanExtra("open", false);
			SimejiPreference.save(context, "single_candidates_line", cand_one_line_switch);
		}
	}

}
