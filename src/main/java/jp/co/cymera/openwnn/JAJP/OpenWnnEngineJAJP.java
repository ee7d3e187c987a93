package jp.co.cymera.openwnn.JAJP;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;

import jp.co.cymera.openwnn.AbstractWnnEngin;
import jp.co.cymera.openwnn.ComposingTextInfo;
import jp.co.cymera.openwnn.StrSegment;
import jp.co.cymera.openwnn.WnnSentence;
import jp.co.cymera.openwnn.WnnWord;
import jp.obdanor.ime.engine.BaiduImeEngine;
import jp.obdanor.ime.engine.BaiduImeEngineJni;
import jp.obdanor.ime.engine.CustomTerm;
import jp.obdanor.ime.engine.LearnCandidate;

/**
 * The Japanese kana-kanji engine: prediction, conversion and learning through BaiduImeEngine.
 * The reading itself, its katakana form and the word that follows the last learned word are
 * added where the engine gives nothing for them.
 */
public class OpenWnnEngineJAJP extends AbstractWnnEngin {
    /** The most candidates a prediction gives */
    public static final int PREDICT_LIMIT = 300;

    private final BaiduImeEngine mEngine;
    private final ArrayList<WnnWord> mCandidates = new ArrayList<WnnWord>();
    private final HashSet<String> mCandidateTexts = new HashSet<String>();
    private int mOutputNum = 0;
    /** The reading of the last prediction */
    private String mReading = null;
    /** The last learned word, for the prediction of what follows it */
    private WnnWord mPreviousWord = null;

    public OpenWnnEngineJAJP(BaiduImeEngine engine) {
        mEngine = engine;
    }

    public BaiduImeEngine getEngine() {
        return mEngine;
    }

    /**
     * Sets the keyboard type (BaiduImeEngine.QWERTY_KEYBOARD or another) for kana or romaji mode.
     */
    public void setKeyboardType(int type) {
        mEngine.setKeyBoard(type);
    }

    private void clearCandidates() {
        mCandidates.clear();
        mCandidateTexts.clear();
        mOutputNum = 0;
    }

    private void addCandidate(WnnWord word) {
        if (word == null || word.candidate == null || word.candidate.length() == 0
                || mCandidates.size() >= PREDICT_LIMIT || !mCandidateTexts.add(word.candidate)) {
            return;
        }
        mCandidates.add(word);
    }

    @Override
    public void init() {
        mEngine.init();
        clearCandidates();
    }

    @Override
    public void close() {
        mEngine.close();
    }

    @Override
    public int predict(ComposingTextInfo text, int minLen, int maxLen) {
        clearCandidates();
        String reading = text.composingTextLayer1;
        mReading = reading;
        if (reading == null || reading.length() == 0) {
            // nothing typed: what follows the last learned word
            if (mPreviousWord != null && mEngine.searchWord(2, 0, "", mPreviousWord) > 0) {
                WnnWord w;
                while ((w = mEngine.getNextWord()) != null) {
                    addCandidate(w);
                }
            }
            return mCandidates.size();
        }
        String op = text.inputOperation == null ? "" : text.inputOperation;
        mEngine.searchWord(0, 0, reading, op);
        WnnWord w;
        while ((w = mEngine.getNextWord()) != null) {
            addCandidate(w);
        }
        // the reading itself and its katakana form are always offered
        WnnWord hira = new WnnWord(reading, reading);
        hira.attribute = 1;
        addCandidate(hira);
        WnnWord kata = new WnnWord(new StrSegment(reading).convKatakana(), reading);
        kata.attribute = 1;
        addCandidate(kata);
        return mCandidates.size();
    }

    @Override
    public WnnSentence convert(ComposingTextInfo text) {
        clearCandidates();
        String reading = text.composingTextLayer1;
        if (reading == null || reading.length() == 0) {
            return null;
        }
        WnnSentence sentence = mEngine.convert(0, reading);
        if (sentence == null || sentence.elements == null || sentence.elements.isEmpty()) {
            return null;
        }
        return sentence;
    }

