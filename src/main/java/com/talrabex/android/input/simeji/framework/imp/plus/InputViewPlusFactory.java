/*
 * Picks at most one startup popup for the input view and registers it with the plus manager.
 * creator walks a fixed priority chain over stored preferences: an overdue update dialog first,
 * then version bookkeeping that can return the post-upgrade tips, then the cloud popup, the ja-en
 * operation hint, the dictionary download tip, the rating prompt, the share prompt and finally the
 * wiki dialog. It returns null when the context is null or no candidate applies. registerNextPlus
 * calls creator and unregisters any other listed popup plus that is registered, so only one of
 * them stays registered; a plus whose key matches an already registered one is not registered
 * twice.
 */
package com.talrabex.android.input.simeji.framework.imp.plus;

import android.content.Context;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.framework.AbstractPlus;
import com.talrabex.android.input.simeji.framework.IPlus;
import com.talrabex.android.input.simeji.framework.IPlusManager;
import com.talrabex.android.input.simeji.kbdpanel.popup.core.PopupDisplayManager;
import com.talrabex.android.input.simeji.util.BaiduSimeji;
import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.SimejiPreference;

import jp.obdanor.simeji.extdic.ExtendDictUtils;
import jp.obdanor.simeji.util.Util;

public class InputViewPlusFactory {

    public static final int MARK_INPUT_VIEW_TIMES = 10;

    /**
     * Keys that removePlusRegisteredIfNessasary looks up in the plus manager; a registered plus
     * found under one of them is unregistered unless it has the same key as the plus about to be
     * registered.
     */
    private static final String[] PLUS_KEY_LIST =
            new String[]{UpdateDialogPlus.class.getName(), UpdatedTipsPlus.class.getName(),
                    CloudPopupPlus.class.getName(), MarkPlus.class.getName(),
                    WikiDialogPlus.class.getName(),
                    OperationHintJa2EnPlus.class.getName(),
                    DimenstionDictionTipsPopupPlus.class.getName(),
                    SharedPlus.class.getName()};

