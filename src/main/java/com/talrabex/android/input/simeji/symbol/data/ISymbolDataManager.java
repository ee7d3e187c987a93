/*
 * Contract for one symbol panel's data: loading data and history, recording used symbols, and
 * exposing its pages, matching category title ids and a position mapping between page layouts.
 */
package com.talrabex.android.input.simeji.symbol.data;

import android.content.Context;

import com.talrabex.android.input.simeji.symbol.ISymbolPage;
import com.talrabex.android.input.simeji.symbol.SymbolWord;

import java.util.List;

public interface ISymbolDataManager {

	void init(Context mIme);

	void loadData(Context context);

	void mergeHistory(Context context);

	void loadHistory(Context context);

	void addToHistory(Context context, SymbolWord word);

	List<ISymbolPage> getSymbolPages(Context context);

	int[] getCategoryTitles();

	int getCorrectPosition(int position);
}
