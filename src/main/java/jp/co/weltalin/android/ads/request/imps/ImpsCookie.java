package jp.co.weltalin.android.ads.request.imps;

import java.util.HashMap;

/**
 * インプレッションビーコンに付けるクッキー: B (インストールチェック値), YC, TC. null の値は付けない.
 */
public class ImpsCookie {

    private final String installCheck;
    private final String yc;
    private final String tc;

    public ImpsCookie(String installCheck, String yc, String tc) {
        this.installCheck = installCheck;
        this.yc = yc;
        this.tc = tc;
    }

    public HashMap<String, String> toMap() {
        HashMap<String, String> map = new HashMap<String, String>();
        if (installCheck != null) {
            map.put("B", installCheck);
        }
        if (yc != null) {
            map.put("YC", yc);
        }
        if (tc != null) {
            map.put("TC", tc);
        }
        return map;
    }
}
