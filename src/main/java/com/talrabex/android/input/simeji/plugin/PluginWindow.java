/*
 * Keeps one shared popup window for plugin content and shows it over a host view. initWindow
 * creates the popup on first use or swaps in a new content view later, clears its background and
 * sets its window type by reflection. show anchors it at the bottom of a given view, and release
 * dismisses it. If show or release throws, the popup reference is dropped so the next initWindow
 * builds a new one. Calling show before initWindow has set the popup does nothing, because the
 * failure is caught.
 */
package com.talrabex.android.input.simeji.plugin;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import java.lang.reflect.Method;

public class PluginWindow {
    private WindowManager.LayoutParams mWindowLayoutParams;
    private PopupWindow mWindow;
    private static PluginWindow instace = null;
    private PluginWindow(){
    }
    /**
     * Lazily created single instance; synchronized so two first callers cannot create two
     * instances.
     */
    public static synchronized PluginWindow getWindow(){
        if (instace == null) {
            instace = new PluginWindow();
        }
        return instace;
    }
    /**
     * Reusing the existing popup keeps its size from the first call, because only the content view
     * is replaced.
     */
    public void initWindow(View view, int width, int height) {
        if (mWindow == null) {
            mWindow = new PopupWindow(view, width, height, false);
        } else {
            mWindow.setContentView(view);
        }
        // Colour 0 is fully transparent ARGB.
        mWindow.setBackgroundDrawable(new ColorDrawable(0));
        try {
            // setWindowLayoutType is hidden on older platforms, so it is called reflectively
            Method method = PopupWindow.class.getDeclaredMethod("setWindowLayoutType",
                    new Class[]{int.class});
            method.setAccessible(true);
            method.invoke(mWindow, WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private WindowManager.LayoutParams getWindowLayoutParams(View view) {
        mWindowLayoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        mWindowLayoutParams.setTitle("");
        mWindowLayoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
        mWindowLayoutParams.height = WindowManager.LayoutParams.FILL_PARENT;
        mWindowLayoutParams.flags = mWindowLayoutParams.flags
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        mWindowLayoutParams.token = view.getWindowToken();
        return mWindowLayoutParams;
    }

    public void show(View view) {
        try {
            mWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        } catch (Exception e) {
            // Clearing the reference makes the next initWindow build a fresh popup.
            mWindow = null;
        }
    }

    public void release() {
        try {
            if (mWindow != null) {
                mWindow.dismiss();
            }
        } catch (Exception e) {
            mWindow = null;
        }
    }
}