    /**
     * The order of the checks is the priority, so the first branch that matches wins. The version
     * bookkeeping in the else branch runs on every call that does not return the update dialog,
     * because it stores the last version code before any other decision.
     */
    public static AbstractPlus creator(IPlusManager plusManager) {
        BaseDialogPlus plus = null;
        Context context = plusManager.getContext();
        if (context != null) {
            // The update dialog needs both the stored update flag and isInernaltalTimeOut, so it
            // is offered again only after the configured interval has passed since the stored
            // start time.
            if (SimejiPreference.load(context, "key_app_update_flag", false) &&
                    isInernaltalTimeOut()) { //checkupdate
                return new UpdateDialogPlus(plusManager);
            } else {
                //最后一次版本号（取出来之后再做版本信息存储，保证不要重复显示）
                int lastVersionCode = SimejiPreference.getVersionCode(context);
                SimejiPreference.setLastVersionCode(lastVersionCode);

                //之前版本
                String lastVersionName = SimejiPreference.getVersionName(context);
                //当前版本
                String versionName = BaiduSimeji.version(context, "");

                // A stored version code of 474 is read with the name forced to 7.6.1, and the
                // stored name and code are rewritten, so the comparison below uses that name.
                if (lastVersionCode == 474) {
                    //版本号为474时，直接默认为7.6.1
                    lastVersionName = "7.6.1";
                    //并且直接将版本好重新覆盖一次
                    SimejiPreference.setVersionName(context);
                    SimejiPreference.setVersionCode(context);
                }

                //之前版本号用于比较
                int lastVersionNameInt = versionName2int(lastVersionName);
                //当前版本号用于比较
                int versionNameInt = versionName2int(versionName);
                // A last version code of -1 is handled as a first run: the current name and code
                // are saved, no upgrade tips are shown, and the chain below still runs.
                if (lastVersionCode == -1) {
                    SimejiPreference.setVersionName(context);
                    SimejiPreference.setVersionCode(context);
                } else if (versionNameInt > lastVersionNameInt) {//比较版本号，新版本大于老版本，升级
                    // Example: a stored 7.6.1 gives 458758 and a current 8.0.0 gives 524288, so
                    // this is an upgrade. The cloud popup flag is set before the tips are
                    // returned, so a later call that gets past the version check offers the cloud
                    // popup.
                    SimejiPreference.setShowCloudPopup(context, true);
                    return new UpdatedTipsPlus(plusManager);
                }

                if (SimejiPreference.isShowCloudPopup(context)) {
                    plus = new CloudPopupPlus(plusManager);
                } else if (!SimejiPreference.getBooleanPreference(context,
                        "key_popup_operation_hint_ja2en", true)) {//判断日英提示框
                    plus = new OperationHintJa2EnPlus(plusManager);
                } else if (ExtendDictUtils.mDeivceFit && SimejiPreference.load(context,
                        "key_need_show_dic_dialog",
                        true) && !ExtendDictUtils.isDownload(
                        ExtendDictUtils.get3WordDicStructInstance())) {//3w5推荐下载
                    plus = new DimenstionDictionTipsPopupPlus(plusManager);
                } else if (isInstalled7Days(context) && isUsed10Times(
                        context) && isUserShowMarkDialogEnable(context)
                        && SimejiPreference.getBooleanPreference(context,
                        "key_start_mark_dialog_switch", true)
                        && !SimejiPreference
                        .getBooleanInMulti(context, "key_click_unlike", false)
                        && !SimejiPreference
                        .getBooleanInMulti(context, "key_jump_to_google_play",
                                false) && ((
                        !isUserShowMarkDialogBefore(
                                context)) || SimejiPreference.getBooleanPreference(context,
                        "key_close_mark_switch", true))) {//google play 评论
                    plus = new MarkPlus(plusManager);
                } else if (SharedPlus.canShow(context)) {//分享按键
                    plus = new SharedPlus(plusManager);
                } else {
                    // The wiki dialog is the last candidate and needs the Google search app
                    // installed and the wiki switch on. The first time it always shows, once the
                    // user has agreed it never shows again, and otherwise it waits for the
                    // interval.
                    boolean showWiki = false;
                    //有没有安装google搜索框架
                    if (isGoogleSearchInstalled(
                            context) && SimejiPreference
                            .getBooleanPreference(context, "key_wiki_word_show",
                                    true)) {
                        //第一次
                        if (SimejiPreference
                                .getBooleanPreference(context, "key_first_show_wiki",
                                        true)) {
                            showWiki = true;
                            //已经同意过，不再提示
                        } else if (SimejiPreference.getBooleanPreference(context,
                                "key_has_agree_show_wiki",
                                false)) {
                            showWiki = false;
                        } else {
                            long time = System.currentTimeMillis();
                            Logging.D("wikiDiaog", "now time: " + time);
                            //最近一次显示时间
                            long resetTime = time - SimejiPreference.getLongPreference(context,
                                    "key_real_time_about_show_again",
                                    -1L);
                            Logging.D("wikiDiaog", "resest time: " + resetTime);
                            //再次显示隔多久之后显示
                            long againTime = SimejiPreference.getIntPreference(context,
                                    "key_time_to_show_dialog_again",
                                    30)
                                    * 86400000L;
                            Logging.D("wikiDiaog", "again time: " + againTime);
                            showWiki = resetTime >= againTime;
                        }
                    }
                    plus = showWiki ? new WikiDialogPlus(plusManager) : null;
                }
            }
        }
        return plus;
    }

    /**
     * True when now minus the stored start time is at least the stored interval in days (default
     * 30) in ms. With no stored start time the default 0 makes the gap the whole epoch time, so it
     * returns true.
     */
    private static boolean isInernaltalTimeOut() {
        Context context = App.instance;
        if (System.currentTimeMillis() - SimejiPreference
                .getLongPreference(context, "key_update_app_star_time_ver_9.0",
                        0L) >=
                SimejiPreference.load(context, "key_update_app_internal_time",
                        30) *
                        86400000L) {
            return true;
        } else {
            return false;
        }
    }

    private static boolean isGoogleSearchInstalled(Context context) {
        return Util.isPackageInstalled(context, "com.google.android.googlequicksearchbox");
    }

