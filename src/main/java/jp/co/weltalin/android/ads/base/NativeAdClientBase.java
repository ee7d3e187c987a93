/*
 * Holds the settings for a native ad request and the list of ads it returns, handing them out one
 * at a time. loadAd checks the INTERNET permission and unit ID, then launches a request with a
 * NativeAdRequestListener. On the main thread, NativeAdLoadRunnable parses, sorts and filters the
 * response, fills adType, adList and adIterator, and stores the static bCookie. next walks the
 * iterator and sends each ad's impression beacon as the ad is taken. Listener calls are posted to
 * the main looper, and destroy drops the list and iterator so that hasNext becomes false.
 */
package jp.co.weltalin.android.ads.base;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import jp.co.weltalin.android.ads.YJAdRequestListener;
import jp.co.weltalin.android.ads.data.ImarkInfo;
import jp.co.weltalin.android.ads.data.StringHolder;
import jp.co.weltalin.android.ads.data.YJAdSdkErrorInfo;
import jp.co.weltalin.android.ads.data.YJNativeAdData;
import jp.co.weltalin.android.ads.request.aag.AdRequestLauncher;
import jp.co.weltalin.android.ads.request.aag.AdResponse;
import jp.co.weltalin.android.ads.request.imps.ImpsBeacon;
import jp.co.weltalin.android.ads.util.AdBrowserLauncher;
import jp.co.weltalin.android.ads.util.AdLogger;

public abstract class NativeAdClientBase {
    /** 広告リクエストを受け取る広告ユニットID */
    protected String adUnitId;

    /** アクセストークン */
    protected String accessToken;

    /** ユーザ情報 */
    protected ImarkInfo userInfo;
    /** Contextオブジェクト */
    protected Context context;
    /** 広告取得結果通知用リスナー */
    protected YJAdRequestListener listener;
    /** 配信を受けた広告情報リスト */
    protected List<YJNativeAdData> adList;
    /** 配信を受けた広告リストのIterator */
    protected Iterator<YJNativeAdData> adIterator;
    /** デバッグフラグ */
    protected boolean debug = false;
    /** エントリーポイント */
    protected String targetEntryPoint = null;

    /**
     * The exact strings accepted by isSupportAdType; sort and isAppliNative compare against the
     * same strings.
     */
    private static final String[] supportedAdTypes = new String[] {
            "ydn_native", "appli_native" };
    /**
     * Static, so one value is shared by all clients and replaced by the most recent setBCookie
     * call. It is null until setBCookie is first called.
     */
    protected static StringHolder bCookie = null;
    /**
     * Set from the response before sort runs, because sort picks its comparator from this value.
     */
    protected String adType;

