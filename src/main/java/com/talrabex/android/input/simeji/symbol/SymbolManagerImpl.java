/*
 * A single shared object that wires the symbol keyboard together. It owns the data store
 * (SymbolDataContent), the root layout, and a SymbolViewManagerImpl that the layout calls back
 * through. The view manager reads this object's package-private fields directly, so the host must
 * register an ISymbolManager with setSymolManager before any click, delete or back callback. Most
 * public methods simply forward to the root layout after a null check.
 */
package com.talrabex.android.input.simeji.symbol;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

public class SymbolManagerImpl {
    private static SymbolManagerImpl sInstance;
    SymbolDataContent mSymbolDataContent;
    SymbolRootLayout mSymbolRootLayout;
    ISymbolManager mSymbolManager;
    private ISymbolViewManager mSymbolViewManager;

    /**
     * Only the context from the first call is used; contexts passed on later calls are ignored.
     */
    public static SymbolManagerImpl getInstance(Context context) {
        if (sInstance == null) {
            synchronized (SymbolManagerImpl.class) {
                if (sInstance == null) {
                    sInstance = new SymbolManagerImpl(context);
                }
            }
        }
        return sInstance;
    }

    private SymbolManagerImpl(Context context) {
        // The view manager is built first because the root layout's constructor receives it.
        mSymbolViewManager = new SymbolViewManagerImpl(this);
        mSymbolDataContent = new SymbolDataContent(context);
        mSymbolRootLayout = new SymbolRootLayout(context, mSymbolViewManager);

    }

    public void setSymolManager(ISymbolManager symboManager) {
        mSymbolManager = symboManager;
    }

    /**
     * Saves the word to the data store first, then asks the layout to redraw the history.
     */
    public void addToHistory(SymbolWord word, int keyboardType) {
        if (mSymbolDataContent != null) {
            mSymbolDataContent.addToHistory(word, keyboardType);
        }
        if (mSymbolRootLayout != null) {
            mSymbolRootLayout.notifyHistoryChanged(true);
        }
    }

    public View getSymbolLayout(int selectPosition) {
        return mSymbolRootLayout.getSymbolView(selectPosition);
    }

    /**
     * Closes the symbol view first, then tells the host, but only if a host is registered.
     */
    public void dismissSymbolLayout() {
        mSymbolRootLayout.dismissSymbolView();
        if (mSymbolManager != null) {
            mSymbolManager.onSymbolLayoutDismiss();
        }
    }

    public void clearSrc() {
        if (mSymbolRootLayout != null) {
            mSymbolRootLayout.clearAdSrc();
        }
    }

    public void notifyDataChangedAndJumpToPage(int realpositiion) {
        if (mSymbolRootLayout != null) {
            mSymbolRootLayout.notifyDataChangedAndJumpToPage(realpositiion);
        }
    }

    public void showLikeSymbolAnimation(View view, int realPosition) {
        if (mSymbolRootLayout != null) {
            mSymbolRootLayout.showLikeSymbolAnimation(view, realPosition);
        }
    }

    public void jumpToPage(int realPosition) {
        if (mSymbolRootLayout != null) {
            mSymbolRootLayout.jumpToPage(realPosition);
        }
    }

    public void notifyHistoryChanged() {
        if (mSymbolRootLayout != null) {
            mSymbolRootLayout.notifyHistoryChanged(true);
        }
    }

    public void updateTheme() {
        mSymbolRootLayout.updateTheme();
    }

    /**
     * The new configuration is not read here; the method only closes the symbol view.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        mSymbolRootLayout.dismissSymbolView();
    }

    public interface OnDataChangedListener {
        void onHistoryChanged();

        void onAdViewChanged(final View cachedView, final int keyboardType);

        void clearData();
    }
}
