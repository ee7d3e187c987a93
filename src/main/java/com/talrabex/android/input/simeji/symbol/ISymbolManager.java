/*
 * Callbacks for going back, showing or dismissing the symbol layout, deleting, and committing
 * symbol text.
 */
package com.talrabex.android.input.simeji.symbol;

public interface ISymbolManager {
    void doBackAction();

    void onSymbolLayoutDismiss();

    void onSymbolLayoutShowing();

    void deleteChar();

    void commitSymbol(String text);
}
