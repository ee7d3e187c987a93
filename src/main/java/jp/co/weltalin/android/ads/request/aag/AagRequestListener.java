package jp.co.weltalin.android.ads.request.aag;

/**
 * 広告リクエストの結果を受け取る. どちらもワーカースレッドから呼ばれる.
 */
public interface AagRequestListener {

    void onResponse(AdResponse response);

    void onError();
}
