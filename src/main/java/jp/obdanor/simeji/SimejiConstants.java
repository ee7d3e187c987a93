/*
 * Holds server endpoint strings for skin and theme lookups, banners, skin reporting and premium
 * pages. Most entries end in "?" so that callers can append query parameters. Older endpoints are
 * PHP scripts under URL_DIR; newer ones are path segments under NEW_URL_HOST.
 */
package jp.obdanor.simeji;

public interface SimejiConstants {
    String URL_HOST = "http://host.example";
    String URL_DIR = "http://host.example/newer_skin/api";
    String NEW_URL_HOST = "http://host.example/simeji-skins/android";
    @Deprecated
    String DEBUG_URL_GET_MORE_SKIN_LIST = URL_DIR + "/getThumbList.php?";
    /**
     * URL_GET_SKIN_BY_SID below is built from the same script, so both constants produce an
     * identical string.
     */
    String URL_GET_SKININFO = URL_DIR + "/getThumbInfo.php?";
    String URL_GET_SPECIAL_SKIN = URL_DIR + "/getSpecialTheme.php?";
    String URL_GET_SPECIAL_SKIN_LIST = URL_DIR + "/getSpecialThemeList.php?";
    String URL_GET_HOMEPAGE_SKIN_LIST = URL_DIR + "/homepage.php?";
    /**
     * A complete address with no trailing "?", unlike the query-prefix entries around it.
     */
    String SKIN_REPORT_URL = "http://host.example/skinLog.php";

    // skinID
    String URL_GET_SKIN_BY_SID = URL_DIR + "/getThumbInfo.php?";

    String URL_GET_BANNERS = URL_DIR + "/getPageBanner.php?";

    // New skin interface
    String URL_NEW_SKIN_RES = NEW_URL_HOST + "/homepage?";

    /**
     * Newer endpoints append a path such as "/getThemeByGId?" to NEW_URL_HOST, rather than a
     * ".php" script name.
     */
    String NEW_URL_GET_SKIN_BY_GID = NEW_URL_HOST + "/getThemeByGId?";

    String NEW_URL_GET_CLOUD_SKIN = NEW_URL_HOST + "/getVipThemeList?";

    String NEW_URL_GET_FOUTH_NEW_SKIN = NEW_URL_HOST + "/getLastThemes?";

    String NEW_URL_GET_SKIN_BY_GROUPID = NEW_URL_HOST + "/theme?";

    String NEW_URL_GET_SKIN_BY_SID = NEW_URL_HOST + "/getSkinById?";

    String NEW_UPDATE_SKIN_LIST = NEW_URL_HOST + "/getSkinUpdateList?";

    // URL of Term of service for gplay
    String URL_TERMINATE = "https://support.google.com/googleplay/answer/2476088?hl=ja";

    // premium
    String URL_STCL = "http://host.example/STCL/STCL.html";
    String URL_GET_SKIN_BY_GROUPID = URL_DIR + "/getTheme.php?";
    String URL_GET_SKIN_FOR_PRESENT = URL_DIR + "/getPresentBanner.php?";
    String URL_GET_SKIN_BY_GID = URL_DIR + "/getThumbInfoByGID.php?";
    /**
     * This and the next entry end in "/", so callers append a page path, not query parameters.
     */
    String URL_BOTTOMLINK_LEFT = "http://host.example/static/page/stcl/android/premium/";
    String URL_BOTTOMLINK_RIGHT = "http://host.example/static/page/tou/android/premium/";

}
