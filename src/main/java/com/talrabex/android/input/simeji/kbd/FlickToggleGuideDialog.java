/*
 * Shows a title-less guide dialog with cancel and set buttons. Either button dismisses it. Set
 * also calls the listener given to setOnSetClickedListener, and each button bumps its own usage
 * counter.
 */
package com.talrabex.android.input.simeji.kbd;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;

import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

public class FlickToggleGuideDialog extends Dialog implements View.OnClickListener {

    private View.OnClickListener onSetClickedListener;

    public FlickToggleGuideDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The feature request must come before setContentView, because Android rejects window
        // features once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_flick_toggle_guide);

        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        Math.min(metrics.widthPixels, metrics.heightPixels);

        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.set).setOnClickListener(this);
    }

    public void setOnSetClickedListener(View.OnClickListener l) {
        onSetClickedListener = l;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                UserLog.addCount(655);
                break;

            case R.id.set:
                if (onSetClickedListener != null) {
                    // The listener receives null as its View, so it must not use the argument.
                    // Counter 656 is added only when a listener is set.
                    onSetClickedListener.onClick(null);
                    UserLog.addCount(656);
                }
                break;
        }
        // The dialog is dismissed for either button. The isShowing check avoids dismissing one
        // that is already gone.
        if (isShowing()) dismiss();
    }
}
