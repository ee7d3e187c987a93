package com.talrabex.android.input.simeji.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.talrabex.android.input.simeji.kbd.correct.KbdCorrectManager;
import com.zhineng.riyu.shurufangpsagswsb.R;
import java.util.Calendar;

import jp.obdanor.ime.engine.BaiduImeEngineJni;
import jp.obdanor.ime.engine.CustomTerm;
import jp.obdanor.simeji.ad.utils.AdPreference;
import jp.obdanor.simeji.ad.utils.AdUtils;
import jp.obdanor.simeji.egg.music.EggMusicData;
import jp.obdanor.simeji.kdb.adjust.KbdSizeAdjustUtils;
import jp.obdanor.simeji.music.MusicManager;
import jp.obdanor.simeji.music.key.KeyMusicHelper;
import jp.obdanor.simeji.theme.ThemeManager;

/*
 * Keeps user usage counters and status values.
 */
public class UserLog {
    /**
     * This value is not final, and it is what slot 44 records for every non-flick style.
     */
    public static int TOGGLESTATUS_TOGGLE = 0;

    private static boolean gIsSubSectionCounted = false;
    private static boolean gIsCorrectedCounted = false;

    private static boolean gHasSubSectionCandidate = false;
    private static boolean gHasCorrectedCandidate = false;
    private static boolean gHasFirstCloudCandidate = false;

    private static int LOG_LENGTH = 2369;

    /**
     * Valid indices run from 0 to LOG_LENGTH - 1, which is 0..2368, and slot 2268 is the highest
     * one written here.
     */
    private static int[] gUserLogData = new int[LOG_LENGTH];
    private static int[] gStatusData = new int[STATUS_LENGTH];

    /**
     * Only the counters are cleared. Status values and the counted and candidate flags keep their
     * state.
     */
    private static void resetdata() {
        for (int i = 0; i < LOG_LENGTH; i++)
            gUserLogData[i] = 0;
    }

    /**
     * All 0/1 flags here come from the counters held right now, so running this after resetdata
     * records 0 for each of them.
     */
    private static void updateStatus(Context context) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        // Stat: 按键动作
        boolean flash = preferences.getBoolean("flick_toggle", false);
        String pref = preferences.getString("keyboard_ja_style",
                "keyboard_simeji_flick");
        // For the flick style, slot 44 records 2 with toggle on and 1 with toggle off, while
        // status 3 records the opposite, 0 or 1. Every other style records TOGGLESTATUS_TOGGLE in
        // slot 44 and leaves status 3 unchanged.
        if (pref.equals("keyboard_simeji_flick")) {
            // 日文12键
            if (flash) {
                gUserLogData[44] = 2;
                setStatue(3, 0);
            } else {
                gUserLogData[44] = 1;
                setStatue(3, 1);
            }
        } else {
            gUserLogData[44] = TOGGLESTATUS_TOGGLE;
        }

        // Stat: 多行候选开关
        boolean singleLine = preferences.getBoolean("single_candidates_line", true);
        gUserLogData[74] = singleLine ? 1 : 0;

        boolean isPostLog = SimejiPreference.getLogSessionSetting(context);
        gUserLogData[45] = isPostLog ? 1 : 0;
        gUserLogData[51] = getUu(gUserLogData[39]);
        gUserLogData[52] = getUu(gUserLogData[41]);
        gUserLogData[53] = getUu(gUserLogData[40]);
        gUserLogData[57] = getUu(gUserLogData[56]);
        gUserLogData[55] = getUu(gUserLogData[54]);
        gUserLogData[59] = getUu(gUserLogData[58]);
        gUserLogData[61] = getUu(gUserLogData[60]);
        gUserLogData[63] = getUu(gUserLogData[62]);
        gUserLogData[64] = getUu(gUserLogData[65]);
        gUserLogData[68] = getUu(gUserLogData[4]);
        gUserLogData[76] = getUu(gUserLogData[75]);
        gUserLogData[77] = getUu(gUserLogData[78]);
        gUserLogData[79] = getUu(gUserLogData[80]);

        // Slot 82 must hold the raw dictionary count before slot 81 is derived from it as a 0/1
        // flag.
        final int getUserDictionaryCount = getUserDictionaryCount();
        gUserLogData[82] = getUserDictionaryCount;
        gUserLogData[81] = getUu(
                gUserLogData[82]);
        gUserLogData[83] = getUu(
                gUserLogData[84]);
        //自定义背景
        long customizeBgFileLen=context.getApplicationContext().getFileStreamPath("port_bg.png").length();

