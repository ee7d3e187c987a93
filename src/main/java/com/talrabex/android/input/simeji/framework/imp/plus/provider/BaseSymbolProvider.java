/*
 * Abstract base for the symbol panels. It obtains SymbolManagerImpl on onStart and hands itself to
 * it as the ISymbolManager, so commits, deletes and back actions from the symbol layout come back
 * here. Subclasses supply getViewType, which picks both the layout and the history list. Theme,
 * configuration and end-of-input events are posted to the UI thread through PlusManager. Those
 * events close the current provider and dismiss the layout. Because getInputView uses the manager
 * without a null check, onStart must run before the view is requested.
 */
package com.talrabex.android.input.simeji.framework.imp.plus.provider;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import com.talrabex.android.input.simeji.framework.AbstractLaunchableProvider;
import com.talrabex.android.input.simeji.framework.IPlusManager;
import com.talrabex.android.input.simeji.framework.core.PlusManager;
import com.talrabex.android.input.simeji.framework.memory.IMemoryManager;
import com.talrabex.android.input.simeji.symbol.ISymbolManager;
import com.talrabex.android.input.simeji.symbol.SymbolManagerImpl;
import com.talrabex.android.input.simeji.symbol.SymbolWord;

public abstract class BaseSymbolProvider extends AbstractLaunchableProvider implements IMemoryManager, ISymbolManager {
    /**
     * Null until onStart or addToHistory fetches it. It comes from SymbolManagerImpl.getInstance,
     * so other providers may hold the same object.
     */
    protected SymbolManagerImpl symbolManager;

    public BaseSymbolProvider(IPlusManager plusManager, String providerName) {
        super(plusManager, providerName);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (symbolManager == null) {
            symbolManager = SymbolManagerImpl.getInstance(getPlusManager().getContext());
        }
        // Runs on every start, not only when the field was first filled, so the manager is pointed
        // back at this provider even if another provider registered since.
        symbolManager.setSymolManager(this);
    }

    @Override
    public void onPause() {
        // Does not call super; it only clears the manager's sources, and only once the manager
        // exists.
        if (symbolManager != null) {
            symbolManager.clearSrc();
        }
    }

    @Override
    public View getInputView(Context context) {
        // Relies on onStart having set symbolManager; called before that, it throws
        // NullPointerException.
        return symbolManager.getSymbolLayout(getViewType());
    }

    /**
     * Values in the subclasses: face 1, emoji 2, normal 3, aa 4, fixed phrase 5. The same number
     * selects the layout here and the history list in addToHistory.
     */
    public abstract int getViewType();

    /**
     * Can run before onStart, as FaceProvider does from candidate selection, so it fetches the
     * manager itself. It does not register this provider as the manager's callback.
     */
    protected void addToHistory(SymbolWord symbolResult) {
        if (symbolManager == null) {
            symbolManager = SymbolManagerImpl.getInstance(getPlusManager().getContext());
        }
        symbolManager.addToHistory(symbolResult, getViewType());
    }

    @Override
    public void onUpdateTheme() {
        super.onUpdateTheme();
        final PlusManager plusManager = PlusManager.getInstance();
        // Posted to the UI thread, so the null check runs inside the Runnable at the time it
        // executes.
        plusManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(symbolManager != null) {
                    symbolManager.updateTheme();
                }
            }
        });

    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        final PlusManager plusManager = PlusManager.getInstance();
        // The current provider is closed first. The new configuration then reaches the manager
        // before its layout is dismissed.
        plusManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                plusManager.closeCurrentProvider();
                if(symbolManager != null) {
                    symbolManager.onConfigurationChanged(newConfig);
                    symbolManager.dismissSymbolLayout();
                }
            }
        });

    }

    @Override
    public void onFinishInputView() {
        super.onFinishInputView();

        final PlusManager plusManager = PlusManager.getInstance();
        // Same closing path as a configuration change, without forwarding any configuration.
        plusManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                plusManager.closeCurrentProvider();
                if(symbolManager != null) {
                    symbolManager.dismissSymbolLayout();
                }
            }
        });
    }

    @Override
    public void onSymbolLayoutShowing() {
    }

    @Override
    public void onSymbolLayoutDismiss() {
    }

    @Override
    public void commitSymbol(String str) {
        // Subclasses build on this: AaProvider and FixedPhraseProvider then close, and
        // NormalProvider moves the cursor for two-character symbols.
        getPlusConnector().commit(str);
    }

    @Override
    public void deleteChar() {
        // Deletes through the connector with a count of 1 for each call.
        getPlusConnector().delete(1);
    }

    @Override
    public void doBackAction() {
        // Back and destroy both end in finish(), so the panel closes the same way in either case.
        finish();
    }

    @Override
    public void onDestroy() {
        finish();
    }

    @Override
    public void trimMemory(int level) {
    }

    public void notifyHistoryChanged() {
        // No-op until the manager has been obtained.
        if (symbolManager != null) {
            symbolManager.notifyHistoryChanged();
        }
    }
}
