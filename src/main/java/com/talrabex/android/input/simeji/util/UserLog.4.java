package com.talrabex.android.input.simeji.util;

// Log index constants.
public class UserLog {
    //手机日志------------------------------------------------------
    public static final int INDEX_SCENE_SHOW = 935;

    /**
     * Every constant in this class has a distinct value, and nothing ties a value to its position
     * in the file. A new index needs a number not already used here, otherwise two different
     * events would carry the same index and could not be told apart.
     */
    public static final int INDEX_READ_PREF_FAILURE_COUNT = 1517; // 包原始级存储统计 读取失败
    public static final int INDEX_READ_PREF_SUCCESS_COUNT = 1518; // 包原始级存储统计 读取成功

    /**
     * The A and B variants are paired on consecutive values: button clicks take 1502 and 1503,
     * enrollments 1504 and 1505.
     */
    public static final int INDEX_PREMIUM_GUIDE_A_BTN_CLICK = 1502; // PremiumNew引导 弹bottom panel时A类点击
    public static final int INDEX_PREMIUM_GUIDE_B_BTN_CLICK = 1503; // PremiumNew引导 弹bottom panel时B类点击
    public static final int INDEX_PREMIUM_GUIDE_A_ENROLLMENT_COUNT = 1504; // PremiumNew引导 A类PUSH推送进入注册会员页面
    public static final int INDEX_PREMIUM_GUIDE_B_ENROLLMENT_COUNT = 1505; // PremiumNew引导 B类PUSH推送进入注册会员页面

    public static final int INDEX_SETTINGMAIN_KEYBOARD_JA_STYLE = 286; // 提交键盘选型
    public static final int INDEX_SETTINGMAIN_KEYBOARD_EN_STYLE = 287; // 提交键盘选型
    public static final int INDEX_SETTINGMAIN_KEYBOARD_JA_SWITCH = 288; // 提交键盘切换
    public static final int INDEX_SETTINGMAIN_KEYBOARD_EN_SWITCH = 289; // 提交键盘切换

    public static final int INDEX_QWERTY_FLICK = 365; // qwerty字符flick输入
    public static final int INDEX_QWERTY_LONGCLICK = 366; // qwerty字符长按
    public static final int INDEX_QWERTY_FLICK_STATUS = 367; // Qwerty输入状态
    public static final int INDEX_POPUP_SHARE_TWITTER = 2365; // 分享user-log type=twitter
    public static final int INDEX_POPUP_SHARE_FACEBOOK = 2366; // 分享user-log type=facebook
    public static final int INDEX_POPUP_SHARE_INSTAGRAM = 2367; // 分享user-log type=Instagram
    public static final int INDEX_POPUP_SHARE_LINE = 2368; // 分享user-log type=LINE

    // 心情日志
    public static final int INDEX_SETTING_STAMP_HEART_RISEBOARD = 1491; // 心请说，我的心情
    public static final int INDEX_SETTING_STAMP_HEART_HOT = 1492; // 心情说
    public static final int INDEX_SETTING_STAMP_HEART_NEW = 1493; // 心情说
    public static final int INDEX_SETTING_STAMP_MYBOX_MAKER = 1497; // 我的主页
    public static final int INDEX_SETTING_STAMP_MYBOX_SHARE_SUCESS = 1498; // 分享结果

    // OURS
    public static final int INDEX_OURS_STAMP_RISE_MORE = 1321;
    public static final int INDEX_OURS_STAMP_RISE_PREVIEW = 1322;
    public static final int INDEX_OURS_UPLOAD_SKIN = 1323;
    public static final int INDEX_OURS_UPLOAD_STAMP = 1324;
    public static final int INDEX_OURS_UPLOAD_DELETE_SKIN = 1325;
    public static final int INDEX_OURS_UPLOAD_DELETE_STAMP = 1326;
    public static final int INDEX_OURS_UPLOAD_PREVIEW_SKIN = 1327;
    public static final int INDEX_OURS_UPLOAD_PREVIEW_STAMP = 1328;

