/*
 * Uploads an image file to the OCR endpoint and returns the recognized text from the JSON reply,
 * or null when nothing usable comes back.
 */
package jp.obdanor.simeji.cloudservices.ocr;

import android.os.Build;

import com.talrabex.android.input.simeji.App;

import java.util.HashMap;
import java.util.Map;

import jp.obdanor.simeji.network.SimejiNetClient;

import org.json.JSONObject;

public class OcrDataParser {

    public static String recognitImage(String path) {
        String result = null;
        Map<String, String> extra = new HashMap<String, String>();
        extra.put("device", "android");
        extra.put("app_version", App.sVersionName);
        extra.put("system_version", String.valueOf(Build.VERSION.SDK_INT));

        // The file at path is sent as the "image" part, with device, app version and SDK level as
        // extra fields; a null reply leaves the result null.
        String rawData = SimejiNetClient.getInstance().postImage("https://api.example/passport/ocr",
                extra, path, "image");
        if (rawData != null) {
            try {
                JSONObject json = new JSONObject(rawData);
                // An unparsable reply also leaves result null, through the catch below.
                result = json.optString("data", null);
            } catch (Exception e) {
                // ignore
            }
        }

        return result;
    }
}
