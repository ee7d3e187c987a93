/*
 * Holds one row of the symbol grid as an ordered list of words, each paired with the number of
 * equal-width cells it spans. SymbolListAdapter fills a row with addWord and may then call full,
 * so that the spans add up to the adapter's lineCount.
 */
package com.talrabex.android.input.simeji.symbol;

import android.util.Pair;

import java.util.ArrayList;

final class SymbolLine {

    final SymbolListAdapter adapter;
    private ArrayList<Pair<SymbolWord, Integer>> words;

    SymbolLine(SymbolListAdapter adapter) {
        this.adapter = adapter;
        this.words = new ArrayList<Pair<SymbolWord, Integer>>();
    }

    /*
     * first is the word, second is the number of items it occupies
     */
    public void addWord(SymbolWord word, int itemNum) {
        Pair<SymbolWord, Integer> pair = new Pair<SymbolWord, Integer>(word, itemNum);
        words.add(pair);
    }

    /**
     * Returns null for a position past the last word; the adapter uses that null to hide the
     * unused cells.
     */
    public Pair<SymbolWord, Integer> getWordInfo(int position) {
        if (position < words.size()) {
            return words.get(position);
        }
        return null;
    }

    /**
     * Widens the last word to take up any leftover cells. For example, with lineCount 4 and two
     * words spanning 1 cell each, more is 2 and the last word ends up spanning 3. The row must
     * hold at least one word, because words.get(-1) would throw on an empty row.
     */
    public void full() {
        int allWordItemCount = 0;
        for (Pair<SymbolWord, Integer> info : words) {
            allWordItemCount += info.second;
        }
        int more = adapter.lineCount - allWordItemCount;
        if (more > 0) {
            Pair<SymbolWord, Integer> info = words.get(words.size() - 1);
            // Pair is immutable, so the widened entry is built new and added back at the end of
            // the list.
            words.remove(info);
            addWord(info.first, info.second.intValue() + more);
        }
    }

    public boolean isEmpty() {
        return words.isEmpty();
    }
}
