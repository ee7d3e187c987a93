/*
 * Holds the ordinary symbol keyboard's data in static lists that every instance shares. loadData
 * builds one list of symbol pages once per process. Slot 0 of that list is the history page, and
 * the other seven slots are parsed from XML resources. loadHistory or mergeHistory fill slot 0
 * from saved history or from default XML, and addToHistory moves a used symbol to the front and
 * saves. getSymbolPages wraps each list in a page, and getCategoryTitles gives the matching
 * titles.
 */
package com.talrabex.android.input.simeji.symbol.data;

import android.content.Context;

import com.talrabex.android.input.simeji.symbol.ISymbolPage;
import com.talrabex.android.input.simeji.symbol.NormalSymbolPage;
import com.talrabex.android.input.simeji.symbol.SymbolWord;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.ArrayList;
import java.util.List;

public class NormalSymbolDataManager extends AbstractSymbolDataManager {

    public static final String SYMBOL_NUMBER = "num";
    public static final String SYMBOL_ENGLISH = "e";
    public static final String SYMBOL_JAPANESE = "j";

    /**
     * Eight titles, one for each list that loadData adds, in the same order; the first is -1
     * because slot 0 is the history page rather than a titled category.
     */
    public static final int SIGN_CATEGORY[] = {-1,
            R.string.symbol_sign_category_general,
            R.string.symbol_sign_category_fb,
            R.string.symbol_sign_category_half_full,
            R.string.symbol_sign_category_Paren,
            R.string.symbol_sign_category_arrow,
            R.string.symbol_sign_category_uom,
            R.string.symbol_sign_category_special
    };

    private final static String SYMBOL_HISTORY_NORMAL = "history_sign";

    /**
     * Static, so it is built once and shared by all managers; it stays null until loadData runs.
     */
    private static ArrayList<ArrayList<SymbolWord>> mNormalSymbols;
    /**
     * The current history list; it is also stored in slot 0 of mNormalSymbols once both exist.
     */
    private static ArrayList<SymbolWord> mNormalHistorys;

    @Override
    public void init(Context context) {

    }

    @Override
    public void loadData(Context context) {
        // Guarded so that later calls reuse the lists already parsed.
        if (mNormalSymbols == null) {
            // Slot 0 takes whatever mNormalHistorys holds now, which is null unless a history load
            // ran first; loadHistory and mergeHistory later replace it with set(0, ...).
            mNormalSymbols = new ArrayList<ArrayList<SymbolWord>>();

            // XML上第一个标签是历史区域标签占位置
            mNormalSymbols.add(mNormalHistorys);
            // 读取各分类区域数据
            mNormalSymbols.add(getSymbolXmlfile(context, R.xml.symbols_category_list1));
            mNormalSymbols.add(getSymbolXmlfile(context, R.xml.symbols_category_fb));
            mNormalSymbols.add(getSymbolXmlfile(context, R.xml.symbols_category_list6));

            mNormalSymbols.add(getSymbolXmlfile(context, R.xml.symbols_category_list2));
            mNormalSymbols.add(getSymbolXmlfile(context, R.xml.symbols_category_list3));
            mNormalSymbols.add(getSymbolXmlfile(context, R.xml.symbols_category_list4));
            mNormalSymbols.add(getSymbolXmlfile(context, R.xml.symbols_category_list5));
        }
    }

    /**
     * 合并日文、英文、数字符号历史
     */
    @Override
    public void mergeHistory(Context context) {
        // Joins the three per-keyboard histories in the order Japanese, English, number; null
        // lists are skipped, and compoundList stays null only when all three are null.
        ArrayList<String> compoundList = loadList(context, SYMBOL_JAPANESE);
        if (compoundList != null) {
            ArrayList<String> english_characterlist = loadList(context, SYMBOL_ENGLISH);
            if (english_characterlist != null) {
                compoundList.addAll(english_characterlist);
            }
        } else {
            compoundList = loadList(context, SYMBOL_ENGLISH);
        }

        if (compoundList != null) {
            ArrayList<String> number_list = loadList(context, SYMBOL_NUMBER);
            if (number_list != null) {
                compoundList.addAll(number_list);
            }
        } else {
            compoundList = loadList(context, SYMBOL_NUMBER);
        }

        // History restarts from the default XML list, so any previously saved normal history is
        // not carried over here.
        mNormalHistorys = getSymbolXmlfile(context, R.xml.symbols_category_list0);
        if (mNormalSymbols != null) {
            mNormalSymbols.set(0, mNormalHistorys);
        }
        ArrayList<SymbolWord> symbolDateList = mNormalHistorys;
        if (SYMBOL_HISTORY_NORMAL.length() > 0 && compoundList != null && symbolDateList != null) {
            int length = compoundList.size();
            // Walks at most the first 20 entries backwards and inserts each at the front, so the
            // result keeps compoundList's order: with [a, b, c] it inserts c, then b, then a,
            // leaving a, b, c ahead of the defaults. A duplicate is removed before each insert, so
            // each symbol appears once.
            for (int i = length > 20 ? 19 : length - 1; i >= 0; i--) {
                SymbolWord item = new SymbolWord();
                item.candidate = compoundList.get(i);
                int position = getListDuplicateItme(symbolDateList, item);
                if (position != -1) {
                    symbolDateList.remove(position);
                }
                symbolDateList.add(0, item);
            }
            saveHistory(context, SYMBOL_HISTORY_NORMAL, symbolDateList);
        }
    }

    @Override
    public void loadHistory(Context context) {
        // Saved history wins; the default XML is used only when nothing was saved.
        mNormalHistorys = loadHistory(context, SYMBOL_HISTORY_NORMAL);
        // 没有历史时使用默认数据
        if (mNormalHistorys == null) {
            mNormalHistorys = getSymbolXmlfile(context, R.xml.symbols_category_list0);
        }
        if (mNormalSymbols != null) {
            mNormalSymbols.set(0, mNormalHistorys);
        }
    }

    @Override
    public void addToHistory(Context context, SymbolWord word) {
        ArrayList<SymbolWord> symbolList = mNormalHistorys;
        // An empty or missing history is left untouched, so nothing is recorded until loadHistory
        // or mergeHistory has filled the list.
        if (SYMBOL_HISTORY_NORMAL.length() > 0 && symbolList != null && symbolList.size() != 0) {
            int position = getListDuplicateItme(symbolList, word);
            if (position != -1) {
                symbolList.remove(position);
            }
            symbolList.add(0, word);
            // Trims one entry: a 40-item list that gains a new symbol grows to 41 and drops its
            // oldest, so the cap holds as long as the list starts at 40 or fewer.
            if (symbolList.size() > 40) {
                symbolList.remove(symbolList.size() - 1);
            }
            saveHistory(context, SYMBOL_HISTORY_NORMAL, symbolList);
        }
    }

    @Override
    public List<ISymbolPage> getSymbolPages(Context context) {
        List<ISymbolPage> pages = new ArrayList<ISymbolPage>();
        // Before loadData has run, this returns an empty list.
        if (mNormalSymbols != null) {
            int len = mNormalSymbols.size();
            for (int i = 0; i < len; i++) {
                NormalSymbolPage page = new NormalSymbolPage(context, mNormalSymbols.get(i), 3);
                page.setFullLine(false);
                pages.add(page);
            }
        }
        return pages;
    }

    @Override
    public int[] getCategoryTitles() {
        return SIGN_CATEGORY;
    }

}
