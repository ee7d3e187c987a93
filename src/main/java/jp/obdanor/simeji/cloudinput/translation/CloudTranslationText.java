/*
 * Singleton holding the text being built for translation: queryString collects committed pieces
 * and tempWord holds the word still being typed. A piece containing sentence punctuation sets a
 * flag so the next setTempWord starts a fresh query. For example, query "今日は" plus selected "晴れ。"
 * becomes "今日は晴れ。" and sets the flag, and a later setTempWord("あ") leaves query "" and temp word
 * "あ". It also carries the search and network-error flags and the translated text, which
 * requestReplace uses to swap the query for its translation.
 */
package jp.obdanor.simeji.cloudinput.translation;

import com.talrabex.android.input.simeji.OpenWnnSimeji;
import com.talrabex.android.input.simeji.util.UserLog;

public class CloudTranslationText {

    private static final CloudTranslationText _translationText = new CloudTranslationText();

    private String queryString = "";

    public String tempWord = "";

    public String selectedCandidate = "";

    public String translatedText = "";

    private boolean isSerching = false;
    
    public boolean netError = false;
    
    public static final String SERCHING_TRANSLATE = "．．．";
    public static final String NET_ERROR = "．．．";

    private boolean mNeedClearQuery = false;
    
    private boolean mExKeyPress = false;
    
    private boolean mFirstCandidateShow = false;
    
    private CloudTranslationText() {};

    public static CloudTranslationText getInstance() {
        return _translationText;
    }

    /**
     * The candidate is appended even when it ends a sentence; the query is emptied only on the
     * next setTempWord, so the finished sentence stays available for replacement until then.
     */
    public void selectCandidate(String candidate) {
        selectedCandidate = candidate;
        queryString = queryString + selectedCandidate;
        
        if(isNeedClear(selectedCandidate)) {
            mNeedClearQuery = true;
            selectedCandidate = "";
            tempWord = "";
        }

    }

    /**
     * Commits the typed word into the query the same way selectCandidate does for a candidate,
     * with the same punctuation rule.
     */
    public void addTempWord() {
        queryString = queryString + tempWord;
        
        if(isNeedClear(tempWord)){
            tempWord = "";
            selectedCandidate = "";
            mNeedClearQuery = true;
        }
    }

    public void setTempWord(String temp) {
        // The clear is deferred to this point, rather than done on punctuation, so getQueryString
        // still returns the finished sentence in between.
        if(mNeedClearQuery){
            queryString = "";
            mNeedClearQuery = false;
            tempWord = "";
            selectedCandidate = "";
        }
        tempWord = temp;
      
    }

    public void setFirstCandiateShow(boolean b) {
        mFirstCandidateShow = b;
    }

    public boolean getFirstCandiateShow() {
        return mFirstCandidateShow;
    }

    public String getTempSentence() {
        return queryString + tempWord;
    }

    public void clearQueryString() {
        queryString = "";
        tempWord = "";
        selectedCandidate = "";
    }

    public String getQueryString() {
        return queryString;
    }

    public String getTranslatedString() {
        return translatedText;
    }

    public void setTranslatedString(String text) {
        translatedText = text;
    }

    public boolean isSerching() {
        return isSerching;
    }

    public void setSerching(boolean isSe) {
        isSerching = isSe;
    }
    
    public void setNetError(boolean err) {
        netError = err;
    }
    
    public boolean isNetError() {
        return netError;
    }

    public void setNeedClearQuery(boolean clear) {
        mNeedClearQuery = clear;
    }
    
    /**
     * Matches the ASCII comma, ! and ?, the halfwidth and ideographic full stops, the ideographic
     * comma, and the fullwidth ! and ?; a fullwidth comma does not count.
     */
    public boolean isNeedClear(String s){
        return s.contains(",") || s.contains("｡") || s.contains("!") || s.contains("?") || s.contains("、") || s.contains("。") || s.contains("！") || s.contains("？");
    }
    
    public void setExKeyPress(boolean b) {
        mExKeyPress = b;
    }
    
    public boolean isExKeyPress() {
        return mExKeyPress;
    }
    
    
    /**
     * Replaces the typed query in the editor by its finished translation (not while a search runs
     * or after a network error), then clears both.
     */
    public void requestReplace() {
        OpenWnnSimeji wnn = OpenWnnSimeji.getInstance();
        if (wnn != null && !isSerching && !netError) {
            UserLog.addCount(762);
            wnn.replaceCommitText(getQueryString(), getTranslatedString());
            // Query and translation are emptied after the swap so the next query starts from
            // nothing.
            clearQueryString();
            setTranslatedString("");
        }
    }
}
