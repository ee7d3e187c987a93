package jp.co.weltalin.android.ads.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 広告のリンク先を開くクラス
 */
public class IntentLauncher {

    /**
     * ACTION_VIEW でURLを開く
     */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 呼び出し元が指定した Intent でURLを開く. URL は extraKey が null ならデータとして,
     * そうでなければその extra として渡す. Intent が無いか起動できない場合は ACTION_VIEW で開く.
     */
    public static void launch(Context context, String url, Intent intent, String extraKey) {
        if (intent == null) {
            openUrl(context, url);
            return;
        }
        if (extraKey == null) {
            intent.setData(Uri.parse(url));
        } else {
            intent.putExtra(extraKey, url);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AdLogger.logWarning("Failed to launch intent : " + e);
            openUrl(context, url);
        }
    }
}
