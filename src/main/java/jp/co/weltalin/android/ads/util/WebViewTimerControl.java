package jp.co.weltalin.android.ads.util;

import android.webkit.WebView;

/**
 * WebView Timerの状態を保持するクラス
 * 複数のインスタンスで1つの値を共有する
 */
public class WebViewTimerControl {

    /**
     * One flag is shared by all instances, and the synchronized methods below read and write it
     * under the class lock.
     */
    public static boolean timersEnabled = false;

    /**
     * WebView Timerの現在状態を取得する
     *
     * @return WebView Timerの状態
     */
    public synchronized static boolean getTimersEnabled() {
        return timersEnabled;
    }

    /**
     * WebView Timerの状態を変更する
     *
     * @param enabled WebView Timerの状態
     */
    public synchronized static void setTimersEnabled(boolean enabled) {
        timersEnabled = enabled;
    }

    /**
     * WebView Timerが有効な場合のみタイマーを再開する
     *
     * @param view 対象のWebView
     */
    public synchronized static void resumeWebViewTimers(WebView view) {
        // While the flag is false, timers stay paused. resumeTimers acts on all WebViews in the
        // process, not just this one.
        if (timersEnabled) {
            view.resumeTimers();
        }
    }
}
