/*
 * Passes callbacks from the symbol layout to the manager's parts: item clicks, delete and back go
 * to the registered ISymbolManager, and data and title requests go to SymbolDataContent. It reads
 * the manager's fields at call time, so mSymbolManager must be set before any click, delete or
 * back callback arrives.
 */
package com.talrabex.android.input.simeji.symbol;

import java.util.List;

class SymbolViewManagerImpl implements ISymbolViewManager {
    final SymbolManagerImpl manager;

    SymbolViewManagerImpl(SymbolManagerImpl manager) {
        this.manager = manager;
    }

    @Override
    public void onSymboItemClick(SymbolWord word, int keyboardType) {
        manager.mSymbolManager.commitSymbol(word.candidate.toString());
        if (word.attribute != SymbolWord.TYPE_EMOJI_LIKE_ATTR) {
            manager.mSymbolDataContent.addToHistory(word, keyboardType);
            manager.mSymbolRootLayout.notifyHistoryChanged();
        }
    }

    @Override
    public List<ISymbolPage> getSymbolData(int keyboardType) {
        return manager.mSymbolDataContent.getDataList(keyboardType);
    }

    @Override
    public void onDeleteClick() {
        manager.mSymbolManager.deleteChar();
    }

    @Override
    public void onBackClick() {
        // The host handles the back action first; ad resources are removed afterwards, and only if
        // the layout exists.
        manager.mSymbolManager.doBackAction();
        if (manager.mSymbolRootLayout != null) {
            manager.mSymbolRootLayout.removeAdResource();
        }
    }

    @Override
    public int[] getSymbolTitles(int keyboardType) {
        return manager.mSymbolDataContent.getCategoryTitles(keyboardType);
    }

    @Override
    public int getCorrectPosition(int keyboardType, int position) {
        return manager.mSymbolDataContent.getCorrectPosition(keyboardType, position);
    }
}