    public static final int INDEX_POPUP_WIDTH_ADJUSTMENT_SHOWWND = 2130; // 调整键盘宽度弹窗显示时
    public static final int INDEX_POPUP_WIDTH_ADJUSTMENT_ONOK = 2131; // 点击调整键盘宽度确定按钮

    public static final int INDEX_SETTING_QWERT9 = 275;
    public static final int INDEX_SETTING_9QWERT = 276; // select 9qwert
    public static final int INDEX_SETTING_MYSKIN = 277; // select mybox

    // *** 机器日志************
    // *** PREDICT ************
    public static final int INDEX_PREDICT = 475;
    // user log
    public static final int INDEX_PREDICTION_BY_RIGHT = 364;
    public static final int INDEX_PREDICT_COUNT = 651;
    public static final int INDEX_PREDICT_STRING_LENGHT = 647;

    public static final int INDEX_PREDICTED_UNFOLD = 722; // 假名预测列表的展开

    public static final int INDEX_RECORDUU = 83;
    public static final int INDEX_RECORD = 84;
    public static final int INDEX_RIGHT = 86;
    // social
    public static final int INDEX_SETTINGSOCIALUU = 93;

    // the distrobution of prediction feature
    public static final int INDEX_REALFIRSTSCREENONSCREEN = 215;
    /**
     * These prediction indices sit far below the rest of the class, starting from 0. Together with
     * the cloud ones near the end they occupy 0, 1, 10 to 15 and 32 to 37, so a new small value
     * must avoid all of those.
     */
    public static final int INDEX_PREDICTBEFULLMATCHONSCREENCOUNTS = 0;
    public static final int INDEX_PREDICTBEFULLMATCHONSCREENCHARS = 1;

    public static final int INDEX_PREDICTLEARNFULLMATCHONSCREENCOUNT = 12;
    public static final int INDEX_PREDICTLEARNFULLMATCHONSCREENCHARS = 13;

    public static final int INDEX_PREDICTFEALADINGCOUNT = 14;
    public static final int INDEX_PREDICTFEALADINGCHARS = 15;

    /**
     * Each prediction source logs a count and a character total on adjacent values, and the
     * on-screen groups add an input-character total as a third value, for example 32, 33 and 34.
     */
    public static final int INDEX_PREDICTBEONSCREENCOUNT = 32;
    public static final int INDEX_PREDICTBEONSCREENCHARS = 33;
    public static final int INDEX_PREDICTBEONSCREENINPUTCHARS = 34;

    public static final int INDEX_PREDICTLEARNONSCREENCOUNT = 35;
    public static final int INDEX_PREDICTLEARNONSCREENCHARS = 36;
    public static final int INDEX_PREDICTLEARNONSCREENINPUTCHARS = 37;

    // Rate Us Dialog show user logs
    public static final int INDEX_RATESHOWUU = 201;
    public static final int INDEX_RATEOKUU = 202;

    public static final int INDEX_SETTINGUU = 38;

    public static final int INDEX_SETTINGSKINGALLERY = 213;
    public static final int INDEX_SETTINGEDITJPDICUU = 216;
    public static final int INDEX_SETTINGIMPORTJPDICUU = 217;
    public static final int INDEX_SETTINGEXPORTJPDICUU = 218;

