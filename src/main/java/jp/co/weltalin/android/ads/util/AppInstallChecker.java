/*
 * Tells whether apps are installed by comparing package names against a static cache of installed
 * application package names. The PackageManager fills the cache on the first query after start or
 * after clearInstalledPackages, and every later query reuses it. Apps added or removed after that
 * are not seen until the cache is cleared or reloaded. The three queries keep installed names,
 * drop ads for installed apps, or pick the first banner whose app is missing. All public methods
 * lock the class, so a reload cannot run while another query reads the list.
 */
package jp.co.weltalin.android.ads.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.ads.data.AppliBannerData;
import jp.co.weltalin.android.ads.data.YJNativeAdData;

/**
 * アプリインストールチェックを行うクラス
 */
public class AppInstallChecker {

    // インストール済みのアプリのパッケージ名一覧を保持する
    private static List<String> installedPackageNames = null;

    /**
     * インストール済みアプリのパッケージ名をキャッシュに読み込む
     *
     * @param context Context
     */
    public synchronized static void loadInstalledPackages(Context context) {
        // Flags 0 requests the installed application list with no extra data.
        List<ApplicationInfo> installed = queryInstalledApplications(context);
        List<String> packageNames = new ArrayList<String>();
        for (ApplicationInfo info : installed) {
            packageNames.add(info.packageName);
        }
        // The list is fully built before it is assigned, so the field holds either the old cache
        // or the complete new one.
        installedPackageNames = packageNames;
    }

    /**
     * インストール済みアプリのパッケージ名キャッシュをクリア
     */
    public synchronized static void clearInstalledPackages() {
        installedPackageNames = null;
    }

    /**
     * 渡されたpackage_nameからインストール済みのパッケージだけを返す
     *
     * @param context       Context
     * @param packageNames  パッケージ名リスト
     * @return インストール済みのパッケージ名リスト
     */
    public synchronized static List<String> findInstalledPackages(Context context, List<String> packageNames) {
        // インストールアプリ情報が未取得なら読み込む
        if (installedPackageNames == null) {
            // Loads the cache on first use; calling the synchronized loader here works because the
            // class lock is reentrant.
            loadInstalledPackages(context);
        }

        AdLogger.logInfo("[ INSTALL CHECK ]");

        List<String> result = new ArrayList<String>();
        for (String packageName : packageNames) {
            // Empty or null names are logged and left out of the result.
            if (TextUtils.isEmpty(packageName)) {
                AdLogger.logWarning("package_name is null");
                continue;
            }
            // Example: names [a, "", b] with only b installed return [b].
            if (isInstalled(packageName)) {
                result.add(packageName);
                AdLogger.logInfo("o " + packageName);
            } else {
                AdLogger.logInfo("x " + packageName);
            }
        }
        return result;
    }

    /**
     * 渡されたYJNativeAdDataの中からインストールしていないアプリの広告のみ返す
     * @param context   コンテキスト
     * @param ads       YJNativeAdDataのリスト
     * @return  インストールしていない広告リスト
     */
    public synchronized static List<YJNativeAdData> filterInstalledAds(Context context, List<YJNativeAdData> ads) {

        // インストールアプリ情報が未取得なら読み込む
        if (installedPackageNames == null) {
            loadInstalledPackages(context);
        }

        AdLogger.logInfo("[ INSTALL CHECK ]");

        List<YJNativeAdData> result = new ArrayList<YJNativeAdData>();
        for (YJNativeAdData datum : ads) {
            // Null entries are dropped, but ads with no package name are kept because they cannot
            // be matched against the cache.
            if (datum == null) continue;
            String packageName = datum.getPackageName();
            if (TextUtils.isEmpty(packageName)) {
                AdLogger.logWarning("package_name is null");
                result.add(datum);
                continue;
            }
            // Example: ads for installed a, missing b and nameless c return [b, c] in input order.
            if (isInstalled(datum.getPackageName())) {
                AdLogger.logInfo("o " + packageName);
            } else {
                result.add(datum);
                AdLogger.logInfo("x " + packageName);
            }
        }
        return result;
    }

    /**
     * 広告リストからインストールされていないアプリの広告を1件選ぶ
     *
     * @param context Context
     * @param adList  広告リスト
     * @return 選ばれた広告。該当するものがなければnull
     */
    public synchronized static AppliBannerData selectUninstalledItem(Context context, List<AppliBannerData> adList) {
        AppliBannerData result = null;

        AdLogger.logInfo("[ START INSTALL CHECK ]");

        // インストールアプリ情報が未取得なら読み込む
        if (installedPackageNames == null) {
            loadInstalledPackages(context);
        }

        AdLogger.logInfo("[ INSTALL CHECK ]");
        // "isad"の広告のうち、パッケージ名が空のもの、または未インストールのものを最初の1件選ぶ
        for (int i = 0; i < adList.size(); i++) {
            AppliBannerData data = adList.get(i);
            // Only entries whose status is "isad" are candidates; getStatus must not return null
            // here.
            if (data.getStatus().equals("isad")) {
                String packageName = data.getClickUrl();
                // An empty package name counts as selectable, so such an entry wins if it comes
                // first.
                if (TextUtils.isEmpty(packageName)) {
                    AdLogger.logWarning("package_name is null");
                    result = data;
                    break;
                }
                if (!isInstalled(packageName)) {
                    result = data;
                    AdLogger.logInfo("Selected : " + packageName);
                    break;
                }
            }
        }
        // Logged only when the list was non-empty and nothing was picked; an empty list returns
        // null without this log.
        if (result == null && adList.size() >= 1) {
            AdLogger.logInfo("All app is installed");
        }
        return result;
    }

    /**
     * アプリがインストールされているか確認
     *
     * @param packageName パッケージ名
     * @return インストールされていればtrue、そうでなければfalse
     */
    private static boolean isInstalled(String packageName) {
        // Linear search of the cached list; the cache must be loaded first or this throws
        // NullPointerException, and each caller here loads it beforehand.
        return installedPackageNames.contains(packageName);
    }

    /**
     * インストール済みアプリを取得
     *
     * @param context Context
     * @return インストール済みアプリリスト
     */
    private static List<ApplicationInfo> queryInstalledApplications(Context context) {
        return context.getPackageManager().getInstalledApplications(0);
    }
}
