/*
 * A plus that supplies an input view and is started, resumed, paused and stopped by a displayer.
 */
package com.talrabex.android.input.simeji.framework;

import android.content.Context;
import android.view.View;

public interface IProvider extends IPlus {

    View getInputView(Context context);

    public IPlusConnector getPlusConnector();

    void onStart();

    void onStop();

    void onResume();

    void onPause();
}
