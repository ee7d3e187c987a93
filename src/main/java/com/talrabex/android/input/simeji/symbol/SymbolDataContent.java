/*
 * Holds one data manager per symbol type, keyed by the type constants in a SparseArray, and
 * forwards each request to the manager for the given type. Construction calls init on every
 * manager, then merges history once and records that in preferences, or loads history on later
 * runs. getDataList asks the manager to load its data before returning pages. Unknown types give
 * null, or -1 from getCorrectPosition.
 */
package com.talrabex.android.input.simeji.symbol;

import android.content.Context;
import android.util.SparseArray;

import com.talrabex.android.input.simeji.symbol.data.AsciiArtSymbolDataManager;
import com.talrabex.android.input.simeji.symbol.data.EmojiSymbolDataManager;
import com.talrabex.android.input.simeji.symbol.data.FaceSymbolDataManager;
import com.talrabex.android.input.simeji.symbol.data.FixedPhraseSymbolDataManager;
import com.talrabex.android.input.simeji.symbol.data.ISymbolDataManager;
import com.talrabex.android.input.simeji.symbol.data.NormalSymbolDataManager;
import com.talrabex.android.input.simeji.util.SimejiPreference;

import java.util.List;

public class SymbolDataContent {

    /**
     * Type value that matches no manager, used as a not-yet-set marker.
     */
    public static final int SYMBOL_TYPE_INVALIDATE = -1;

    /**
     * Face symbol type.
     */
    public static final int SYMBOL_TYPE_FACE = 1;

    /**
     * Emoji symbol type.
     */
    public static final int SYMBOL_TYPE_EMOJI = 2;

    /**
     * Normal symbol type.
     */
    public static final int SYMBOL_TYPE_NORMAL = 3;

    /**
     * AsciiArt
     */
    public static final int SYMBOL_TYPE_ASCIIART = 4;

    /**
     * Fixed phrase
     */
    public static final int SYMBOL_TYPE_FIXEDPHRASE = 5;

    /**
     * Order in which managers are initialized and their history merged or loaded.
     */
    private static final int[] SYMBOL_TYPE_ARRAY = {SymbolDataContent.SYMBOL_TYPE_FACE,
            SymbolDataContent.SYMBOL_TYPE_EMOJI, SymbolDataContent.SYMBOL_TYPE_NORMAL,
            SymbolDataContent.SYMBOL_TYPE_ASCIIART, SymbolDataContent.SYMBOL_TYPE_FIXEDPHRASE,
    };

    private SparseArray<ISymbolDataManager> mSymbolDataManagers;

    /**
     * Context passed to every manager call.
     */
    Context mWnn;

    public SymbolDataContent(final Context wnn) {
        init(wnn);
    }

    private void init(Context wnn) {
        mWnn = wnn;
        mSymbolDataManagers = new SparseArray<ISymbolDataManager>();
        mSymbolDataManagers.append(SYMBOL_TYPE_FACE, new FaceSymbolDataManager());
        mSymbolDataManagers.append(SYMBOL_TYPE_EMOJI, new EmojiSymbolDataManager());
        mSymbolDataManagers.append(SYMBOL_TYPE_NORMAL, new NormalSymbolDataManager());
        mSymbolDataManagers.append(SYMBOL_TYPE_ASCIIART, new AsciiArtSymbolDataManager());
        mSymbolDataManagers.append(SYMBOL_TYPE_FIXEDPHRASE, new FixedPhraseSymbolDataManager());

        // every manager is initialized here
        for (int type : SYMBOL_TYPE_ARRAY) {
            ISymbolDataManager symbolDataManager = mSymbolDataManagers.get(type);
            if (symbolDataManager != null) {
                symbolDataManager.init(mWnn);
            }
        }

        // The flag is stored only after every manager has merged, so an exception partway leaves
        // it unset and the merge repeats on the next construction.
        if (!SimejiPreference.hasSymbolHistoryMerged(mWnn)) {
            for (int type : SYMBOL_TYPE_ARRAY) {
                ISymbolDataManager symbolDataManager = mSymbolDataManagers.get(type);
                if (symbolDataManager != null) {
                    symbolDataManager.mergeHistory(mWnn);
                }
            }
            SimejiPreference.setSymbolHistoryMerged(mWnn, true);
        } else {
            for (int type : SYMBOL_TYPE_ARRAY) {
                ISymbolDataManager symbolDataManager = mSymbolDataManagers.get(type);
                if (symbolDataManager != null) {
                    symbolDataManager.loadHistory(mWnn);
                }
            }
        }

    }

    private void initSymbol(int type) {
        ISymbolDataManager symbolDataManager = mSymbolDataManagers.get(type);
        if (symbolDataManager != null) {
            symbolDataManager.loadData(mWnn);
        }
    }

    /**
     * loadData runs on every call before pages are fetched, so callers need not prepare a type
     * first.
     */
    public List<ISymbolPage> getDataList(int type) {
        initSymbol(type);
        ISymbolDataManager mSymbolDataManager = mSymbolDataManagers.get(type);
        return mSymbolDataManager != null ? mSymbolDataManager.getSymbolPages(mWnn) : null;
    }

    /**
     * Unknown types are ignored.
     */
    public void addToHistory(SymbolWord symbolWord, int type) {
        ISymbolDataManager mSymbolDataManager = mSymbolDataManagers.get(type);
        if (mSymbolDataManager != null) {
            mSymbolDataManager.addToHistory(mWnn, symbolWord);
        }
    }

    public int[] getCategoryTitles(int type) {
        ISymbolDataManager mSymbolDataManager = mSymbolDataManagers.get(type);
        return mSymbolDataManager != null ? mSymbolDataManager.getCategoryTitles() : null;
    }

    public int getCorrectPosition(int type, int position) {
        ISymbolDataManager mSymbolDataManager = mSymbolDataManagers.get(type);
        return mSymbolDataManager != null ? mSymbolDataManager.getCorrectPosition(position) : -1;
    }
}