    protected NativeAdClientBase(final Context context, final String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    protected synchronized void loadAd() {

        AdLogger.logInfo("[ START AD REQUEST ]");

        if (!checkGrantedPermission(context, Manifest.permission.INTERNET)) {
            AdLogger.logWarning("Missing permission: INTERNET");
            failedCallback(new YJAdSdkErrorInfo(
                    -1,
                    "Missing permission: INTERNET"));
            return;
        }

        // Read through the getter so a subclass override decides the ID; only null is rejected.
        String adUnitId = getAdUnitId();
        if (null == adUnitId) {
            AdLogger.logWarning("Ad unit ID is null");
            failedCallback(new YJAdSdkErrorInfo(
                    -1,
                    "Ad unit ID is null"));
            return;
        }

        // The launcher gets the token, user info, debug flag and entry point as they are now, so
        // setters must run before loadAd.
        NativeAdRequestListener requestListener = new NativeAdRequestListener(this);
        AdRequestLauncher.launchRequest(context, adUnitId, accessToken, userInfo, debug,
                requestListener, targetEntryPoint);

    }

    /**
     * Synchronized with loadAd. After it runs, hasNext returns false and next returns null.
     */
    protected synchronized void destroy() {

        if (adIterator != null) {
            adIterator = null;
        }

        if (adList != null) {
            adList.clear();
            adList = null;
        }
    }

    /**
     * 次の広告があるか否か。
     *
     * @return 次があればtrue
     */
    protected boolean hasNext() {
        // False before any ad is loaded, after destroy, and once every ad has been taken.
        return adIterator != null && adIterator.hasNext();
    }
    /**
     * 次の広告を取得する。Iteratorがない場合nullを返す。
     *
     * @return 次の広告
     */
    protected YJNativeAdData next() {

        YJNativeAdData ad = null;

        // インプレッションビーコンを送信する
        if (adIterator != null) {
            // Iterator.next throws when no ads remain, so callers check hasNext first. With no
            // iterator at all, the method returns null instead.
            ad = adIterator.next();
            final String impsUrl = ad.getImpsUrl();
            // The beacon is sent as each ad is taken. An ad without an impsUrl is still returned;
            // the missing URL is only logged.
            if (impsUrl != null) {
                ImpsBeacon.send(context, impsUrl, null);
            } else {
                AdLogger.logInfo("imps_url does not exist");
            }
        }

        return ad;
    }


    protected boolean isAppliNative(AdResponse response) {
        // Reads the type from the response rather than the stored adType, so it gives the right
        // answer regardless of whether setAdType has run.
        return response.getAdType() != null && response.getAdType().equals("appli_native");
    }
    /**
     * 広告取得成功を通知する
     */
    protected void loadedCallback() {

        if (listener != null) {
            new Handler(Looper.getMainLooper())
                    .post(new NativeLoadedCallbackRunnable(this));
        }

    }
    /**
     * インストール済みの広告を配信しなかった場合に呼ばれる。
     */
    protected void notExistAvailableAdCallback() {
        // Used when a response had ads but every one was filtered out; this is a third outcome,
        // apart from loaded and failed.
        if (listener != null) {
            new Handler(Looper.getMainLooper())
                    .post(new NotExistAvailableAdRunnable(this));
        }

    }

    /**
     * 広告取得失敗を通知する
     */
    protected void failedCallback(final YJAdSdkErrorInfo info) {

        // Posted to the main looper, so onFailed runs after this method returns, even when called
        // from inside loadAd.
        if (listener != null) {
            new Handler(Looper.getMainLooper())
                    .post(new NativeFailedCallbackRunnable(this, info));
        }

    }

    protected String getAdUnitId() {
        return adUnitId;
    }

    /**
     * 広告ID(広告ユニットID)を設定する
     *
     * @param adUnitId 広告ユニットID
     */
    protected void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
        AdLogger.logInfo("Set AdUnitID : " + this.adUnitId);
    }

    protected String getAccessToken() {
        return accessToken;
    }

