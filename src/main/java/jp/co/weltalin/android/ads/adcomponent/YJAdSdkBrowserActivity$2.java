package jp.co.weltalin.android.ads.adcomponent;

import android.view.MotionEvent;
import android.view.View;

class YJAdSdkBrowserActivity$2 implements View.OnTouchListener {
    YJAdSdkBrowserActivity$2(YJAdSdkBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent) {
        // Action 0 is ACTION_DOWN and 1 is ACTION_UP; any other action leaves the image unchanged.
        if (motionevent.getAction() == 0) {
            activity.closeButton.setImageBitmap(activity.closePressedBitmap);
        } else if (motionevent.getAction() == 1) {
            activity.closeButton.setImageBitmap(activity.closeBitmap);
        }
        // Returning false lets the click listener still receive the touch.
        return false;
    }

    final YJAdSdkBrowserActivity activity;
}
