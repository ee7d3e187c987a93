package jp.co.weltalin.android.ads.adcomponent;

import android.view.MotionEvent;
import android.view.View;

class YJAdSdkBrowserActivity$5 implements View.OnTouchListener {
    YJAdSdkBrowserActivity$5(YJAdSdkBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent) {
        // The pressed image shows on ACTION_DOWN (0), and the normal image returns on ACTION_UP
        // (1).
        if (motionevent.getAction() == 0) {
            activity.backButton.setImageBitmap(activity.backPressedBitmap);
        } else if (motionevent.getAction() == 1) {
            activity.backButton.setImageBitmap(activity.backBitmap);
        }
        // Returning false keeps the event flowing to the back button's click listener.
        return false;
    }

    final YJAdSdkBrowserActivity activity;
}
