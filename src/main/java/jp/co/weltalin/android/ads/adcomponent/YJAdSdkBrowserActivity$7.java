package jp.co.weltalin.android.ads.adcomponent;

import android.view.MotionEvent;
import android.view.View;

class YJAdSdkBrowserActivity$7 implements View.OnTouchListener {
    YJAdSdkBrowserActivity$7(YJAdSdkBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent) {
        // ACTION_DOWN (0) swaps in the pressed image, and ACTION_UP (1) restores it; other actions
        // are ignored.
        if (motionevent.getAction() == 0) {
            activity.forwardButton.setImageBitmap(activity.forwardPressedBitmap);
        } else if (motionevent.getAction() == 1) {
            activity.forwardButton.setImageBitmap(activity.forwardBitmap);
        }
        // Returning false lets the forward button's click listener fire.
        return false;
    }

    final YJAdSdkBrowserActivity activity;
}
