package jp.co.cymera.openwnn;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

/**
 * An engine that lists symbols: the entries of a symbol dictionary, an XML resource that holds
 * one &lt;string&gt; element a symbol.
 */
public class SymbolList implements WnnEngine {
    /** The attribute of the words it gives out */
    public static final int ATTRIBUTE_SYMBOL = 3;

    protected final Context mContext;
    /** The symbols of the current dictionary */
    protected ArrayList<WnnWord> mSymbols = new ArrayList<WnnWord>();
    /** The position of the next candidate */
    protected int mCurrent = 0;
    /** The name of the current dictionary */
    protected String mCurrentDictionary;

    public SymbolList(Context context) {
        mContext = context;
    }

    /**
     * Reads the symbols of an XML dictionary.
     *
     * @param context the context whose resources hold the dictionary
     * @param xmlId   the XML resource
     * @param key     the reading given to each word
     * @return the words, in the order of the file
     */
    public static ArrayList<WnnWord> getDictionaryFromExml(Context context, int xmlId, String key) {
        ArrayList<WnnWord> list = new ArrayList<WnnWord>();
        if (context == null || xmlId == 0) {
            return list;
        }
        XmlResourceParser xrp = null;
        try {
            xrp = context.getResources().getXml(xmlId);
            int ev = xrp.getEventType();
            while (ev != XmlPullParser.END_DOCUMENT) {
                if (ev == XmlPullParser.START_TAG && "string".equals(xrp.getName())) {
                    String text = xrp.nextText();
                    if (text != null && text.length() > 0) {
                        WnnWord word = new WnnWord(text, key);
                        word.attribute = ATTRIBUTE_SYMBOL;
                        list.add(word);
                    }
                }
                ev = xrp.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (xrp != null) {
                xrp.close();
            }
        }
        return list;
    }

    /**
     * Selects the dictionary by its XML resource name.
     *
     * @return true if it was found
     */
    public boolean setDictionary(String name) {
        mCurrentDictionary = name;
        int id = (name == null) ? 0
                : mContext.getResources().getIdentifier(name, "xml", mContext.getPackageName());
        mSymbols = getDictionaryFromExml(mContext, id, "");
        mCurrent = 0;
        return id != 0;
    }

    /**
     * Starts the list from its first symbol again.
     */
    public void resetStrokeAndHistory() {
        mCurrent = 0;
    }

    @Override
    public void init() {
        mCurrent = 0;
    }

    @Override
    public void close() {
    }

    @Override
    public int predict(ComposingTextInfo text, int minLen, int maxLen) {
        mCurrent = 0;
        return mSymbols.size();
    }

    @Override
    public WnnSentence convert(ComposingTextInfo text) {
        return null;
    }

    @Override
    public int searchWords(String key) {
        mCurrent = 0;
        return mSymbols.size();
    }

    @Override
    public int searchWords(WnnWord word) {
        return searchWords(word.stroke);
    }

    @Override
    public WnnWord getNextCandidate() {
        if (mCurrent >= mSymbols.size()) {
            return null;
        }
        return mSymbols.get(mCurrent++);
    }

    @Override
    public boolean learn(WnnWord word, boolean readingUpdate) {
        return false;
    }

    @Override
    public int addWord(WnnWord word) {
        return 0;
    }

    @Override
    public boolean deleteWord(WnnWord word) {
        return false;
    }

    @Override
    public void setPreferences(SharedPreferences pref) {
    }

    @Override
    public void breakSequence() {
    }

    @Override
    public int makeCandidateListOf(int clausePosition) {
        return 0;
    }

    @Override
    public boolean initializeDictionary(int dictionary) {
        return true;
    }

    @Override
    public boolean initializeDictionary(int dictionary, int type) {
        return true;
    }

    @Override
    public WnnWord[] getUserDictionaryWords() {
        return null;
    }

    @Override
    public void clearLearnHistory() {
    }

    @Override
    public ArrayList<WnnWord> getAllCandidates() {
        return new ArrayList<WnnWord>(mSymbols);
    }
}
