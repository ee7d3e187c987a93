/*
 * Callbacks reporting loaded ranking data with its issue, a failed load, or a finished check.
 */
package jp.obdanor.simeji.ranking;

public interface RankingDataListener {

	public void loadDataComplete(Object rankingData, int issue);

	public void loadDataFail();

	public void checkDataComplete();
}
