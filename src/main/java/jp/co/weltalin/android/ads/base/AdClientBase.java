/*
 * Holds the settings for one emergency-view ad request and turns its result into listener calls.
 * loadAd checks the INTERNET permission and a non-null unit ID. It then passes the unit ID, token,
 * user info, debug flag and entry point to AdRequestLauncher, with an AdRequestListener bound to
 * this client. That listener posts an AdLoadRunnable to the main thread, which fills memViews from
 * the response and calls loadedCallback, or calls failedCallback. Both callbacks post to the main
 * looper, so the app's listener runs on the UI thread. destroy empties the views and drops the
 * map, after which the view getters return null and the has-checks return false.
 */
package jp.co.weltalin.android.ads.base;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import java.util.Map;

import jp.co.weltalin.android.ads.YJAdRequestListener;
import jp.co.weltalin.android.ads.data.ImarkInfo;
import jp.co.weltalin.android.ads.data.YJAdSdkErrorInfo;
import jp.co.weltalin.android.ads.request.aag.AdRequestLauncher;
import jp.co.weltalin.android.ads.util.AdLogger;
import jp.co.weltalin.android.ads.util.WebViewTimerControl;

public abstract class AdClientBase {

	/** 広告ユニットID */
	protected String adUnitId;

	/** アクセストークン */
	protected String accessToken;

	/** ユーザ情報 */
	protected ImarkInfo userInfo;
	/** Contextオブジェクト */
	protected Context context;
	/** 広告取得結果通知用リスナー */
	protected YJAdRequestListener listener;
	/** 取得した広告のView */
	protected Map<String, FrameLayout> memViews = null;
	/** デバッグフラグ */
	protected boolean debug = false;
	/** エントリーポイント */
	protected String targetEntryPoint = null;

	/** 対応するAdType : EMG */
	private static final String[] supportedAdTypes = new String[] {
			"emg" };

	/**
	 * Only stores the context and unit ID. No request starts until loadAd, and the unit ID can be
	 * replaced later with setAdUnitId.
	 */
	protected AdClientBase(final Context context, final String adUnitId) {
		this.context = context;
		this.adUnitId = adUnitId;
	}

	/**
	 * 広告サーバに配信要求
	 */
	protected synchronized void loadAd() {

		AdLogger.logInfo("[ START AD REQUEST ]");

		// Checked first, so a missing permission is reported through the listener with code -1
		// before any request is launched.
		if (!checkGrantedPermission(context, Manifest.permission.INTERNET)) {
			AdLogger.logWarning("Missing permission: INTERNET");
			failedCallback(new YJAdSdkErrorInfo(
					-1,
					"Missing permission: INTERNET"));
			return;
		}

		// Read through the getter rather than the field, so a subclass overriding getAdUnitId
		// decides the ID. Only null is rejected; an empty string is passed on to the launcher.
		String adUnitId = getAdUnitId();
		if (null == adUnitId) {
			AdLogger.logWarning("Ad unit ID is null");
			failedCallback(new YJAdSdkErrorInfo(
					-1,
					"Ad unit ID is null"));
			return;
		}

		// A new listener per call ties the response to this client. The launcher gets the token,
		// user info, debug flag and entry point as they are now, so setters must run before loadAd
		// to affect this request.
		AdRequestListener requestListener = new AdRequestListener(this);
		AdRequestLauncher.launchRequest(context, adUnitId, accessToken,
				userInfo, debug, requestListener, targetEntryPoint);

	}

	/**
	 * Synchronized with loadAd. Clears the three known view slots before clearing the map.
	 * memViews is only assigned when a response is handled, so calling this before that does
	 * nothing.
	 */
	protected synchronized void destroy() {

		if (memViews != null) {
			destroyMemView("MEM");
			destroyMemView("MEM2");
			destroyMemView("MEM3");
			memViews.clear();
			memViews = null;
		}

	}

	/**
	 * 指定した種類のViewから子Viewを取り除く
	 */
	protected void destroyMemView(String materialType) {

		// Only removes the children of the frame; the frame itself stays in the map until destroy
		// clears it.
		if (memViews != null) {
			FrameLayout mem = memViews.get(materialType);
			if (mem != null) {
				mem.getChildAt(0);
				mem.removeAllViews();
			}
		}
	}

	/**
	 * 広告取得成功を通知する
	 */
	protected void loadedCallback() {

		// Posting to the main looper means onLoaded runs after this method returns.
		// LoadedCallbackRunnable checks the listener again at that point, so a listener cleared in
		// between is not called.
		if (listener != null) {
			new Handler(Looper.getMainLooper())
					.post(new LoadedCallbackRunnable(this));
		}

	}

