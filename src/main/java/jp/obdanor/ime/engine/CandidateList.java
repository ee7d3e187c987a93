package jp.obdanor.ime.engine;

import java.util.ArrayList;

/**
 * The candidates of one engine call; for a conversion, the clause end offsets of the first
 * candidate in the word and in the reading.
 */
public class CandidateList {
    public ArrayList<CandidateInfo> mCandidates = new ArrayList<CandidateInfo>();
    public ArrayList<Integer> mKanjiBunsetuSegments = new ArrayList<Integer>();
    public ArrayList<Integer> mKanaBunsetuSegments = new ArrayList<Integer>();
}
