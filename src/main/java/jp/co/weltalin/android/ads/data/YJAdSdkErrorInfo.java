package jp.co.weltalin.android.ads.data;

/**
 * 広告取得失敗の情報. コードは -1 が SDK 内部のエラー.
 */
public class YJAdSdkErrorInfo {

    private final int code;
    private final String message;

    public YJAdSdkErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "YJAdSdkErrorInfo[" + code + "] " + message;
    }
}