	/**
	 * 広告取得失敗を通知する
	 */
	protected void failedCallback(final YJAdSdkErrorInfo info) {

		// Posted even when called from loadAd's own checks, so onFailed never runs inside loadAd
		// itself.
		if (listener != null) {
			new Handler(Looper.getMainLooper())
					.post(new FailedCallbackRunnable(this, info));
		}

	}

	/**
	 * 取得したY!防災情報のViewを取得するメソッド
	 * 
	 * @return MEMのView
	 */
	protected FrameLayout getMem() {
		return getViewFromEmgMap("MEM");
	}

	/**
	 * 取得したY!防災情報のViewを取得するメソッド
	 * 
	 * @return MEM2のView
	 */
	protected FrameLayout getMem2() {
		return getViewFromEmgMap("MEM2");
	}

	/**
	 * 取得したY!防災情報のViewを取得するメソッド
	 * 
	 * @return MEM3のView
	 */
	protected FrameLayout getMem3() {
		return getViewFromEmgMap("MEM3");
	}

	/**
	 * 取得したY!防災情報のViewを取得するメソッド
	 * 
	 * @return MEMのView
	 */
	protected FrameLayout getEarth() {
		// Alias for the MEM slot; getTsunami and getEmergency map to MEM2 and MEM3 the same way.
		return getMem();
	}

	/**
	 * 取得したY!防災情報のViewを取得するメソッド
	 * 
	 * @return MEM2のView
	 */
	protected FrameLayout getTsunami() {
		return getMem2();
	}

	/**
	 * 取得したY!防災情報のViewを取得するメソッド
	 * 
	 * @return MEM3のView
	 */
	protected FrameLayout getEmergency() {
		return getMem3();
	}

	/**
	 * 取得したY!防災情報のViewを取得するメソッド
	 * 
	 * @return 指定した種類のView
	 */
	protected FrameLayout getViewFromEmgMap(String materialType) {

		// Returns null both before any ad is loaded and after destroy, so callers cannot tell
		// those cases apart from a missing key.
		if (memViews == null)
			return null;

		return memViews.get(materialType);
	}

	/**
	 * MEMのViewが取得できているかを確認する
	 * 
	 * @return 取得できていればtrue
	 */
	protected boolean hasMem() {
		return getMem() != null;
	}

	/**
	 * MEM2のViewが取得できているかを確認する
	 * 
	 * @return 取得できていればtrue
	 */
	protected boolean hasMem2() {
		return getMem2() != null;
	}

	/**
	 * MEM3のViewが取得できているかを確認する
	 * 
	 * @return 取得できていればtrue
	 */
	protected boolean hasMem3() {
		return getMem3() != null;
	}

	protected String getAdUnitId() {
		return adUnitId;
	}