        // A file length equal to one of these sizes, or 0, records 0 in slot 73. File.length
        // returns 0 when the file does not exist, so a missing background also counts as 0.
        if(customizeBgFileLen == 250862L || customizeBgFileLen==254701L
                ||customizeBgFileLen == 277361L || customizeBgFileLen == 247625L || customizeBgFileLen==0L){
            gUserLogData[73] =0;
        }
        else{
            gUserLogData[73] =1;
        }
        gUserLogData[90]=getUu(gUserLogData[89]);
        gUserLogData[92]= getUu(gUserLogData[91]);

        //社交浏览器功能开关
        gUserLogData[93]=SimejiPreference.getSettingSocialIme(context);

        gUserLogData[113]= getUu(gUserLogData[112]);
        gUserLogData[115]= getUu(gUserLogData[114]);
        gUserLogData[125]= getUu(gUserLogData[124]);
        gUserLogData[119]= getUu(gUserLogData[118]);
        gUserLogData[123]= getUu(gUserLogData[122]);
        gUserLogData[121]= getUu(gUserLogData[120]);
        gUserLogData[117]= getUu(gUserLogData[116]);
        gUserLogData[131]= getUu(gUserLogData[129]);
        gUserLogData[196]= getUu(gUserLogData[195]);
        gUserLogData[194]= getUu(gUserLogData[193]);

        // Counters 132..160 each get a 0/1 flag exactly 29 slots higher, so 132 maps to 161 and
        // 160 maps to 189. Changing the start or count moves both ranges.
        for(int i=132;i<132+29;i++){
            gUserLogData[i+29]= getUu(gUserLogData[i]);
        }

        gUserLogData[203]= getUu(gUserLogData[204]);

        //随机启动
        gUserLogData[247]=getUu(SimejiPreference.getBooleanPreference(context,"key_control_panel_random_hit",true));
        gUserLogData[248]=getUu(SimejiPreference.getBooleanPreference(context,"control_panel_kbd",true));
        // The returned type is stored plus one, so a returned 0 is recorded as 1.
        gUserLogData[253]=SimejiPreference.getSymbolKeyboardType(context)+1;
        gUserLogData[273]=getUu(SimejiPreference.getAppRecommendationFeature(context));

        gUserLogData[279] = getUu(SimejiPreference.getIsServerKeyboardSet(context));

        gUserLogData[290]=SimejiPreference.getJaKeyboardType(context,false)+1;
        gUserLogData[291]=SimejiPreference.getJaKeyboardType(context,true)+1;
        gUserLogData[292]=SimejiPreference.getLandKeyboardLayout(context,false)+1;
        gUserLogData[293]=SimejiPreference.getEnKeyboardType(context,false)+1;
        gUserLogData[294]=SimejiPreference.getEnKeyboardType(context,true)+1;
        gUserLogData[295]=SimejiPreference.getLandKeyboardLayout(context,true)+1;
        gUserLogData[296]=SimejiPreference.getFlickToggleDuration(context);
        Logging.D("UserLog","FlickToggleDuration:"+gUserLogData[296]);
        gUserLogData[297]=getUu(SimejiPreference.isNewLongFlickToggleUser(context));
        Logging.D("UserLog","isNewFlickToggleUser:"+gUserLogData[297]);

        //底部广告种类
        gUserLogData[312] = SimejiPreference.getIntPreference(
                context, "key_banner_ads_type",0);//初始化值是0

