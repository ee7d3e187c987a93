/*
 * Fetches ranking and news data over HTTP through the shared SimejiNetClient and turns the JSON
 * replies into HotNewsData and DicRankingData objects. Every method is static and keeps no state.
 * Each one catches its own exceptions and reports failure by returning null, -1 or false, so
 * nothing is thrown to the caller. The two version-returning methods read the reply's integer
 * "issue" as the ranking version. One of them posts the caller's local words and writes ranks back
 * onto them; the other appends freshly parsed entries to a list the caller owns. The remaining two
 * methods only send a GET and at most check that a reply came back.
 */
package jp.obdanor.simeji.ranking;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.UserLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import jp.obdanor.simeji.network.SimejiNetClient;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class RankingDataFacade {

	public static final String TAG = RankingDataFacade.class.getSimpleName();
	
	/**
	 * 获取页面顶端带图新闻数据
	 */
	public static final ArrayList<Object> getHotNewsRankingData(String url) {
		String returnRequest;
		ArrayList<Object> listData = null;

		try {
			// A null url returns null before anything is counted or sent.
			if(url == null) {
				return listData;
			}

			UserLog.addCount(App.instance, 1180);

			returnRequest = SimejiNetClient.getInstance().doHttpGet(url);
			// A null reply also yields null, so callers must treat null as failure rather than as
			// an empty list.
			if(returnRequest == null) {
				return listData;
			}
			JSONObject jsonObj = new JSONObject(returnRequest);
			if(jsonObj != null) {
				JSONArray jsonDataArray = jsonObj.getJSONArray("data");
				// the result is only handed out once the whole array parsed
				ArrayList<Object> newsList = new ArrayList<Object>();
				for(int i = 0; jsonDataArray != null && i < jsonDataArray.length(); i ++) {
					JSONObject jsonObject = jsonDataArray.getJSONObject(i);
					if(jsonObject != null) {
						HotNewsData hotNewData = new HotNewsData();
						// getString throws when a key is absent, so one incomplete item sends
						// control to the catch and the call returns null.
						hotNewData.title = jsonObject.getString("title");
						hotNewData.imgURL = jsonObject.getString("image");
						hotNewData.linkURL = jsonObject.getString("news");
						hotNewData.date = jsonObject.getString("date");
						hotNewData.newsId = jsonObject.getString("news_id");

						newsList.add(hotNewData);
					}
				}
				listData = newsList;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return listData;
	}

	/**
	 * Posts one hira/word pair per local entry, then copies the server's ranking and votes back
	 * onto those same entries. Reply items are matched to localData strictly by index, so item i
	 * updates localData.get(i). Returns the reply's issue, or -1 on an empty list, an encoding
	 * failure or any network or parse exception; updates written before an exception stay in
	 * place.
	 */
	public static int getVersionAndCheckRanking(LinkedList<DicRankingData> localData) {
		int curVersion = -1;
		String returnRequest;
		if(localData == null || localData.size() == 0)
			return curVersion;
		StringBuilder builder = new StringBuilder();
		long time = System.currentTimeMillis();
		int localCount = localData.size();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			// Pairs are added in list order, so three local entries give six parameters: hira,
			// word, hira, word, hira, word.
			for(int i = 0; i < localCount; i ++) {
				params.add(new BasicNameValuePair("hira", URLEncoder.encode(localData.get(i).mStroke,"UTF-8")));
				params.add(new BasicNameValuePair("word", URLEncoder.encode(localData.get(i).mCandidate,"UTF-8")));
			}
		} catch (UnsupportedEncodingException e) {
			return curVersion;
		}
		if(params.size() <= 0)
			return curVersion;
		long time1 = System.currentTimeMillis();
		Logging.D(TAG, "parse argument " + (time1 - time));
		try {
			Logging.D(TAG, "https://cloud.ime.example/viewrank?new=1");

			long requestTime = System.currentTimeMillis();
			returnRequest = SimejiNetClient.getInstance().doHttpPost(
					"https://cloud.ime.example/viewrank?new=1", params);
			Logging.D(TAG, "Web data:" + returnRequest);
			long requestTime1 = System.currentTimeMillis();
			Logging.D(TAG, "Web Requst Time=" + (requestTime1 - requestTime));
			
			JSONObject jsonObj = new JSONObject(returnRequest);
			if(jsonObj != null) {
				int issue = jsonObj.getInt("issue");
				JSONArray jsonDataArray = jsonObj.getJSONArray("data");
				int length = jsonDataArray.length();
				for(int i = 0; i < length; i++) {
					JSONObject jsonObject = jsonDataArray.getJSONObject(i);
					// A ranking of 0 leaves that local entry's existing mRanking and mMarkNum
					// untouched.
					if(jsonObject.getInt("ranking") != 0) {
						localData.get(i).mRanking = jsonObject.getInt("ranking");
						localData.get(i).mMarkNum = jsonObject.getInt("votes");
					}
				}
				
				return issue;
			}
		} catch (Exception e) {
			return curVersion;
		}
		return curVersion;
	}

	/**
	 * 获取排行榜数据
	 */
	public static int getVersionAndParseData(ArrayList<Object> listData, String url) {
		// Entries are appended to listData as they are parsed, so if item 3 of 5 is malformed, the
		// first two stay in the caller's list while -1 is returned. On success the reply's issue
		// is returned.
		int curVersion = -1;
		String returnRequest;
		try {
			UserLog.addCount(App.instance, 1180);
			long reqTime = System.currentTimeMillis();
			returnRequest = SimejiNetClient.getInstance().doHttpGet(url);

			long resTime = System.currentTimeMillis();
			Logging.D(TAG, "WebTime=" + (resTime - reqTime));
			Logging.D(TAG, returnRequest);
			JSONObject jsonObj = new JSONObject(returnRequest);
			curVersion = jsonObj.getInt("issue");
			JSONArray jsonDataArray = jsonObj.getJSONArray("words");
			int length = jsonDataArray.length();
			for(int i = 0; i < length; i++) {
				JSONObject jsonObject = jsonDataArray.getJSONObject(i);
				DicRankingData data = new DicRankingData();
				data.mId = jsonObject.getString("id");
				data.mStroke = jsonObject.getString("hira");
				data.mCandidate = jsonObject.getString("word");
				data.mMarkNum = jsonObject.getInt("votes");
				listData.add(data);
			}
		} catch (Exception e) {
			return -1;
		}
		return curVersion;
	}

	/**
	 * Returns true only when the GET yields a non-null reply; the reply's content is not
	 * inspected, and any exception gives false.
	 */
	public static boolean sendMarkData(String url) {
		boolean bFav = false;
		try {
			UserLog.addCount(App.instance, 1180);
			if(SimejiNetClient.getInstance().doHttpGet(url) != null){
				bFav = true;
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return bFav;
	}

	/**
	 * The reply is discarded, and every exception is printed, never thrown.
	 */
	public static void sendReport(String url) {
		try {
			UserLog.addCount(App.instance, 1180);
			SimejiNetClient.getInstance().doHttpGet(url);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
}