	/**
	 * 広告ID(広告ユニットID)を設定する
	 * 
	 * @param adUnitId
	 *            広告ID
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
	 * @param accessToken
	 *            アクセストークン
	 */
	protected void setAccessToken(String accessToken) {
		// Passing null, as clearAccessToken does, makes later loadAd calls hand null to the
		// launcher as the token.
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
	 * @param age
	 *            年齢
	 */
	protected void setUserAge(String age) {
		// userInfo is created by the first user setter. If no setter is called it stays null, and
		// loadAd passes null to the launcher.
		if (userInfo == null) {
			userInfo = new ImarkInfo();
		}
		// The age goes into ImarkInfo through setImageUrl; setUserGender and setUserArea use
		// setText and setOptoutUrl on the same object.
		userInfo.setImageUrl(age);
		AdLogger.logInfo("Set User Age : " + age);
	}

	/**
	 * ユーザの性別を設定する
	 * 
	 * @param gender
	 *            性別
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
	 * @param area
	 *            地域
	 */
	protected void setUserArea(String area) {
		if (userInfo == null) {
			userInfo = new ImarkInfo();
		}
		userInfo.setOptoutUrl(area);
		AdLogger.logInfo("Set User Area : " + area);
	}

	/**
	 * デバッグフラグを取得。
	 * 
	 * @return デバッグフラグ
	 */
	protected boolean isDebug() {
		return debug;
	}

	/**
	 * デバッグフラグを設定する。
	 * 
	 * @param debug
	 *            デバッグフラグ
	 */
	protected void setDebug(boolean debug) {
		this.debug = debug;
		AdLogger.logInfo("Set Debug : " + this.debug);
	}

	/**
	 * {@link YJAdRequestListener}を取得する
	 * 
	 * @return 広告結果の受け取りリスナー
	 */
	protected YJAdRequestListener getYJAdRequestListener() {
		return listener;
	}

	/**
	 * {@link YJAdRequestListener}を登録する。
	 * 
	 * @param listener
	 *            {@link YJAdRequestListener}
	 */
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
	 * @param targetEntryPoint
	 *            ターゲットエントリーポイント
	 */
	protected void setTargetEntryPoint(String targetEntryPoint) {
		this.targetEntryPoint = targetEntryPoint;
	}

	/**
	 * The flag is read from WebViewTimerControl through a static call, not from a field of this
	 * client, so no instance holds its own copy.
	 */
	protected synchronized boolean getNeedWebViewResumeTimers() {
		return WebViewTimerControl.getTimersEnabled();
	}

	/**
	 * WebViewのタイマー再開を行うか否かのフラグを設定する
	 * 
	 * @param isNeedResume
	 *            フラグ
	 */
	protected synchronized void setNeedWebViewResumeTimers(boolean isNeedResume) {

		WebViewTimerControl.setTimersEnabled(isNeedResume);

		AdLogger.logInfo("Set ResumeTimers Flag : " + isNeedResume);
	}

	/** アプリ内ブラウザ機能を利用するためのIntent */
	protected Intent inAppBrowserIntent = null;
	/** Intent Extra名 */
	protected String inAppBrowserExtraName = null;

	/**
	 * アプリ内ブラウザ機能を利用するためのIntentを取得する
	 * 
	 * @return アプリ内ブラウザ機能を利用するためのIntent
	 */
	protected Intent getInAppBrowserIntent() {
		return inAppBrowserIntent;
	}

	/**
	 * アプリ内ブラウザ機能のIntentを登録する。
	 * 
	 * @param intent
	 *            アプリ内ブラウザ機能を利用するためのIntent
	 */
	protected void setInAppBrowserIntent(Intent intent) {
		// AdLoadRunnable reads this when it builds the views, so it must be set before the
		// response is handled to apply to that load.
		this.inAppBrowserIntent = intent;
	}

	/**
	 * Intentのエキストラ値を取得する
	 * 
	 * @return Intent Extra名
	 */
	protected String getInAppBrowserExtraName() {
		return inAppBrowserExtraName;
	}

	/**
	 * Intentの引数名を設定する
	 * 
	 * @param extraName
	 *            Intent Extra名
	 */
	protected void setInAppBrowserExtraName(String extraName) {
		this.inAppBrowserExtraName = extraName;
	}

	/**
	 * Intentを設定する。
	 * 
	 * @param intent
	 *            アプリ内ブラウザ機能を利用するためのIntent
	 */
	protected void setInAppBrowser(Intent intent) {
		// Sets only the Intent; the extra name keeps its previous value, which is null unless it
		// was set.
		setInAppBrowserIntent(intent);
	}

	/**
	 * Intentとその引数名を設定する。
	 * 
	 * @param intent
	 *            アプリ内ブラウザ機能を利用するためのIntent
	 * @param extraName
	 *            Intent Extra名
	 */
	protected void setInAppBrowser(Intent intent, String extraName) {
		setInAppBrowserIntent(intent);
		setInAppBrowserExtraName(extraName);
	}

	// ----------------------------------- static
	// ---------------------------------------------
	/**
	 * パーミッションの付与状態を確存在確認するユーティリティ
	 * 
	 * @param context
	 *            実行時の {@link Context}
	 * @param permission
	 *            付与の必要なパーミッション
	 * @return 状態 true: 付与済み／ false : 未付与
	 */
	protected static boolean checkGrantedPermission(Context context,
			String permission) {
		boolean result = true;

		// Any result other than PERMISSION_GRANTED gives false. checkCallingOrSelfPermission
		// covers the calling process during an IPC call, and this app otherwise.
		if (PackageManager.PERMISSION_GRANTED != context
				.checkCallingOrSelfPermission(permission)) {
			result = false;
		}
		return result;
	}

	/**
	 * 広告タイプがEMGかを確認するユーティリティ
	 * 
	 * @param adType
	 *            広告タイプ
	 * @return サポートしている広告タイプの場合にtrue
	 */
	protected static boolean isSupportAdType(String adType) {
		boolean result = false;
		// Exact, case-sensitive match: "emg" passes, while "EMG", "" and null give false. The
		// isEmpty guard keeps null away from equals.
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

}
