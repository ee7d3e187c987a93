/*
 * Adapts a native English prediction engine to the shared Wnn engine interface. predict lowercases
 * the typed text into a search key, records its capitalisation style and starts a native search;
 * getNextCandidate and getAllCandidates then pull words from the engine, recase them to match the
 * input, and drop duplicates and filtered words. Candidates are capped at PREDICT_LIMIT, and the
 * typed string is appended in several case forms at the end. doLearn records the committed word so
 * that a later predict with empty text searches for words that follow it. User dictionary edits
 * and learning go straight to the native layer.
 */
package jp.co.cymera.openwnn.EN;

import android.content.SharedPreferences;

import com.talrabex.android.input.simeji.util.Logging;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import jp.obdanor.ime.engine.BaiduImeEngine;
import jp.obdanor.ime.engine.BaiduImeEngineJni;
import jp.obdanor.ime.engine.CustomTerm;
import jp.obdanor.ime.engine.LearnCandidate;
import jp.co.cymera.openwnn.AbstractWnnEngin;
import jp.co.cymera.openwnn.CandidateFilter;
import jp.co.cymera.openwnn.ComposingTextInfo;
import jp.co.cymera.openwnn.WnnSentence;
import jp.co.cymera.openwnn.WnnWord;

/**
 * OpenWnn engine class for English IME.
 */
public class OpenWnnEngineEN extends AbstractWnnEngin {

    public static final int DICT_DEFAULT = 0;

    /**
     * The only type that initializeDictionary acts on; it clears the engine's learning history.
     */
    public static final int DICT_FOR_CORRECT_MISTYPE = 1;

    public static final int FREQ_LEARN = 600;

    public static final int FREQ_USER = 500;
   
    /**
     * Upper bound on how many engine words are pulled into mConvResult; the typed-string echo
     * candidates may be added past it.
     */
    public static final int PREDICT_LIMIT = 300;
   
    /**
     * mSearchKey starts null, so getNextCandidate returns null until predict has run.
     */
    public OpenWnnEngineEN(BaiduImeEngine engine) {
    	mEngine = engine;
    	mConvResult = new ArrayList<WnnWord>();
    	mCandTable = new HashMap<String, WnnWord>();
    	mSearchKey = null;
    	mOutputNum = 0;
    }
    
    /**
     * Ignores the requested dictionary and always reports success.
     */
    public boolean setDictionary(int dic){
    	return true;
    }
    
    /**
     * Sets the case style from the first two characters: "hello" gives CASE_LOWER, "Hello" and "H"
     * give CASE_HEAD_UPPER, and "HEllo" gives CASE_UPPER. Empty input returns false and leaves
     * mCandidateCase as it was, while mSearchKey still becomes the empty string.
     */
    private boolean setSearchKey(String str){
    	boolean result = false;
    	mInputString = str;
    	mSearchKey = str.toLowerCase(Locale.getDefault());
    	boolean flg = str.length() != 0;
    	if (flg) {
    		if (Character.isUpperCase(str.charAt(0)) == true) {
    			if (str.length() > 1 && Character.isUpperCase(str.charAt(1)) == true)
    				mCandidateCase = CASE_UPPER;
    			else
    				mCandidateCase = CASE_HEAD_UPPER;
    		} else {
    			mCandidateCase = CASE_LOWER;
    		}
    		result = true;
    	}
    	
    	return result;
    }
    