    /**
     * Each settings page has an event index followed by its UU index one higher, for example
     * dictionary 225 and 226. The pairs from 221 to 232 are contiguous, while cloud setting sits
     * apart at 344 and 345.
     */
    public static final int INDEX_SETTINGMAIN_BASICSETTING = 221;
    public static final int INDEX_SETTINGMAIN_BASICSETTINGUU = 222;
    public static final int INDEX_SETTINGMAIN_CONVERTSION = 223;
    public static final int INDEX_SETTINGMAIN_CONVERTSIONUU = 224;
    public static final int INDEX_SETTINGMAIN_DICTIONARY = 225;
    public static final int INDEX_SETTINGMAIN_DICTIONARYUU = 226;
    public static final int INDEX_SETTINGMAIN_MUSHROOM = 227;// 污蘑菇输入
    public static final int INDEX_SETTINGMAIN_MUSHROOMUU = 228;
    public static final int INDEX_SETTINGMAIN_ABOUT = 229;
    public static final int INDEX_SETTINGMAIN_ABOUTUU = 230;
    public static final int INDEX_SETTINGMAIN_KEYBOARD = 231;
    public static final int INDEX_SETTINGMAIN_KEYBOARDUU = 232;
    public static final int INDEX_SETTINGMAIN_CLOUDSETTING = 344;
    public static final int INDEX_SETTINGMAIN_CLOUDSETTINGUU = 345;

    public static final int INDEX_SETTINGCONVERT_CLOUDSETTING = 431; // 云查询开启设置

    public static final int INDEX_SETTINGABOUT_FACEBOOK_LINK = 249;// about facebook
    public static final int INDEX_SETTINGABOUT_GOOGLE_PLUS = 250;// about GOOGLEPLUS

    public static final int INDEX_POPSWITCH_UU = 273;

    // 标准软键盘设置的下拉
    public static final int INDEX_QUICK_SETTING_SINGLE_LINE_CANDIDATE_SWITCH_CLICKED = 2186;
    /**
     * The on and off states are separate indices on consecutive values, 2244 and 2245, and neither
     * follows the click index 2186.
     */
    public static final int INDEX_QUICK_SETTING_SINGLE_LINE_CANDIDATE_SWITCH_ON = 2244;
    public static final int INDEX_QUICK_SETTING_SINGLE_LINE_CANDIDATE_SWITCH_OFF = 2245;

    public static final int INDEX_POPUP_JPKEYBOARDCHANGE = 409;
    public static final int INDEX_POPUP_ENKEYBOARDCHANGE = 410;
    public static final int INDEX_POPUP_NUMKEYBOARDCHANGE = 411;

    public static final int INDEX_SETTING_JPKEYBOARDCHANGE = 412;
    public static final int INDEX_SETTING_ENKEYBOARDCHANGE = 413;
    public static final int INDEX_SETTING_NUMKEYBOARDCHANGE = 414;

    public static final int INDEX_SETTING_KEYBOARD_ADJUST = 331;
    public static final int INDEX_SETTING_KEYBOARD_SIZE = 332;
    public static final int INDEX_SETTING_KEYBOARD_AJUST_STATUS = 333;

    /**
     * The popup setting values are declared out of numeric order. By value they run from 314 for
     * portrait display up to 319 for color, then 320, 321, and 362 for input method.
     */
    public static final int INDEX_POPUPSETTING_COLOR = 319;
    public static final int INDEX_POPUPSETTING_PLACE = 318;
    public static final int INDEX_POPUPSETTING_KEYBAORD = 316;
    public static final int INDEX_POPUPSETTING_SHOW_PORT = 314;
    public static final int INDEX_POPUPSETTING_SHOW_LAND = 315;
    public static final int INDEX_POPUPSETTING_KEYBOARDSIZE = 317;

    public static final int INDEX_POPUPSETTING_SETTING = 320;
    public static final int INDEX_POPUPSETTING_TWEET = 321;
    public static final int INDEX_POPUPSETTING_INPUTMETHOD = 362;

    public static final int INDEX_POPUP_CLOUD_COUNT = 1037;
    public static final int INDEX_POPUP_CLOUD_CLICK = 1038;
    public static final int INDEX_POPUP_CLOUD_AGREE = 1039;
    public static final int INDEX_POPUP_CLOUD_CANCLE = 1040;

