/*
 * Holds one ranked word entry; unranked entries default to the largest rank.
 */
package jp.obdanor.simeji.ranking;

public class DicRankingData {
    public String mCandidate;
    public String mStroke;
    public String mId;
    public boolean mIsMarked;
    public int mMarkNum;
    public int mRanking = Integer.MAX_VALUE;
}
