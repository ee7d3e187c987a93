/*
 * Turns a native ad response into the client's ad list on the main thread. Unsupported types and
 * unparsable JSON go to failedCallback. Otherwise it records the type and cookie, sorts the ads,
 * and reports advertised apps that are already installed to the install-check URL. For
 * appli_native, it also removes installed apps from the list. Each run ends in one of three
 * listener outcomes: failure, no available ad, or loaded with a fresh iterator.
 */
package jp.co.weltalin.android.ads.base;

import android.text.TextUtils;

import java.util.List;

import jp.co.weltalin.android.ads.data.YJAdSdkErrorInfo;
import jp.co.weltalin.android.ads.data.YJNativeAdData;
import jp.co.weltalin.android.ads.parser.NativeAdParser;
import jp.co.weltalin.android.ads.request.aag.AdResponse;
import jp.co.weltalin.android.ads.request.installcheck.InstallCheckBeacon;
import jp.co.weltalin.android.ads.util.AdLogger;
import jp.co.weltalin.android.ads.util.AdPackageExtractor;
import jp.co.weltalin.android.ads.util.AppInstallChecker;

class NativeAdLoadRunnable implements Runnable {
    final NativeAdRequestListener requestListener;
    final AdResponse response;
    NativeAdLoadRunnable(NativeAdRequestListener requestListener, AdResponse response){
        this.requestListener = requestListener;
        this.response = response;
    }

    @Override
    public void run() {
        String adType = response.getAdType();
        // Checked first, so an unknown or null type never reaches the parser.
        if (!NativeAdClientBase.isSupportAdType(adType)) {
            final String message = "YJNativeAdClient does not support this AdType : "
                    + ((adType == null) ? "null" : adType);
            AdLogger.logWarning(message);
            requestListener.client.failedCallback(new YJAdSdkErrorInfo(
                    -1, message));
        } else {
            final List<YJNativeAdData> ads = NativeAdParser.parseNativeAds(response);
            // Null means parsing failed. An empty list is not a failure: it goes on to
            // loadedCallback with nothing to iterate.
            if (ads == null) {
                final String message = "Failed to parse AD JSON";
                AdLogger.logWarning(message);
                requestListener.client.failedCallback(new YJAdSdkErrorInfo(
                        -1, message));
            } else {
                //
                // 配信された広告のタイプを保持しておく
                //
                requestListener.client.setAdType(response.getAdType());

                //
                // クッキーを保持しておく
                //
                NativeAdClientBase.setBCookie(response.getInstallCheckValue());

                //
                // 広告を並べ替える
                //
                requestListener.client.sort(ads);

                //
                // appli_nativeの場合、インストール済みパッケージリストをクリアしておく。
                //
                if (adType.equals("appli_native")) {
                    // Runs before findInstalledPackages and filterInstalledAds below, so anything
                    // AppInstallChecker kept from an earlier appli_native response is cleared
                    // first.
                    AppInstallChecker.clearInstalledPackages();
                }

                //
                // 広告に含まれるパッケージ名どれかがインストールされているかをチェックする。
                //
                final String installCheckUrl = response.getInstallCheckUrl();
                // With no install-check URL nothing is reported, but the appli_native filtering
                // below still runs.
                if (!TextUtils.isEmpty(installCheckUrl)) {
                    List<String> packageNames = AdPackageExtractor.extractAdPackageNames(ads);
                    // 広告含むパッケージ名のうち、既にインストール済みのパッケージ名を探す
                    List<String> installedPackageNames = AppInstallChecker.findInstalledPackages(
                            requestListener.client.context, packageNames);
                    // Only the installed names are sent. For example, if the ads name three
                    // packages and one is installed, the beacon carries that one name.
                    if (installedPackageNames.size() > 0) {
                        // 既にインストールされたパッケージがある場合はレポーティング。
                        InstallCheckBeacon.send(requestListener.client.context, installCheckUrl, installedPackageNames);
                    } else {
                        AdLogger.logInfo("All apps are not installed");
                    }
                }

                //
                // appli_nativeの場合、インストール済みアプリを広告リストから除外する
                //
                if (requestListener.client.isAppliNative(response)) {
                    requestListener.client.adList = AppInstallChecker.filterInstalledAds(requestListener.client.context, ads);
                    // Both sizes are checked, so a response that was empty to begin with counts as
                    // loaded, while one emptied by filtering counts as having no available ad.
                    if (requestListener.client.adList.size() == 0 && ads.size() > 0) {
                        // 広告は全て除外されたので、広告が存在しないのと同等の挙動をとる
                        requestListener.client.notExistAvailableAdCallback();
                        // Returns without creating an iterator and without calling loadedCallback.
                        return;
                    }
                } else {
                    requestListener.client.adList = ads;
                }
                // A new iterator is made for each load, so next starts again from the first sorted
                // ad.
                requestListener.client.adIterator = requestListener.client.adList.iterator();
                requestListener.client.loadedCallback();
            }
        }
    }
}
