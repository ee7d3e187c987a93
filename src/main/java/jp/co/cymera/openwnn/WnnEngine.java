package jp.co.cymera.openwnn;

import android.content.SharedPreferences;

import java.util.ArrayList;

/**
 * A conversion engine: prediction, conversion, learning and its dictionaries.
 */
public interface WnnEngine {
    /** Dictionary type: the default dictionary */
    public static final int DICTIONARY_TYPE_LEARN = 1;
    /** Dictionary type: the user dictionary */
    public static final int DICTIONARY_TYPE_USER = 2;

    public void init();

    public void close();

    /**
     * Predicts candidates for the composing text.
     *
     * @return the number of candidates, or 0 if none; negative on error
     */
    public int predict(ComposingTextInfo text, int minLen, int maxLen);

    /**
     * Converts the composing text into a sentence of clauses.
     */
    public WnnSentence convert(ComposingTextInfo text);

    public int searchWords(String key);

    public int searchWords(WnnWord word);

    public WnnWord getNextCandidate();

    public boolean learn(WnnWord word, boolean readingUpdate);

    public int addWord(WnnWord word);

    public boolean deleteWord(WnnWord word);

    public void setPreferences(SharedPreferences pref);

    public void breakSequence();

    public int makeCandidateListOf(int clausePosition);

    public boolean initializeDictionary(int dictionary);

    public boolean initializeDictionary(int dictionary, int type);

    public WnnWord[] getUserDictionaryWords();

    public void clearLearnHistory();

    /**
     * @return all candidates of the last prediction
     */
    public ArrayList<WnnWord> getAllCandidates();
}
