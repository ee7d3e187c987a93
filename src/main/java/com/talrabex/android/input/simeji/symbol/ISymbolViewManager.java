/*
 * Supplies symbol pages and tab titles per type, and handles back, delete and item clicks.
 */
package com.talrabex.android.input.simeji.symbol;

import java.util.List;

public interface ISymbolViewManager {
	List<ISymbolPage> getSymbolData(int type);

	void onBackClick();

	void onDeleteClick();

	void onSymboItemClick(SymbolWord item, int page);

	int getCorrectPosition(int position, int tabType);

	int[] getSymbolTitles(int type);
}
