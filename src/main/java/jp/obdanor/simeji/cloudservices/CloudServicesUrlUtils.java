/*
 * Cloud service endpoint URLs, each built by adding a path to the one before; CLOUD_USER and
 * NOLOGIN_DICT_LIST_DOMAIN end with a question mark so callers append query parameters directly.
 */
package jp.obdanor.simeji.cloudservices;

public class CloudServicesUrlUtils {
    public final static String DOMAIN = "https://stat.ime.example/";
    public static final String CLOUD_PASSPORT = DOMAIN + "passport/";
    public final static String CLOUD_USER = CLOUD_PASSPORT + "user?";
    public final static String CLOUD_OCR = CLOUD_PASSPORT + "ocr";
    public static final String NOLOGIN_DICT_LIST_DOMAIN = CLOUD_PASSPORT + "dictlist?";
}