        gUserLogData[367]=getUu(SimejiPreference.getBooleanPreference(context,"keyboard_qwerty_flick_status",true));
        Resource: {
        }
        Resources resource = context.getResources();
        // The order of this list is what gets recorded, since slot 325 stores the 1-based
        // position. Reordering it changes the meaning of stored values.
        int[] keysColor = {resource.getColor(R.color.keytop_color_white),
                resource.getColor(R.color.keytop_color_gray),
                resource.getColor(R.color.keytop_color_black),
                resource.getColor(R.color.keytop_color_red),
                resource.getColor(R.color.keytop_color_orange),
                resource.getColor(R.color.keytop_color_blue)
        };
        SharedPreferences preference = context.getApplicationContext()
                .getSharedPreferences("SHARED_PROCESS_PREFERENCE_KEYTOP_COLOR",
                        Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        // The default of -1 is used when no color was saved. If no color in the list matches, slot
        // 325 keeps whatever value it held before.
        int prefColor = preference.getInt("keyboard_preview_keytop_color", -1);
        // Store the 1-based position of the selected key top color
        for (int i = 0; i < keysColor.length; i++) {
            if (keysColor[i] == prefColor) {
                gUserLogData[325] = i + 1;
                break;
            }
        }

        //软键盘位置
        gUserLogData[333] = KbdSizeAdjustUtils.getAlign(context) + 1;

        //云输入开关
        gUserLogData[338] = getUu(SimejiPreference.getBooleanPreference(context, "opt_cloud_engine", false));
        Logging.D("UserLog","云输入状态:"+gUserLogData[338]);


        //自动首字母开关
        gUserLogData[363] = getUu(SimejiPreference.getBooleanPreference(context, "auto_caps", true));

        Logging.D("UserLog","首字母状态:"+gUserLogData[363]);

        //隐私模式开关
        gUserLogData[383] = getUu(SimejiPreference.getBooleanPreference(context, "opt_secret_mode", false));
        Logging.D("UserLog","隐私模式状态:"+gUserLogData[383]);

        //细胞词库自动更新开关
        gUserLogData[405] = getUu(SimejiPreference.getBooleanPreference(context,"opt_extdict_autoupdate", true));
        Logging.D("UserLog","细胞词库自动更新状态:"+gUserLogData[405]);

        //notify开关
        gUserLogData[2268] = getUu(SimejiPreference.getBooleanPreference(context, "key_notification_push_service", true));

        Log.e("UserLog","去notification开关状态:"+gUserLogData[2268]);

        //立体键盘状态
        SharedPreferences sp = context.getSharedPreferences("share_process_theme", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        // When the preferences object is null, slot 397 keeps its previous value.
        if (sp != null) {
            gUserLogData[397] = sp.getInt("theme_preference",ThemeManager.THEME_TYPE.DEFAULT.ordinal());
        }
        Logging.D("UserLog","立体键盘:"+gUserLogData[397]);
        // The stored value is shifted by one, so false is recorded as 1 and true as 2.
        gUserLogData[406] = getUu(SimejiPreference.getBooleanPreference(context, "key_install_jpchange", false)) + 1;
        gUserLogData[407] = getUu(SimejiPreference.getBooleanPreference(context, "key_install_enchagne", false)) + 1;
        gUserLogData[408] = getUu(SimejiPreference.getBooleanPreference(context, "key_install_numchange", false)) + 1;
        gUserLogData[409] = getUu(SimejiPreference.getBooleanPreference(context, "key_popup_jpchange", false)) + 1;
        gUserLogData[410] = getUu(SimejiPreference.getBooleanPreference(context, "key_popup_enchange", false)) + 1;
        gUserLogData[411] = getUu(SimejiPreference.getBooleanPreference(context, "key_popup_numchange", false)) + 1;
        gUserLogData[412] = getUu(SimejiPreference.getBooleanPreference(context, "key_setting_jpchange", false)) + 1;
        gUserLogData[413] = getUu(SimejiPreference.getBooleanPreference(context, "key_setting_enchange", false)) + 1;
        gUserLogData[414] = getUu(SimejiPreference.getBooleanPreference(context, "key_setting_numchange", false)) + 1;
        gUserLogData[415] = getUu(SimejiPreference.isSkinDownload(context)) + 1;
        Logging.D("UserLog", "键盘修改即皮肤下载:" + gUserLogData[406]
                + gUserLogData[407] + gUserLogData[408]
                + gUserLogData[409] + gUserLogData[410]
                + gUserLogData[411] + gUserLogData[412]
                + gUserLogData[413] + gUserLogData[414]
                + gUserLogData[415]);

        setStatue(4,getUu(SimejiPreference.getBooleanPreference(context,"opt_dictsync_autoupdate",false)));//用户词典自动更新状态
        setStatue(5,getUu(SimejiPreference.getBooleanPreference(context,"key_cloud_service_translation_switch",false)));//智能翻译开关
        setStatue(6,getUu(SimejiPreference.getBooleanInMulti(context,"key_ad_filter",false)));
        String language=SimejiPreference.getPreference(context,"key_cloud_service_language","english");
            // A language other than these three leaves status 7 at its previous value.
            if(language.equals("english"))
            {
                setStatue(7, 1);
            }
            if(language.equals("chinese"))
            {
                setStatue(7, 2);
            }
            if(language.equals("korea"))
            {
                setStatue(7, 3);
            }
        setStatue(8,SimejiPreference.getIntPreference(context,"key_cloud_service_buy_entrance",1004));
        int contacts = SimejiPreference.getIntPreference(context, "key_sync_contacts_item_count", 0);
        int contactsFull = SimejiPreference.getIntPreference(context, "key_sync_contacts_full_item_count", 0);
        setStatue(9,contacts);//联系人同步入口，含多同步和全同步
        setStatue(10,contactsFull);//联系人全同步入口
        // The multi-sync count is derived by subtraction, so 10 total with 4 full records 6.
        setStatue(11,contacts-contactsFull);//联系人多同步入口
        setStatue(13,MusicManager.getInstance().isEnable()?1:0);//按键音效开关
        setStatue(14, KeyMusicHelper.getSelectedFilePath(context, "key_enter_music") != null?1:0);//回车键有无按键音
        setStatue(15, KeyMusicHelper.getSelectedFilePath(context, "key_space_music") != null?1:0);//空格键有无按键音
        String advertisingId=AdPreference.getString(context, "opt_ad_advertising_id");
        setStatue(16,TextUtils.isEmpty(advertisingId)? 0:1);
        setStatue(17,AdUtils.getGoogleAdvertisingEnable()? 1:0);
        setStatue(24,KbdCorrectManager.getInstance().loadBoolPref(context, "key_correct_kbd", false)?1:0);// 键盘矫正后台界面开关
        setStatue(25,KbdCorrectManager.getInstance().loadBoolPref(context, "key_kbd_correct_main_switch", true)?1:0);// 键盘矫正主开关
        setStatue(26,EggMusicData.getInstance().canShowInputMusicEgg()?1:0);// 键盘彩蛋的使用状况
        setStatue(27,!("keyboard_simeji_alphabet_qwerty".equals(SimejiPreference.getString(context, "keyboard_en_style", "keyboard_simeji_alphabet_qwerty")))?1:0);
    }

    /**
     * Negative and zero counts both collapse to 0, and any positive count becomes 1.
     */
    private static int getUu(int data) {
        return data > 0 ? 1
                : 0;
    }

    private static int getUu(boolean data) {
        return data ? 1
                : 0;
    }

    /**
     * A linear search; it returns true only when index appears in UU_INDEX.
     */
    private static boolean isUUIndex(int index) {
        boolean isFind = false;
        for (int i = 0; i < UU_INDEX.length; i++) {
            if (index == UU_INDEX[i]) {
                isFind = true;
                break;
            }
        }
        return isFind;
    }

    /**
     * The bytes are written least significant first, so 0x01020304 becomes {0x04, 0x03, 0x02,
     * 0x01}.
     */
    private static byte[] int2byte(int res) {
        byte[] targets = new byte[4];

        targets[3] = (byte) (res >> 24);
        targets[2] = (byte) (res >> 16);
        targets[1] = (byte) (res >> 8);
        targets[0] = (byte) res;
        return targets;
    }

    /**
     * The bytes are written least significant first, so 0x0102 becomes {0x02, 0x01}.
     */
    private static byte[] short2byte(short res) {
        byte[] targets = new byte[2];

        targets[1] = (byte) (res >> 8);
        targets[0] = (byte) res;
        return targets;
    }

    /**
     * The result is the day of the year, 1 to 366, in the default time zone and locale calendar.
     */
    private static int getDay() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * The two term lists are summed, and a null list counts as 0. If either native call throws
     * UnsatisfiedLinkError, the result is 0, because count is only assigned after both calls
     * return.
     */
    private static int getUserDictionaryCount() {
        int count = 0;
        try {
            CustomTerm[] dicts = BaiduImeEngineJni.GetAllCustomTerm(false);
            CustomTerm[] shareDicts =BaiduImeEngineJni.GetAllCustomTerm(true);
            count = null == dicts ? 0 : dicts.length;
            count += (null == shareDicts ? 0 : shareDicts.length);
        } catch (UnsatisfiedLinkError ex) {
            ex.printStackTrace();
        }
        Logging.D("UserLog", "getUserDictionaryCount : " + count);
        return count;
    }

    /**
     * Slots 197 and 199 grow by at most one until resetSubsectionAndCorrected runs, while their
     * candidate marks are set on every call until resetHasMark. Slot 210 and all other indices
     * grow on every call.
     */
    public static void addCount(final int index) {
        if (index == 197) {//拆分
            if (!gIsSubSectionCounted) {
                gIsSubSectionCounted = true;
                gUserLogData[index] += 1;
                Logging.D("UserLog", "addCount index:" + index + " | value:" + gUserLogData[index]);
            }
            gHasSubSectionCandidate = true;
        } else if (index == 199) {//纠错
            if (!gIsCorrectedCounted) {
                gIsCorrectedCounted = true;
                gUserLogData[index] += 1;
                Logging.D("UserLog", "addCount index:" + index + " | value:" + gUserLogData[index]);

            }
            gHasCorrectedCandidate = true;
        } else if (index == 210) {//一云
            gUserLogData[index] += 1;
            gHasFirstCloudCandidate = true;
            Logging.D("UserLog", "addCount index:" + index + " | value:" + gUserLogData[index]);
        } else {
            gUserLogData[index] += 1;
            Logging.D("UserLog", "addCount index:" + index + " | value:" + gUserLogData[index]);
        }
    }

    /**
     * This overwrites the slot, so the last value written wins.
     */
    public static void setStatue(int index, int value) {

        gStatusData[index] = value;
        Logging.D("UserLog", "序号:" + index + " 数值:" + value);
    }

    /**
     * This overload never touches the counters; it only broadcasts the index. A null context sends
     * nothing.
     */
    public static void addCount(Context context, int index) {
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction("skin_userlog_broadcast");
            intent.putExtra("skin_userlog_segment_key", index);
            context.sendBroadcast(intent);
        }
    }

