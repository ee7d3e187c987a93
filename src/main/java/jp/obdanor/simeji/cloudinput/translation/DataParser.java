/*
 * Builds an HTTP GET query carrying the app version, OS, source and target language and the
 * URL-encoded text, then reads the JSON reply. It returns the string stored under the key equal to
 * the target language. A null query sends no request and returns null. Any exception during
 * encoding, the network call or JSON parsing is swallowed and also yields null. getParams maps the
 * current language setting to a source-language code.
 */
package jp.obdanor.simeji.cloudinput.translation;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.UserLog;

import java.net.URLEncoder;

import jp.obdanor.simeji.network.SimejiNetClient;

import org.json.JSONObject;

public class DataParser {
    public static final String TRANSLATEURL = "https://cloud.ime.example/translate?";
    public static final String RELEASE_URL = TRANSLATEURL;

    public static final String EN = "en";
    public static final String ZH = "zh";
    public static final String KOR = "kor";
    public static final String JP = "jp";
    public static final String DEBUG_URL = "http://debug.ime.example:8000/translate/query?";


    public static String parseCloudTranslate(String query, String reslang, String outlang) {
        String res = null;
        if (query != null) {
            try {
                UserLog.addCount(1184);
                String url = RELEASE_URL + "version=" + App.sVersionName + "&os=android&from=" + reslang + "&to=" + outlang
                        + "&query=" + URLEncoder.encode(query, "UTF-8");
                Logging.D("trans", "url = " + url);
                String data = SimejiNetClient.getInstance().doHttpGet(url);
                JSONObject obj = new JSONObject(data);
                // optString returns an empty string when the key is absent, so a reply without the
                // target key gives "" rather than null and is shown as an empty result.
                res = obj.optString(outlang);
                Logging.D("trans", "cloud query = " + query + "   result:" + res);
            } catch (Exception e) {
            }
        }
        return res;
    }
    
    /**
     * Setting 0 maps to EN, 1 to ZH and 2 to KOR; any other code falls back to EN.
     */
    public static String getParams() {
        int code = CloudTranslationManager.getInstance().getCurLanguage();
        String params = EN;
        switch (code) {
        case 0:
            params = EN;
            break;
        case 2:
            params = KOR;
            break;
        case 1:
            params = ZH;
            break;
        default:
            break;
        }
        return params;
    }
}
