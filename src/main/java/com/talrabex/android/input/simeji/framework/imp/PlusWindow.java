/*
 * Wraps a non-focusable PopupWindow that is placed at the bottom-left of a parent view. initWindow
 * must run before isShowing, show or resize, since those three use the popup without a null check,
 * while dismiss and setContentView tolerate its absence. A dismiss listener set before initWindow
 * is kept and applied when the popup is created.
 */
package com.talrabex.android.input.simeji.framework.imp;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import java.lang.reflect.Method;

/**
 * 候補エリアに表示するwindowクラス
 *
 */
public class PlusWindow {
    private PopupWindow mWindow;
    private WindowManager.LayoutParams mWindowLayoutParams;
    private PopupWindow.OnDismissListener onDismissListener;
 	private View parentView;

    public PlusWindow() {
    }

    public boolean isShowing()
    {
    	return mWindow.isShowing();
    }

    /**
     * The content view is removed from any current parent first, because an Android view cannot be
     * added under a second parent.
     */
    public void initWindow(View parent, int w, int h){
    	if(parent.getParent() != null){
    		((ViewGroup)parent.getParent()).removeView(parent);
    	}
    	mWindow = new PopupWindow(parent, w, h, false);
    	if(onDismissListener != null){
    		mWindow.setOnDismissListener(onDismissListener);
    	}
        try {
            // The window layout type is set to TYPE_APPLICATION_ATTACHED_DIALOG through
            // reflection; if that fails, the stack trace is printed and the popup keeps its
            // default type.
            Method mIsShowing = PopupWindow.class.getDeclaredMethod(
                    "setWindowLayoutType",
                    new Class[]{ int.class });
            mIsShowing.setAccessible(true);
            mIsShowing.invoke(mWindow,
                    new Object[] {
                    WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG
            });
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

	private WindowManager.LayoutParams getWindowLayoutParams(View anchor){
        mWindowLayoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        mWindowLayoutParams.setTitle("");
        mWindowLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mWindowLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        mWindowLayoutParams.flags |= (WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        mWindowLayoutParams.token = anchor.getWindowToken();
        return mWindowLayoutParams;
	}

	public void show(View parent){
		// The parent is used as the anchor, with zero offsets and a MATCH_PARENT size in both
		// directions.
		show(parent, 0, 0, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
	}

    public void show(View parent, int x, int y, int w, int h) {
    	mWindow.setWidth(w);
    	mWindow.setHeight(h);
    	// Because of the BOTTOM|LEFT gravity, x and y are offsets from the bottom-left corner of
    	// the parent's window.
    	mWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.LEFT, x, y);
    }

    public void dismiss() {
    	if(mWindow != null && mWindow.isShowing()){
    		mWindow.dismiss();
    	}
    }

    public void resize(View anchor, int x, int y, int w, int h) {
    	// Does nothing unless the popup is showing, so new bounds given before show are not kept.
    	if(mWindow.isShowing()){
            mWindow.update(x, y, w, h);
    	}
    }

    public void setContentView(View childContainer){
        if(mWindow != null){
        	mWindow.setContentView(childContainer);
        }
    }

	/**
	 * The listener is stored so that each popup built by initWindow receives it, and it is also
	 * applied at once to a popup that already exists.
	 */
	public void setOnDismissListener(PopupWindow.OnDismissListener l) {
		onDismissListener = l;
		if(mWindow != null)
		{
			mWindow.setOnDismissListener(l);
		}
	}
}