    /**
     * This sets the slot to 1 whatever count it held before.
     */
    public static void setUU(int index) {
        gUserLogData[index] = 1;
        Logging.D("UserLog", "setUU index:" + index + " | value:" + gUserLogData[index]);
    }


    /**
     * Either index of the pairs 4/5, 22/23 and 65/66 updates both slots: the lower slot counts
     * calls and the higher slot sums value. The other listed indices are overwritten with value.
     * Any unlisted index leaves the data unchanged but is still logged.
     */
    public static void addCount(int index, int value) {
        switch (index) {
            case 4:
            case 5:
                gUserLogData[4] += 1;
                gUserLogData[5] += value;
                break;
            case 22:
            case 23:
                gUserLogData[22] += 1;
                gUserLogData[23] += value;
                break;
            case 65:
            case 66:
                gUserLogData[65] += 1;
                gUserLogData[66] += value;
                break;
            case 104:
                gUserLogData[104] = value;
                break;
            case 108:
                gUserLogData[108] = value;
                break;
            case 110:
                gUserLogData[110] = value;
                break;
            case 313:
                gUserLogData[313] = value;
                break;
            case 326:
                gUserLogData[326] = value;
                break;
            case 339:
                gUserLogData[339] = value;
                break;
            case 340:
                gUserLogData[340] = value;
                break;
            case 351:
                gUserLogData[351] = value;
                break;
            case 352:
                gUserLogData[352] = value;
                break;
            case 357:
                gUserLogData[357] = value;
                break;
            case 358:
                gUserLogData[358] = value;
                break;
            case 360:
                gUserLogData[360] = value;
                break;
            case 361:
                gUserLogData[361] = value;
                break;
        }
        Logging.D("UserLog", "addCount index:" + index + " | value:" + gUserLogData[index]);
    }