    @Override
    public int searchWords(String key) {
        clearCandidates();
        mEngine.searchWord(0, 0, key, "");
        WnnWord w;
        while ((w = mEngine.getNextWord()) != null) {
            addCandidate(w);
        }
        return mCandidates.size();
    }

    @Override
    public int searchWords(WnnWord word) {
        return searchWords(word.stroke);
    }

    @Override
    public WnnWord getNextCandidate() {
        if (mOutputNum >= mCandidates.size()) {
            return null;
        }
        return mCandidates.get(mOutputNum++);
    }

    @Override
    public boolean doLearn(WnnWord word, boolean readingUpdate) {
        if (word == null) {
            return false;
        }
        LearnCandidate pre = new LearnCandidate();
        pre.reading = "";
        pre.value = "";
        pre.description = "";
        if (mPreviousWord != null) {
            pre.reading = nonNull(mPreviousWord.stroke);
            pre.value = nonNull(mPreviousWord.candidate);
            if (mPreviousWord.partOfSpeech != null) {
                pre.lid = mPreviousWord.partOfSpeech.left;
                pre.rid = mPreviousWord.partOfSpeech.right;
            }
        }
        LearnCandidate cur = new LearnCandidate();
        cur.reading = nonNull(word.stroke);
        cur.value = nonNull(word.candidate);
        cur.description = nonNull(word.discription);
        cur.is_on_screen_predict = word.isOnScreenPredict;
        if (word.partOfSpeech != null) {
            cur.lid = word.partOfSpeech.left;
            cur.rid = word.partOfSpeech.right;
        }
        mPreviousWord = word;
        return BaiduImeEngineJni.Learn(pre, cur, true) == 0;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    @Override
    public int addWord(WnnWord word) {
        CustomTerm term = new CustomTerm();
        term.reading = nonNull(word.stroke);
        term.word = nonNull(word.candidate);
        BaiduImeEngineJni.CustomDictAdd(term, true);
        return 0;
    }

    @Override
    public boolean deleteWord(WnnWord word) {
        CustomTerm term = new CustomTerm();
        term.reading = nonNull(word.stroke);
        term.word = nonNull(word.candidate);
        BaiduImeEngineJni.CustomDictDelete(new CustomTerm[] {term}, true);
        return true;
    }

    /**
     * Removes a learned word from the learning dictionary.
     */
    public boolean deleteLearnWord(WnnWord word) {
        BaiduImeEngineJni.DeleteCand(nonNull(word.stroke), nonNull(word.candidate));
        return true;
    }

    @Override
    public void setPreferences(SharedPreferences pref) {
    }

    @Override
    public void breakSequence() {
        mPreviousWord = null;
    }

    @Override
    public int makeCandidateListOf(int clausePosition) {
        return 0;
    }

    @Override
    public boolean initializeDictionary(int dictionary) {
        if (dictionary == DICTIONARY_TYPE_LEARN) {
            mEngine.clearLearnHistory();
            return true;
        }
        return false;
    }

    @Override
    public boolean initializeDictionary(int dictionary, int type) {
        return initializeDictionary(dictionary);
    }

    @Override
    public WnnWord[] getUserDictionaryWords() {
        CustomTerm[] terms = BaiduImeEngineJni.GetAllCustomTerm(true);
        if (terms == null || terms.length == 0) {
            return null;
        }
        WnnWord[] words = new WnnWord[terms.length];
        for (int i = 0; i < terms.length; i++) {
            words[i] = new WnnWord(terms[i].word, terms[i].reading);
        }
        return words;
    }

    @Override
    public void clearLearnHistory() {
        mEngine.clearLearnHistory();
    }

    @Override
    public ArrayList<WnnWord> getAllCandidates() {
        return new ArrayList<WnnWord>(mCandidates);
    }

    /**
     * @return the reading of the last prediction
     */
    public String getReading() {
        return mReading;
    }
}
