// Stand-in for the i-mobile ad SDK's native ad data. The stand-in SDK never fills, so none is made.
package jp.co.imobile.sdkads.android;

import android.os.Handler;
import android.view.View;

public abstract class ImobileSdkAdsNativeAdData {

    public abstract String getTitle();

    public abstract String getDescription();

    public abstract void getAdImage(Handler handler, ImobileSdkAdListener listener);

    public abstract void setClickEvent(View view);
}
