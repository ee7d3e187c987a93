package jp.co.weltalin.android.ads;

import android.content.Context;

import jp.co.weltalin.android.ads.base.NativeAdClientBase;
import jp.co.weltalin.android.ads.data.YJNativeAdData;

/**
 * ネイティブ広告のクライアント. loadAd の結果はリスナーに通知され, 成功後は hasNext と next で
 * 広告を一件ずつ取り出す (next のたびにインプレッションビーコンを送る).
 */
public class YJNativeAdClient extends NativeAdClientBase {

    public YJNativeAdClient(Context context, String adUnitId) {
        super(context, adUnitId);
    }

    @Override
    public synchronized void loadAd() {
        super.loadAd();
    }

    @Override
    public synchronized void destroy() {
        super.destroy();
    }

    @Override
    public boolean hasNext() {
        return super.hasNext();
    }

    @Override
    public YJNativeAdData next() {
        return super.next();
    }

    @Override
    public void setYJAdRequestListener(YJAdRequestListener listener) {
        super.setYJAdRequestListener(listener);
    }

    @Override
    public void setAccessToken(String accessToken) {
        super.setAccessToken(accessToken);
    }

    @Override
    public void setDebug(boolean debug) {
        super.setDebug(debug);
    }
}
