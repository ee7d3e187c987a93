package jp.co.weltalin.android.ads.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import jp.co.weltalin.android.ads.data.AdHost;

/**
 * アプリ広告のクリック時に, マーケットを起動してよいかを確認するダイアログを出すクラス
 */
public class AppMarketLauncher {

    /**
     * ダイアログを出せるホストか (有効で, 終了していない Activity か Fragment の Activity を持つ)
     */
    public static boolean canShow(AdHost host) {
        Activity activity = getActivity(host);
        return host != null && host.isEnabled() && activity != null && !activity.isFinishing();
    }

    /**
     * 確認ダイアログを出し, OK ならURLを開く (IntentLauncher.launch と同じ規則)
     */
    public static void show(AdHost host, final String url, final Intent intent, final String extraKey) {
        final Activity activity = getActivity(host);
        if (activity == null) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage("アプリマーケットを起動します。")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        IntentLauncher.launch(activity, url, intent, extraKey);
                    }
                })
                .setNegativeButton("キャンセル", null)
                .show();
    }

    private static Activity getActivity(AdHost host) {
        if (host == null) {
            return null;
        }
        if (host.getActivity() != null) {
            return host.getActivity();
        }
        return host.getFragment() == null ? null : host.getFragment().getActivity();
    }
}