    // POPIN
    public static final int INDEX_POPIN_POPWND_LOAD = 936;
    public static final int INDEX_POPIN_POPWND_LOAD_SUCCESS = 937;
    public static final int INDEX_POPIN_POPWND_LOAD_FAIL = 938;
    public static final int INDEX_POPIN_SHOW = 939;
    public static final int INDEX_POPIN_CLICK = 940;
    public static final int INDEX_POPIN_POWND_ITEM_CLICK = 941;
    public static final int INDEX_POPIN_POPWND_SHOW = 949;

    // 访问次数
    public static final int INDEX_RANKING_ACCESS_COUNT = 1180;
    public static final int INDEX_POPIN_ACCESS_COUNT = 1182;
    public static final int INDEX_REWARDADS_ACCESS_COUNT = 1188;
    public static final int INDEX_POPUP_ACCESS_COUNT = 1193;

    // RANKING
    public static final int INDEX_SETTING_RANKING = 451;
    public static final int INDEX_RANKING_DIC_CLICK = 453;
    public static final int INDEX_RANKING_SHARE_CLICK = 454;
    public static final int INDEX_RANKING_EXCELLENT_CLICK = 455;

    public static final int INDEX_RANKING_KAOMOJI_LIKE = 1045;
    public static final int INDEX_RANKING_KAOMOJI_UNLIKE = 1046;
    public static final int INDEX_SELECTED_KAOMOJI_PANNEL = 1048;

    public static final int INDEX_RANKING_KAOMOJI_LINE_SHARED_COUNT = 1281;
    public static final int INDEX_RANKING_KAOMOJI_TW_SHARED_COUNT = 1280;
    /**
     * Declaration order differs from numeric order here. Facebook, Twitter, LINE and Instagram
     * take 1279 to 1282 for kaomoji, and the emoji set repeats that order at 1283 to 1286, so each
     * emoji share value is its kaomoji counterpart plus 4.
     */
    public static final int INDEX_RANKING_KAOMOJI_FB_SHARED_COUNT = 1279;
    public static final int INDEX_RANKING_KAOMOJI_INS_SHARED_COUNT = 1282;

    public static final int INDEX_RANKING_EMOJI_LIKE = 1139;
    public static final int INDEX_RANKING_EMOJI_UNLIKE = 1140;
    public static final int INDEX_RANKING_EMOJI_LINE_SHARED_COUNT = 1285;
    public static final int INDEX_RANKING_EMOJI_TW_SHARED_COUNT = 1284;
    public static final int INDEX_RANKING_EMOJI_FB_SHARED_COUNT = 1283;
    public static final int INDEX_RANKING_EMOJI_INS_SHARED_COUNT = 1286;

    // Reward
    public static final int INDEX_REWARD_BANNER_CLICK_COUNT = 661;
    public static final int INDEX_REWARD_WEBSITE_OPEN_COUNT = 662;    // used when the reward website opens
    public static final int INDEX_REWARD_WEBSITE_BUTTON_CLICK_COUNT = 663;    // used when a user clicks the reward website button
    public static final int INDEX_REWARD_NOTICE_VIEW_SHOW_COUNT = 664;    // used when showing the reward notice view
    public static final int INDEX_REWARD_NOTICE_CONFIRM_CLICK_COUNT = 665;    // used when clicking the confirm button in the reward notice view
    public static final int INDEX_REWARD_DIALOG_SHARE_COUNT = 666;    // the dialog shows up
    public static final int INDEX_REWARD_DIALOG_OK_COUNT = 667; // user clicks OK button in the dialog
    public static final int INDEX_REWARD_SKIN_USED_COUNT = 668; // reward skin is used
    public static final int INDEX_REWARD_PUSH_RECIEVED_COUNT = 677;
    public static final int INDEX_REWARD_PUSH_CLICKED_COUNT = 678;

