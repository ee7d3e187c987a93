package jp.co.weltalin.android.ads.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * nullを考慮したJsonデータを返すユーティリティクラス
 */
public class JsonUtil {

    /**
     * Jsonから文字列データを取得する
     * @param json Jsonデータ
     * @param key  キー
     * @return 文字列データ
     * @throws JSONException 取得に失敗すると例外が発生する
     */
    public static String optString(JSONObject json, String key) throws JSONException {
        // A missing key and an explicit JSON null both give null. A present value is read with
        // getString.
        if (json.has(key) == false || json.isNull(key)) {
            return null;
        } else {
            return json.getString(key);
        }
    }

    /**
     * Jsonから整数値を取得する
     * @param json Jsonデータ
     * @param key  キー
     * @return 整数値
     * @throws JSONException取得に失敗すると例外が発生する
     */
    public static int optInt(JSONObject json, String key) throws JSONException {
        // -1 means absent or null, so a stored -1 cannot be told apart from a missing key. getInt
        // throws JSONException when the value cannot be read as an int.
        if (json.has(key) == false || json.isNull(key)) {
            return -1;
        } else {
            return json.getInt(key);
        }
    }

    /**
     * Jsonから浮動小数点数を取得する
     * @param json　Jsonデータ
     * @param key　キー
     * @return  浮動小数点数
     * @throws JSONException    取得に失敗すると例外が発生する
     */
    public static double optDouble(JSONObject json, String key) throws JSONException {
        if (json.has(key) == false || json.isNull(key)) {
            // NaN means absent or null. Test for it with Double.isNaN, because NaN never equals
            // itself.
            return Double.NaN;
        } else {
            return json.getDouble(key);
        }
    }

    /**
     * Jsonから真偽値を取得する
     * @param json Jsonデータ
     * @param key  キー
     * @return 真偽値
     * @throws JSONException 取得に失敗すると例外が発生する
     */
    public static boolean optBoolean(JSONObject json, String key) throws JSONException {
        if (json.has(key) == false || json.isNull(key)) {
            // An absent or null value reads as false, the same as a stored false.
            return false;
        } else {
            return json.getBoolean(key);
        }
    }

    /**
     * JsonからJsonオブジェクトを取得する
     * @param json Jsonデータ
     * @param key  キー
     * @return Jsonオブジェクト
     * @throws JSONException 取得に失敗すると例外が発生する
     */
    public static JSONObject optJSONObject(JSONObject json, String key) throws JSONException {
        if (json.has(key) == false || json.isNull(key)) {
            return null;
        } else {
            return json.getJSONObject(key);
        }
    }

    /**
     * Jsonから抜き出してきたJsonデータをJsonArrayに変換する
     * @param json Jsonデータ
     * @param key  キー
     * @return Jsonデータ
     * @throws JSONException 取得に失敗すると例外が発生する
     */
    public static JSONArray optJSONArray(JSONObject json, String key) throws JSONException {
        // An absent or null value gives null, while a value of another type makes getJSONArray
        // throw JSONException.
        if (json.has(key) == false || json.isNull(key)) {
            return null;
        } else {
            return json.getJSONArray(key);
        }
    }
}
