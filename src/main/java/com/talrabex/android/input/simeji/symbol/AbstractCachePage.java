/*
 * Caches a page's built view through a weak reference and rebuilds it only when needed.
 * getDisplayView calls the subclass's obtainView when the cached view has been collected or a
 * theme change was flagged, and calls updateView on every request. The constructor registers the
 * page with ThemeManager, and release unregisters it.
 */
package com.talrabex.android.input.simeji.symbol;

import android.content.Context;
import android.view.View;

import java.lang.ref.WeakReference;

import jp.obdanor.simeji.theme.ITheme;
import jp.obdanor.simeji.theme.IThemeListener;
import jp.obdanor.simeji.theme.ThemeManager;

public abstract class AbstractCachePage implements ISymbolPage, IThemeListener {
    
    private boolean mReleased;
    
    @Override
    public final View getDisplayView(Context context, View.OnClickListener onClick) {
        View view = getRefView();
        
        // A theme change is only flagged in onChangeTheme; the rebuild waits until the next call
        // here, which also clears the flag.
        if (themeChanged||getRefView() == null) {
            themeChanged = false;
            view = obtainView(context, onClick);
            mViewRef = new WeakReference<View>(view);
        }
        updateView(view);
        return view;
    };
    protected void updateView(View root) {
    }
    
    protected abstract View obtainView(Context context, View.OnClickListener onClick);
    
    
    public View getRefView() {
        return mViewRef != null ? mViewRef.get() : null;
    };
    
    /**
     * Held weakly so the garbage collector can drop an unused page view; getRefView then returns
     * null and the view is rebuilt.
     */
    private WeakReference<View> mViewRef;

    public AbstractCachePage() {
        ThemeManager.getInstance().register(this);
    }
    
    @Override
    public void onThemeUpdate(ITheme theme) {
    }
    
    @Override
    public void release() {
        mReleased =true;
        // Unregistering stops further theme callbacks, so onChangeTheme no longer marks a released
        // page for a rebuild.
        ThemeManager.getInstance().unregister(this);
    }
    
    @Override
    public boolean isReleased() {
        return mReleased;
    }
    boolean themeChanged  =false;
    @Override
    public void onChangeTheme() {
        this.themeChanged =true;
    }
}