    //PANEL
    public static final int INDEX_PANEL_ITEM_FB_AD_CLICK = 781;
    public static final int INDEX_PANEL_AD_CLOSE_CLICKED = 1521;

    // KEYBOARD FLICK INPUT LOG
    public static final int INDEX_QWERT_KEYBOARD_FLICK_INPUT = 2103; // flick input
    public static final int INDEX_QWERT_KEYBOARD_FLICK_INPUT_ERROR = 2104; // flick input error

    public static final int INDEX_SETTING_FROMICON = 384; // setting activity from icon
    public static final int INDEX_SETTING_FROMCONTROL = 385; // setting activity from keyboard control

    public static final int INDEX_SETTING_ALL = 386;
    public static final int INDEX_SETTING_FEEDBACK = 387;
    public static final int INDEX_SETTING_FUNINFO = 388;
    public static final int INDEX_SETTING_JPKEYBOARDSCREEN = 389;
    public static final int INDEX_SETTING_ENKEYBOARDSCREEN = 390;
    public static final int INDEX_SETTING_KEYBOARD_DETAIL = 391;
    public static final int INDEX_SETTING_KEYBOARD_HEIGHT = 392;
    
    //软键盘中点击连接qwerty软键盘设置项
    public static final int INDEX_SETTING_KEYBOARD_FLICK_MORE = 2284;
    public static final int INDEX_SETTING_KEYBOARD_FLICK_COLOR = 2285;
    public static final int INDEX_SETTING_KEYBOARD_TEXT_COLOR = 2286;
    
    // 陈列箱里面点击事件
    public static final int INDEX_SETTING_MYBOX_FONT_COLOR = 1413; // 设置mujichar 字体颜色
    public static final int INDEX_SETTING_MYBOX_FLICK = 1414; //设置其他非mujichar皮肤的颜色
    public static final int INDEX_SETTING_MYBOX_KEYSOUND = 1415; //设置keysound
    public static final int INDEX_SETTING_MYBOX_PIC_FILTER = 1416; //设置图片滤镜
    public static final int INDEX_SETTING_MYBOX_SET_KEYSOUND = 1417; //设置keysound 
    /**
     * Each showcase keysound type maps to 1418 plus its type number, so type 0 is 1418, type 5 is
     * 1423 and type 15 is 1433. The leading number in each trailing comment is that type plus one.
     */
    public static final int INDEX_SETTING_MYBOX_KYESOUND_TYPE_0 = 1418;// 1
    public static final int INDEX_SETTING_MYBOX_KYESOUND_TYPE_1 = 1419;// 2 东西论
    public static final int INDEX_SETTING_MYBOX_KYESOUND_TYPE_2 = 1420;// 3 Q钮音
    public static final int INDEX_SETTING_MYBOX_KYESOUND_TYPE_3 = 1421;// 4 噗噗隆
    public static final int INDEX_SETTING_MYBOX_KYESOUND_TYPE_4 = 1422;// 5 啪嚓
    public static final int INDEX_SETTING_MYBOX_KYESOUND_TYPE_5 = 1423;// 6 噗噗~可爱
    public static final int INDEX_SETTING_MYBOX_KYESOUND_TYPE_6 = 1424;// 7 pon~哔什
    public static final int INDEX_SETTING_MYBOX_KYESOUND_TYPE_7 = 1425;// 8 啾啾啾
    public static final int INDEX_SETTING_MYBOX_KYESOUND_TYPE_8 = 1426;// 9 嘟嘟f哗
    public static final int INDEX_SETTING_MYBOX_KYESOUND_TYPE_9 = 1427;// 10 苍蝇
    public static final int INDEX_SETTING_MYBOX_KYESOUND_TYPE_10 = 1428;// 11 蟋吠橙
    public static final int INDEX_SETTING_MYBOX_KYESOUND_TYPE_11 = 1429;// 12 噗~啾
    public static final int INDEX_SETTING_MYBOX_KYESOUND_TYPE_12 = 1430;// 13 啪.噌叮
    public static final int INDEX_SETTING_MYBOX_KYESOUND_TYPE_13 = 1431;// 14 smd
    public static final int INDEX_SETTING_MYBOX_KYESOUND_TYPE_14 = 1432;// 15 _服q麻n
    public static final int INDEX_SETTING_MYBOX_KYESOUND_TYPE_15 = 1433;// 16 噗~W~W露

