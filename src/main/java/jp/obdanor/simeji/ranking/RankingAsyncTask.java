/*
 * Runs one network or parsing step off the main thread, chosen by the data type given at
 * construction, and reports the outcome to a RankingDataListener on the main thread. For the
 * dictionary and checkout types, the constructor's lists object is handed to RankingDataFacade;
 * for the dictionary type it is also passed back to the listener. A null result ends in
 * loadDataFail whenever a callback is set.
 */
package jp.obdanor.simeji.ranking;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.LinkedList;

public class RankingAsyncTask extends AsyncTask<String, Integer, Object> {

	private int mDataType;

	private Object lists;

	private RankingDataListener mCallback;

	/**
	 * 
	 * @param lists
	 *            预处理的集合
	 * @param dataType
	 *            异步任务需要处理的任务类型
	 * @param callback
	 *            回调.
	 */
	public RankingAsyncTask(Object lists, int dataType,
			RankingDataListener callback) {
		this.lists = lists;
		this.mDataType = dataType;
		this.mCallback = callback;

	}

	@Override
	protected Object doInBackground(String... path) {

		Object result = null;

		if (path == null) {
			return result;
		}
		String url = path[0];

		switch (mDataType) {
		case RankingConstants.TYPE_HOT_NEWS_DATA:
			result = RankingDataFacade.getHotNewsRankingData(url);
			break;

		case RankingConstants.TYPE_DIC_KAOMIJI_DATA:
			// -1 stands for failure, and is also the result when lists is not an ArrayList.
			if (lists != null && lists instanceof ArrayList) {
				ArrayList list = (ArrayList) lists;
				result = Integer.valueOf(RankingDataFacade.getVersionAndParseData(list, url));
			} else {
				result = Integer.valueOf(-1);
			}
			break;

		case RankingConstants.TYPE_CHECKOUT_DATA:
			if (lists != null && lists instanceof LinkedList) {
				LinkedList list = (LinkedList) lists;
				result = Integer.valueOf(RankingDataFacade.getVersionAndCheckRanking(list));
			} else {
				result = Integer.valueOf(-1);
			}
			break;
		case RankingConstants.TYPE_REPORT_DATA:
			// result stays null here, so onPostExecute takes the failure path.
			RankingDataFacade.sendReport(url); // 上报网络请求，这里不管结果.
			break;
		case RankingConstants.TYPE_MARK:
			// Expected to be a Boolean, which onPostExecute unboxes.
			result = RankingDataFacade.sendMarkData(url);
			break;
		// Types without a case, such as TYPE_DIC_EMOJI_DATA, leave result null, so onPostExecute
		// reports a failure.
		default:
			break;
		}

		return result;

	}

	@Override
	protected void onPostExecute(Object result) {

		if (result == null) {
			// 加载失败
			if (mCallback != null) {
				mCallback.loadDataFail();
			}
			return;
		}

		switch (mDataType) {
		case RankingConstants.TYPE_HOT_NEWS_DATA:
			mCallback.loadDataComplete(result, -1);
			break;
		case RankingConstants.TYPE_DIC_KAOMIJI_DATA:
			int dataVersion = (Integer) result;
			// A version of -1 falls through to loadDataFail; any other value sends back the
			// original lists together with that version.
			if (dataVersion != -1) {
				if (mCallback != null) {
					mCallback.loadDataComplete(lists, dataVersion);
				}
				break;
			}
			if (mCallback != null) {
				mCallback.loadDataFail();
			}
			break;
		case RankingConstants.TYPE_CHECKOUT_DATA:
			int version = (Integer) result;
			// A result of -1 here leads to no callback at all.
			if (version != -1) {
				if (mCallback != null) {
					mCallback.checkDataComplete();
				}
			}
			break;

		case RankingConstants.TYPE_MARK:
			// 点赞，不管结果
			boolean isSuccess = (Boolean) result;
			if (isSuccess) {
			}
			break;
		default:
			break;
		}
	}

}
