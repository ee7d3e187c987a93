/*
 * A small untitled dialog showing a loading text. The user cannot dismiss it with the back key or
 * by cancelling, so it stays open until code calls dismiss(), as the Google username task does
 * when it finishes.
 */
package com.baidu.passport.connector.google;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.passport.R;

public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is added, so this comes before
        // addContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        TextView textView = new TextView(getContext());
        textView.setText(R.string.loding);
        int padding = 20;
        textView.setPadding(padding, padding, padding, padding);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        addContentView(textView, params);
    }

    /**
     * Together with setCancelable(false), this empty override keeps the back key from closing the
     * dialog.
     */
    @Override
    public void onBackPressed() {
        // do nothing
    }
}