    public static void addNewSymbolCount(int first, int second) {
        // Each value of first owns a block of 30 slots, so second must stay in 0..29 to keep
        // blocks apart. For example, first=2 and second=5 gives 484 + 60 + 5 = 549.
        int index = 484 + 30 * first + second;
        if (index != -1) {
            gUserLogData[index] += 1;
            Logging.D("UserLog", "addCount index:" + index + " | value:" + gUserLogData[index]);
            Logging.D("UserLog","主项:" + first + " | 子项:" + second);
        }
    }

    public static void addKeyboardSymbolCount(int first, int second) {
        if (first <= 1) {
            // Only first values 0 and 1 are counted, each with its own 30-slot block from 977. For
            // example, first=1 and second=3 gives 977 + 30 + 3 = 1010.
            int index = 977 + 30 * first + second;
            if (index != -1) {
                gUserLogData[index] += 1;
                Logging.D("UserLog", "addCount index:" + index + " | value:" + gUserLogData[index]);
                Logging.D("UserLog", "主项:" + first + " | 子项:" + second);
            }
        }
    }

    /**
     * This allows slots 197 and 199 to be counted once more.
     */
    public static void resetSubsectionAndCorrected() {
        gIsSubSectionCounted = false;
        gIsCorrectedCounted = false;
    }

    public static void resetHasMark() {
        gHasSubSectionCandidate = false;
        gHasCorrectedCandidate = false;
        gHasFirstCloudCandidate = false;
    }

}