    /**
     * True once 2,592,000,000 ms, that is 30 days, have passed since the last rating prompt; with
     * no prompt recorded, the stored 0 makes this true.
     */
    public static boolean isUserShowMarkDialogEnable(Context context) {
        //上一次显示google play 评论框的时间
        long lastTime = SimejiPreference.getLongPreference(context,
                "key_start_mark_dialog_time", 0L);
        long currentTime = System.currentTimeMillis();
        return currentTime - lastTime >= 2592000000L;
    }

    /**
     * A stored time of 0 means the rating prompt was never shown; MarkPlus writes the show time
     * when it displays the dialog.
     */
    public static boolean isUserShowMarkDialogBefore(Context context) {
        //上一次显示google play 评论框的时间
        return SimejiPreference
                .getLongPreference(context, "key_start_mark_dialog_time", 0L)
                != 0;
    }

    /**
     * Compares the stored input view start count with MARK_INPUT_VIEW_TIMES; at exactly 10 it
     * already returns true.
     */
    public static boolean isUsed10Times(Context context) {
        int count = SimejiPreference
                .getIntPreference(context.getApplicationContext(), "key_start_input_view",
                        0);
        return count >= MARK_INPUT_VIEW_TIMES;
    }

    /**
     * Needs strictly more than seven days in ms (604,800,000); a missing install time reads as 0
     * and so counts as installed long ago.
     */
    private static boolean isInstalled7Days(Context context) {
        long time = SimejiPreference
                .getLongPreference(context.getApplicationContext(), "key_install_time",
                        0L);
        long diff = System.currentTimeMillis() - time;
        return diff > 1000L * 60 * 60 * 24 * 7;
    }

    /**
     * Packs major and minor into one int as major shifted 16 bits plus minor, so "7.6.1" gives
     * 7*65536+6 = 458758. Any patch part is ignored, and a name that does not parse, such as "7"
     * with no dot, gives 0.
     */
    private static int versionName2int(String versionName) {
        int value = 0;
        String[] split = versionName.split("\\.");
        try {
            value = Integer.valueOf(split[0]) << 16;
            value += Integer.valueOf(split[1]);
        } catch (Exception e) {//避免数据解析出现问题，直接返回0
            value = 0;
        }
        return value;
    }

    /**
     * Registers the plus from creator for input view start, finish and configuration changes,
     * unless a plus with the same key is already registered; the display observer step runs either
     * way.
     */
    public static void registerNextPlus(IPlusManager plusManager) {
        AbstractPlus plus = InputViewPlusFactory.creator(plusManager);
        if (plus != null) {
            if (!removePlusRegisteredIfNessasary(plusManager, plus)) {
                plusManager.register(plus, IPlusManager.EVENT_FILTER_ON_START_INPUT_VIEW | IPlusManager.EVENT_FILTER_ON_FINISH_INPUT_VIEW | IPlusManager.EVENT_FILTER_ON_CONFIGURATION_CHANGED);
            }
            //保证每次注册完next Plus后，弹出框显示都会被当前正在显示的弹出框，进行覆盖运算
            if (plus instanceof BaseDialogPlus) {
                PopupDisplayManager.getInstance()
                        .registerDisplayObserver((BaseDialogPlus) plus);
            }
        }
    }

    /**
     * 存在上下弹框同用（升级弹框和tip弹框）
     *
     * @param plusManager
     * @param next
     */
    private static boolean removePlusRegisteredIfNessasary(IPlusManager plusManager,
                                                           IPlus next) {
        // Returns true when a listed plus with the same key as next is already registered. Every
        // other registered listed plus is unregistered during the loop, so afterwards at most that
        // one listed plus remains.
        boolean res = false;
        //如果这里面存在同类型的Plus则unregister不使用
        for (String plusKey : PLUS_KEY_LIST) {
            IPlus plus = plusManager.getPlus(plusKey);
            if (plus != null) {
                if (next.getKey() != null && next.getKey().equals(plus.getKey())) {
                    res = true;
                } else {
                    plusManager.unregister(plus);
                }
            }
        }
        return res;
    }
}