    /**
     * アクセストークンをセットする。
     *
     * @param accessToken アクセストークン
     */
    protected void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        // トークンの値そのものはログに出さない
        AdLogger.logInfo("Set AccessToken : " + (this.accessToken == null ? "null" : "****"));
    }

    /**
     * アクセストークンを削除する。
     */
    protected void clearAccessToken() {
        setAccessToken(null);
    }


    /**
     * ユーザの年齢を設定する
     *
     * @param age 年齢
     */
    protected void setUserAge(String age) {
        // userInfo is created by the first user setter and otherwise stays null when passed to the
        // launcher.
        if (userInfo == null) {
            userInfo = new ImarkInfo();
        }
        userInfo.setImageUrl(age);
        AdLogger.logInfo("Set User Age : " + age);
    }

    /**
     * ユーザの性別を設定する
     *
     * @param gender 性別
     */
    protected void setUserGender(String gender) {
        if (userInfo == null) {
            userInfo = new ImarkInfo();
        }
        userInfo.setText(gender);
        AdLogger.logInfo("Set User Gender : " + gender);
    }

    /**
     * ユーザーの居住地情報を設定する
     *
     * @param area 地域
     */
    protected void setUserArea(String area) {
        if (userInfo == null) {
            userInfo = new ImarkInfo();
        }
        userInfo.setOptoutUrl(area);
        AdLogger.logInfo("Set User Area : " + area);
    }


    protected boolean isDebug() {
        return debug;
    }

    /**
     * デバッグフラグを設定する。
     *
     * @param debug デバッグフラグ
     */
    protected void setDebug(boolean debug) {
        this.debug = debug;
        AdLogger.logInfo("Set Debug : " + this.debug);
    }


    /**
     * 配信された広告のタイプを取得する。
     *
     * @return 広告タイプ
     */
    protected String getAdType() {
        return adType;
    }

    /**
     * 配信された広告のタイプを設定する。
     *
     * @param adType 広告タイプ
     */
    protected void setAdType(String adType) {
        this.adType = adType;
    }

    // ----------------------------------- static ---------------------------------------------
    /**
     * パーミッションの付与状態を確存在確認するユーティリティ
     *
     * @param context    実行時の {@link Context}
     * @param permission 付与の必要なパーミッション
     * @return 状態 true: 付与済み／ false : 未付与
     *
     */
    protected static boolean checkGrantedPermission(final Context context, final String permission) {
        boolean result = true;

        // Any result other than PERMISSION_GRANTED gives false.
        if (PackageManager.PERMISSION_GRANTED != context.checkCallingOrSelfPermission(permission)) {
            result = false;
        }
        return result;
    }

    /**
     * 広告タイプがYDNまたはアプリ広告かを確認するユーティリティ。
     *
     * @param adType 広告タイプ
     * @return サポートしている広告タイプの場合にtrue
     */
    protected static boolean isSupportAdType(final String adType) {
        boolean result = false;
        // Exact match, e.g. "ydn_native" passes, but "emg" fails here even though AdClientBase
        // accepts it. Null and empty strings give false.
        if (!TextUtils.isEmpty(adType)) {
            for (String t : supportedAdTypes) {
                if (adType.equals(t)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }
    /**
     * 保持しているクッキーを取得する。
     *
     * @return クッキー
     */
    protected synchronized static String getBCookie() {
        // Uses the class-level lock that setBCookie also takes.
        return bCookie.getValue();
    }

    /**
     * クッキーを設定する。
     *
     * @param cookie クッキー
     */
    protected synchronized static void setBCookie(String cookie) {
        // Wraps the value in a new holder on every call rather than changing the old holder.
        bCookie = new StringHolder(cookie);
    }
    protected static void startAdSdkBrowserActivity(Context context, final String url) {
        // Passes the cookie kept from the last parsed response to the browser launcher, along with
        // the URL.
        AdBrowserLauncher.launchBrowser(context, url, getBCookie());
    }

    protected YJAdRequestListener getYJAdRequestListener() {
        return listener;
    }
    protected void setYJAdRequestListener(YJAdRequestListener listener) {
        this.listener = listener;
    }

    /**
     * ターゲットエントリーポイントを取得する。
     *
     * @return ターゲットエントリーポイント
     */
    protected String getTargetEntryPoint() {
        return targetEntryPoint;
    }

    /**
     * 表示する広告のエントリーポイント値を指定する。
     *
     * @param targetEntryPoint ターゲットエントリーポイント
     */
    protected void setTargetEntryPoint(String targetEntryPoint) {
        this.targetEntryPoint = targetEntryPoint;
    }

    protected void sort(List<YJNativeAdData> ads) {
        // appli_native ads sort by order and ydn_native ads by rank, both ascending; any other
        // type leaves the list unchanged. Collections.sort is stable, so ads with equal keys keep
        // their response order, e.g. ranks 2, 1, 2 become 1, 2, 2.
        if (getAdType().equals("appli_native")) {
            Collections.sort(ads, new AppliOrderComparator(this));
        } else if (getAdType().equals("ydn_native")) {
            Collections.sort(ads, new YdnRankComparator(this));
        }
    }
}
