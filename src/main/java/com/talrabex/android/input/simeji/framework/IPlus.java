/*
 * A plug-in feature with a key that gets framework callbacks and registration notices.
 */
package com.talrabex.android.input.simeji.framework;

public interface IPlus extends IFrameworkBase {

    public String getKey();

    void run();

    public IPlusManager getPlusManager();

    void onRegister();

    void onUnregister();
}