    public void setFilter(CandidateFilter filter) {
        mFilter = filter;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void init() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void close() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int predict(ComposingTextInfo compTextInfo, int minLen, int maxLen) {
    	// Non-empty text returns 1 after starting an English search keyed by the lowercased text.
    	// Empty text searches for follow-on words only when a word was learned since the last such
    	// search, and then returns the engine's result.
    	int result = 0;
    	clearCandidates();
    	String text = compTextInfo.composingTextLayer2;
    	mEngine.mEngorigininput = text;
   	
    	if(setSearchKey(text) == false){
    		if((mPreviousWord != null) && (mPreviousWord.candidate != null)) {
    			mSearchKey="";
        		result = mEngine.searchWord(2, 0, "", mPreviousWord);
				// Consumed here, so only the first empty-text predict after a commit runs the
				// follow-on search.
				mPreviousWord=null;
			}
    	}
    	else{
    		mEngine.searchWordEN(1, 0, mSearchKey);
    		result = 1;
    	}
    	
    	return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public WnnSentence convert(ComposingTextInfo text) {
    	// Leaves mSearchKey null, so getNextCandidate yields nothing after a convert.
    	clearCandidates();
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int searchWords(String str) {
    	clearCandidates();
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int searchWords(WnnWord word) {
    	clearCandidates();
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void breakSequence() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setPreferences(SharedPreferences pref) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int makeCandidateListOf(int clausePosition) {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean doLearn(WnnWord word,boolean hit) {
    	// The first learn argument is an empty placeholder entry, and the second describes the
    	// chosen word with nulls replaced by empty strings.
    	LearnCandidate wnnWord2 = new LearnCandidate();
		
    	wnnWord2.reading = "";
    	wnnWord2.value = "";
    	wnnWord2.rid = 0;
    	wnnWord2.lid = 0;
    	wnnWord2.description ="";
    	LearnCandidate wnnWord1 = new LearnCandidate();
    	wnnWord1.reading = word.stroke;
    	wnnWord1.value = word.candidate;
    	wnnWord1.rid = word.id;
    	wnnWord1.lid = word.id;
    	wnnWord1.is_on_screen_predict = word.isOnScreenPredict;
    	wnnWord1.description = word.discription;
    					
    	if(wnnWord1.reading == null) wnnWord1.reading ="";
		if(wnnWord1.value == null) wnnWord1.value ="";
		if(wnnWord1.description == null) wnnWord1.description ="";
		// Recorded even when hit is false, so the next empty predict still searches after this
		// word.
		mPreviousWord = word;
		
    	// True only when hit is set and the native learn call returns 0.
    	if(hit)
    	 if(BaiduImeEngineJni.Learn(wnnWord2, wnnWord1, false) == 0)
    		return true;
    	 else
    		return false;
    	else
    		return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int addWord(WnnWord word) {
    	// Null reading or word become empty strings; the native result is ignored and 0 is always
    	// returned.
    	CustomTerm ctem = new CustomTerm();
    	ctem.reading = word.stroke;
    	ctem.word = word.candidate;
    	if(ctem.reading == null) ctem.reading ="";
    	if(ctem.word == null) ctem.word ="";
    	BaiduImeEngineJni.CustomDictAdd(ctem,false);
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean deleteWord(WnnWord word) {
    	// Returns true whatever the native delete does.
    	CustomTerm ctem = new CustomTerm();
    	ctem.reading = word.stroke;
    	ctem.word = word.candidate;
    	if(ctem.reading == null) ctem.reading ="";
    	if(ctem.word == null) ctem.word ="";
    	BaiduImeEngineJni.CustomDictDelete(new CustomTerm[]{ctem},false);
    	return true;    	
    }
    
    public boolean deleteLearnWord(WnnWord word) {
    	BaiduImeEngineJni.DeleteCand(word.stroke, word.candidate);
    	return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean initializeDictionary(int type) {
    	// Any type other than DICT_FOR_CORRECT_MISTYPE returns false without side effects; the
    	// option overload below delegates here.
    	boolean result = true;
    	if(type == DICT_FOR_CORRECT_MISTYPE) mEngine.clearLearnHistory();
    	else result = false;
    	return result;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean initializeDictionary(int type, int option) {
    	return initializeDictionary(type);
    }

    /**
     * Returns the next candidate, or null when there is none.
     */
    @Override
    public WnnWord getNextCandidate() {
    	if(mSearchKey == null) return null;
        // mOutputNum advances only on success, so it always indexes the next candidate not yet
        // handed out.
        WnnWord word = getCandidate(mOutputNum);
        if (word != null) {
            mOutputNum++;
        }
        return word;
    }
    
    @Override
	public WnnWord[] getUserDictionaryWords() {
		CustomTerm[] array = BaiduImeEngineJni.GetAllCustomTerm(false);
		Logging.D("BaiduIME","getenglishcustom");
		// An empty native list yields null rather than an empty array.
		if(array.length == 0)
	  	    return null;
		WnnWord[] warray = new WnnWord[array.length];
		for(int i = 0; i < warray.length; ++i) {
			warray[i] = new WnnWord();
			warray[i].stroke = array[i].reading;
			warray[i].candidate = array[i].word;
		}
		Logging.D("BaiduIME","GetAllCustom:" + warray.length);
		return warray;
	}

    /**
     * Returns a candidate at the specified position.
     *
     * @param size   Candidate shift number.
     * @return       Specified candidate.
     */
    private WnnWord getCandidate(int size){
    	// Pulls engine words lazily until the requested index exists, the limit is reached or the
    	// engine runs dry. For example, asking for index 5 with 3 stored words pulls until 6 are
    	// stored.
    	while((mConvResult.size() < PREDICT_LIMIT) && (size >= mConvResult.size())) {
        	WnnWord tmpWord = mEngine.getNextWordEN();
        	
        	if(tmpWord != null) { 
        		char tmp = 0;
        		// A word without a readable first character is added unchanged
        		try{
        			 tmp = tmpWord.candidate.charAt(0);
        		
        		// CASE_HEAD_UPPER turns "hello" into "Hello"; CASE_UPPER turns it into "HELLO".
        		if(mCandidateCase != CASE_LOWER) {
            		if(mCandidateCase == CASE_HEAD_UPPER) {
            			if (Character.isLowerCase(tmp)) {
            				String up = Character.toString(Character.toUpperCase(tmp));
            				tmpWord.candidate = up + tmpWord.candidate.substring(1);
            			}
            		} else {
            			tmpWord.candidate = tmpWord.candidate.toUpperCase(Locale.getDefault());
            		}
            	}
        		}
        		catch(Exception e){
        		}
        	}
        	
        	// A null word means the engine has no more results.
        	if(tmpWord == null) break;
        	addCandidate(tmpWord);
        }	
    	// Past the end of the list, the typed text, its capitalised key and its upper-cased key
    	// are appended with attribute 3. Input "teSt" adds "teSt", "Test" and "TEST". Repeated
    	// calls add nothing new because mCandTable drops strings already present.
    	if (mInputString.length() > 0 && mSearchKey.length() > 0) { 
    		if (size >= mConvResult.size()) {
    			WnnWord word1;
    			word1 = new WnnWord(mInputString, mSearchKey);
    			word1.attribute = 3;
    			addCandidate(word1);
    			if (mSearchKey.length() > 1) {
	    			// Skipped for a one-character key, where it would equal the upper-cased form
	    			// added next.
	    			word1 = new WnnWord(mSearchKey.substring(0, 1).toUpperCase(Locale.getDefault()) + mSearchKey.substring(1), mSearchKey);
	    	        word1.attribute = 3;
	    	        addCandidate(word1);
    			}
	    		word1 = new WnnWord(mSearchKey.toUpperCase(Locale.getDefault()), mSearchKey);
    			word1.attribute = 3;
    			addCandidate(word1);
    		}
    	}
        if(size >= mConvResult.size()) return null;
        return mConvResult.get(size);
    }
    
	/**
	 * Adds a candidate to the result list.
	 *
	 * @param word Replacing candidate word.
	 *
	 * @see #mCandTable
	 * @see #mConvResult
	 */
    private boolean addCandidate(WnnWord word){
    	// The first word with a given candidate string wins; later duplicates and words the filter
    	// rejects are dropped. Returns true only when the word was stored.
    	boolean result = false;
    	if(word.candidate != null){
	    	if(mCandTable.containsKey(word.candidate)==false){
	    		if ((mFilter == null) || mFilter.isAllowed(word)) {
		    		mCandTable.put(word.candidate, word);
		    		mConvResult.add(word);
		    		result=true;
	    		}
	    	}
    	}
    	
    	return result;
    }
    
    /**
     * Clears values of candidate list.
     */
    private void clearCandidates(){
    	mConvResult.clear();
    	mCandTable.clear();
    	mOutputNum=0;
    	// Null marks no active search, which stops getNextCandidate until the next predict.
    	mSearchKey = null;
    }
    
    public String getinputstring(){
    	return mInputString;
    }
    
    public String getsearchkey(){
    	return mSearchKey;
    }  
    
    @Override
    public void clearLearnHistory() {
    	mEngine.clearLearnHistory();
    }
    
    @Override
    public ArrayList<WnnWord> getAllCandidates(){
    	// Pulls everything up to the limit at once. Unlike getCandidate, the typed-string echoes
    	// are added only when the engine produced no word at all. The live list is returned, so a
    	// later clearCandidates empties the caller's reference too.
    	while(mConvResult.size() < PREDICT_LIMIT) {
        	WnnWord tmpWord = mEngine.getNextWordEN();
        	
        	if(tmpWord != null) { 
        		char tmp = 0;
        		// A word without a readable first character is added unchanged
        		try{
        			 tmp = tmpWord.candidate.charAt(0);
        		
        		if(mCandidateCase != CASE_LOWER) {
            		if(mCandidateCase == CASE_HEAD_UPPER) {
            			if (Character.isLowerCase(tmp)) {
            				String up = Character.toString(Character.toUpperCase(tmp));
            				tmpWord.candidate = up + tmpWord.candidate.substring(1);
            			}
            		} else {
            			tmpWord.candidate = tmpWord.candidate.toUpperCase(Locale.getDefault());
            		}
            	}
        		}
        		catch(Exception e){
        		}
        	}
        	
        	if(tmpWord == null) break;
        	addCandidate(tmpWord);
        }	
    	// The null checks let this run before any predict has set the input.
    	if (mInputString != null && mSearchKey != null && mInputString.length() > 0 && mSearchKey.length() > 0 && mConvResult.size() == 0) { 
			WnnWord word1;
			word1 = new WnnWord(mInputString, mSearchKey);
			word1.attribute = 3;
			addCandidate(word1);
			if (mSearchKey.length() > 1) {
    			word1 = new WnnWord(mSearchKey.substring(0, 1).toUpperCase(Locale.getDefault()) + mSearchKey.substring(1), mSearchKey);
    	        word1.attribute = 3;
    	        addCandidate(word1);
			}
    		word1 = new WnnWord(mSearchKey.toUpperCase(Locale.getDefault()), mSearchKey);
			word1.attribute = 3;
			addCandidate(word1);
    	}
      
        return mConvResult;
    }
    
    /**
     * Set by doLearn and cleared by the empty-text branch of predict.
     */
    private WnnWord mPreviousWord;
    /**
     * Lowercased with the default locale; null means no search is active.
     */
    private String mSearchKey;
    private String mInputString;
    private int mOutputNum;
    /**
     * Keyed by candidate string and used only to reject duplicates; it is cleared together with
     * mConvResult.
     */
    private HashMap<String, WnnWord> mCandTable;
    private ArrayList<WnnWord> mConvResult;
    private BaiduImeEngine mEngine;
    private CandidateFilter mFilter = null;
    /**
     * Chosen in setSearchKey and applied to every engine word as it is pulled.
     */
    private int mCandidateCase;
    private static final int CASE_LOWER      = 0;
    private static final int CASE_UPPER      = 1;
    private static final int CASE_HEAD_UPPER = 3;
}
