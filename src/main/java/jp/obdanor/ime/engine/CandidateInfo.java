package jp.obdanor.ime.engine;

/**
 * One candidate as the native engine returns it.
 * <br>
 * mProperty holds the property bits that WnnWord documents; mNotaSegments and mWordSegments the
 * cumulative end offsets of the clauses in the reading and in the word.
 */
public class CandidateInfo {
    public int mProperty;
    public int mSubDictId;
    public int mLid;
    public int mRid;
    public int mCost;
    public String mWord = "";
    public String mDescription = "";
    public String mHiragana = "";
    public int[] mNotaSegments;
    public int[] mWordSegments;
}
