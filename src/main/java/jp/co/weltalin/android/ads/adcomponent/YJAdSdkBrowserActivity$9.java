package jp.co.weltalin.android.ads.adcomponent;

import android.view.MotionEvent;
import android.view.View;

class YJAdSdkBrowserActivity$9 implements View.OnTouchListener {
    YJAdSdkBrowserActivity$9(YJAdSdkBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent) {
        // The image set is chosen from isLoading at each event, so down and up can use different
        // sets if loading changes in between.
        if (activity.isLoading) {
            if (motionevent.getAction() == 0) {
                activity.reloadButton.setImageBitmap(activity.stopPressedBitmap);
            } else if (motionevent.getAction() == 1) {
                activity.reloadButton.setImageBitmap(activity.stopBitmap);
            }
        } else {
            if (motionevent.getAction() == 0) {
                activity.reloadButton.setImageBitmap(activity.reloadPressedBitmap);
            } else if (motionevent.getAction() == 1) {
                activity.reloadButton.setImageBitmap(activity.reloadBitmap);
            }
        }
        // Returning false leaves the click to the reload button's listener.
        return false;
    }

    final YJAdSdkBrowserActivity activity;
}
