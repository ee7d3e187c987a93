package jp.co.weltalin.android.ads;

import jp.co.weltalin.android.ads.data.YJAdSdkErrorInfo;

/**
 * 広告取得結果の通知を受けるリスナー. どのメソッドもメインスレッドで呼ばれる.
 */
public interface YJAdRequestListener {

    /** 広告の取得に成功した */
    void onLoaded();

    /** 配信された広告がすべてインストール済みのアプリのものだった */
    void onNotExistAvailableAd();

    /** 広告の取得に失敗した */
    void onFailed(YJAdSdkErrorInfo errorInfo);
}