    // 启动时获取偏好配置
    public static final int INDEX_SETTING_PREFERENCE_KYESOUND_ENABLE = 1396;//  keysound状态  1是开  0是关
    /**
     * Startup preference reports use the same type numbering as the showcase run but start at
     * 1397, so type 7 is 1404. This run ends at 1412, directly before the showcase values at 1413,
     * so a type 16 appended here would collide with them.
     */
    public static final int INDEX_SETTING_PREFERENCE_KYESOUND_TYPE_0 = 1397;// 1
    public static final int INDEX_SETTING_PREFERENCE_KYESOUND_TYPE_1 = 1398;// 2 东西论
    public static final int INDEX_SETTING_PREFERENCE_KYESOUND_TYPE_2 = 1399;// 3 Q钮音
    public static final int INDEX_SETTING_PREFERENCE_KYESOUND_TYPE_3 = 1400;// 4 噗噗隆
    public static final int INDEX_SETTING_PREFERENCE_KYESOUND_TYPE_4 = 1401;// 5 啪嚓
    public static final int INDEX_SETTING_PREFERENCE_KYESOUND_TYPE_5 = 1402;// 6 噗噗~可爱
    public static final int INDEX_SETTING_PREFERENCE_KYESOUND_TYPE_6 = 1403;// 7 pon~哔什
    public static final int INDEX_SETTING_PREFERENCE_KYESOUND_TYPE_7 = 1404;// 8 啾啾啾
    public static final int INDEX_SETTING_PREFERENCE_KYESOUND_TYPE_8 = 1405;// 9 嘟嘟f哗
    public static final int INDEX_SETTING_PREFERENCE_KYESOUND_TYPE_9 = 1406;// 10 苍蝇
    public static final int INDEX_SETTING_PREFERENCE_KYESOUND_TYPE_10 = 1407;// 11 蟋吠橙
    public static final int INDEX_SETTING_PREFERENCE_KYESOUND_TYPE_11 = 1408;// 12 噗~啾
    public static final int INDEX_SETTING_PREFERENCE_KYESOUND_TYPE_12 = 1409;// 13 啪.噌叮
    public static final int INDEX_SETTING_PREFERENCE_KYESOUND_TYPE_13 = 1410;// 14 smd
    public static final int INDEX_SETTING_PREFERENCE_KYESOUND_TYPE_14 = 1411;// 15 _服q麻n
    public static final int INDEX_SETTING_PREFERENCE_KYESOUND_TYPE_15 = 1412;// 16 噗~W~W露


