package com.talrabex.android.input.simeji;

import android.content.Context;

import java.util.ArrayList;

import jp.co.cymera.openwnn.SymbolList;
import jp.co.cymera.openwnn.WnnWord;

/**
 * The symbol engine of the keyboard: a symbol dictionary by name, or a list of symbols handed in
 * (the kana list of the number key, the candy candidates of a plug-in).
 */
public class SymbolSimejiList extends SymbolList {
    /** The language of the lists (1: Japanese) */
    private final int mLanguage;

    public SymbolSimejiList(Context context, int language) {
        super(context);
        mLanguage = language;
    }

    public int getLanguage() {
        return mLanguage;
    }

    /**
     * Uses the given symbols as the list, in order.
     */
    public void setDictionary(ArrayList<String> symbols) {
        mCurrentDictionary = null;
        mSymbols = new ArrayList<WnnWord>();
        if (symbols != null) {
            for (String s : symbols) {
                WnnWord word = new WnnWord(s, "");
                word.attribute = ATTRIBUTE_SYMBOL;
                mSymbols.add(word);
            }
        }
        mCurrent = 0;
    }
}
