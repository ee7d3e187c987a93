package jp.obdanor.ime.engine;

import java.util.ArrayList;
import java.util.List;

import jp.co.cymera.openwnn.WnnWord;

/**
 * The user dictionary of the engine, Japanese or English: its words as WnnWord (candidate = the
 * word, stroke = its reading), and adding or deleting one.
 */
public class UserDictionaryOperation {

    private final boolean mIsJp;

    public UserDictionaryOperation(boolean isJp) {
        mIsJp = isJp;
    }

    private static CustomTerm term(String stroke, String word) {
        CustomTerm term = new CustomTerm();
        term.reading = stroke == null ? "" : stroke;
        term.word = word == null ? "" : word;
        return term;
    }

    public void addWord(String stroke, String word) {
        BaiduImeEngineJni.CustomDictAdd(term(stroke, word), mIsJp);
    }

    public void delWord(String stroke, String word) {
        BaiduImeEngineJni.CustomDictDelete(new CustomTerm[] {term(stroke, word)}, mIsJp);
    }

    public void delWord(WnnWord word) {
        delWord(word.stroke, word.candidate);
    }

    public List<WnnWord> getWords() {
        List<WnnWord> words = new ArrayList<WnnWord>();
        CustomTerm[] terms = BaiduImeEngineJni.GetAllCustomTerm(mIsJp);
        if (terms != null) {
            for (CustomTerm term : terms) {
                words.add(new WnnWord(term.word, term.reading));
            }
        }
        return words;
    }
}