    // Qwert软键盘设置项点击
    public static final int INDEX_SETTING_PROVIDER_CLOUD_INPUT_ON = 882;// 设置优先选择云服务开关
    public static final int INDEX_SETTING_PROVIDER_CLOUD_INPUT_OFF = 883;// 设置优先选择云服务开关
    public static final int INDEX_SETTING_PROVIDER_KEYBOARD_LAYOUT = 884;// 设置软键盘布局
    public static final int INDEX_SETTING_PROVIDER_KEYBOARD_LAYOUT_MORE = 885;// 设置软键盘布局
    public static final int INDEX_SETTING_PROVIDER_FLICK_ONLY_ON = 886;// 设置仅FLICK输入开关
    public static final int INDEX_SETTING_PROVIDER_FLICK_ONLY_OFF = 887;// 设置仅FLICK输入开关
    public static final int INDEX_SETTING_PROVIDER_WIDTH = 888;// 设置宽度
    public static final int INDEX_SETTING_PROVIDER_CUSTOME_DICTIONARY = 889;// 设置个人字典
    public static final int INDEX_SETTING_PROVIDER_HEIGHT = 890;// 设置高度调节
    public static final int INDEX_SETTING_PROVIDER_CLOUD_SERVICE = 891;// 云服务点击
    public static final int INDEX_SETTING_PROVIDER_CLOUD_SERVICE_DIALOG_OK = 892;// 云服务点击
    public static final int INDEX_SETTING_PROVIDER_CLOUD_SERVICE_DIALOG_CANCEL = 893;// 云服务点击
    public static final int INDEX_SETTING_PROVIDER_TWITTER = 894;// 推荐twitter点击
    public static final int INDEX_SETTING_PROVIDER_DETIAL_SETTING = 895;// 设置详细设置
    public static final int INDEX_SETTING_PROVIDER_COLOR = 896;// 设置配色
    public static final int INDEX_SETTING_PROVIDER_PREMIUM_CLICK = 1524;// 设置PREMIUM会员点击
    // 升级权限
    public static final int INDEX_SETTING_AGREEMENT = 1111;

    public static final int INDEX_POPUP_REJECT_COUNT = 2269; // 在弹窗提示更新的情况下点击如下按钮：後から確認

    // 快速查询pop-up窗口
    public static final int INDEX_SEARCH_KBD_POPUP = 961;
    /**
     * Within each quick-search group the values run ALL, GPS, YAHOO, GOOGLE from the lowest, not
     * in declaration order. Opening uses 1343 to 1346, executing 1347 to 1350 and typed length
     * 1362 to 1365, so GOOGLE is always ALL plus 3.
     */
    public static final int INDEX_SEARCH_OPENKB_GPS = 1344;// 打开快速查询
    public static final int INDEX_SEARCH_OPENKB_GOOGLE = 1346;// 打开快速查询
    public static final int INDEX_SEARCH_OPENKB_YAHOO = 1345;// 打开快速查询
    public static final int INDEX_SEARCH_OPENKB_ALL = 1343;// 打开快速查询
    public static final int INDEX_SEARCH_SELECTINPUT_GPS = 1348;// 执行快速查询
    public static final int INDEX_SEARCH_SELECTINPUT_GOOGLE = 1350;// 执行快速查询
    public static final int INDEX_SEARCH_SELECTINPUT_YAHOO = 1349;//  执行快速查询
    public static final int INDEX_SEARCH_SELECTINPUT_ALL = 1347;//  执行快速查询
    public static final int INDEX_SEARCH_INPUT_GPS = 1363;// 打开快速查询，google，yahoo等，选择GPS后输入的字数
    public static final int INDEX_SEARCH_INPUT_YAHOO = 1364;// 打开快速查询，google，yahoo等，选择yahoo后输入的字数
    public static final int INDEX_SEARCH_INPUT_GOOGLE = 1365;// 打开快速查询，google，yahoo等，选择google后输入的字数
    public static final int INDEX_SEARCH_INPUT_ALL = 1362;// 打开快速查询，google，yahoo等，选择过上面三个之一后输入的字数

    // *** ADB日志************
    // 做安全输入的统计
    public static final int INDEX_SECURITY_STATUS = 375;
    public static final int INDEX_SECURITY_INPUT_NUM = 376;
    public static final int INDEX_SECURITY_BACK_NUM = 377;
    // mojikey设置的统计
    public static final int INDEX_SETTING_SECRET = 382;//	点击mojikey
    public static final int INDEX_SECRET_STATUS = 383;//	秘密键盘状态

    // 云预测上屏的结果
    public static final int INDEX_PREDICTCLOUDONSCREENCOUNT = 10; // 云预测上屏的个数
    public static final int INDEX_PREDICTCLOUDONSCREENCHARS = 11; // 云预测上屏的字数
}
