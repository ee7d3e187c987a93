// Stand-in for the i-mobile ad SDK listener: callbacks with empty bodies that callers override.
package jp.co.imobile.sdkads.android;

import android.graphics.Bitmap;

import java.util.List;

public abstract class ImobileSdkAdListener {

    public void onNativeAdDataReciveCompleted(List<ImobileSdkAdsNativeAdData> dataList) {
    }

    public void onFailed(FailNotificationReason reason) {
    }

    public void onAdCliclkCompleted() {
    }

    public void onNativeAdImageReciveCompleted(Bitmap bitmap) {
    }
}
