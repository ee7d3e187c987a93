/*
 * Loads the signed-in user's own skins page by page from the skin server, and deletes skins the
 * user picks. loadPage runs on the worker pool. It builds POST parameters, converts the reply into
 * a JSONArray, stamps each entry with the user's portrait and name, and passes the array to
 * setPageData. setPageData keeps the last entry's id in mLastId so that later pages can send it as
 * last_id. deleteOnline sends the chosen ids in one request and reports the outcome to the
 * callback through sHandler.
 */
package jp.obdanor.simeji.skin.data;

import android.text.TextUtils;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.UserLog;
import com.baidu.passport.SessionManager;
import com.baidu.passport.entity.User;
import com.baidu.simeji.common.data.core.DataFetcher;
import com.baidu.simeji.common.data.impl.PageDataProvider;
import com.baidu.simeji.common.data.impl.fetchers.String2JSONArrayConverter;

import java.util.Map;

import jp.obdanor.simeji.data.impl.fetchers.HttpPostFetcher;
import jp.obdanor.simeji.data.impl.fetchers.ServerBooleanConverter;
import jp.obdanor.simeji.data.impl.fetchers.ServerJsonConverter;
import jp.obdanor.simeji.util.Callback;
import jp.obdanor.simeji.util.WorkerThreadPool;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SkinOursMineDataProvider extends PageDataProvider<JSONArray>{
	public static final String KEY = SkinOursMineDataProvider.class.getName();
	
	/**
	 * Id of the last element of the most recent non-empty page. It is written by setPageData on
	 * the worker thread and read by the next loadPage.
	 */
	String mLastId;
	
	/**
	 * Screen bucket from SkinScreenTypeHelper, computed once in the constructor and sent with
	 * every list request.
	 */
	int mScreenType;
	
	public SkinOursMineDataProvider(){
		initScreenType();
	}
	
	private void initScreenType(){
		mScreenType = SkinScreenTypeHelper.getScreenType(App.instance);
	}

	@Override
	public void loadPage(final int index) {
		// The server's page number is one-based, so index 0 asks for page 1. last_id is left out
		// for index 0, so a reload starts from the top even when an older mLastId remains.
		WorkerThreadPool.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = HttpPostFetcher.createDefaultParams();
				params.put("action", "list_mine");
				params.put("bduss", SessionManager.getSessionIDWithoutLogin());
				params.put("model", android.os.Build.MODEL);
				params.put("screen", String.valueOf(mScreenType));
				params.put("page", String.valueOf(index + 1));
				if(index != 0 && !TextUtils.isEmpty(mLastId)){
					params.put("last_id", mLastId);
				}
				HttpPostFetcher fetcher = new HttpPostFetcher("https://stats.example/passport/skin/dispatch");
				fetcher.setParams(params);
				// The POST body passes through ServerJsonConverter and then
				// String2JSONArrayConverter. If the fetch yields null, that null still reaches
				// setPageData.
				DataFetcher<JSONArray> converter = new String2JSONArrayConverter(new ServerJsonConverter(fetcher));
				JSONArray array = converter.fetch();
				
				// Attach the signed-in user's portrait and name to each skin
				User user = SessionManager.getSession(App.instance).getUserInfo();
				// With no signed-in user or no array, entries go through unchanged. An element
				// that is not a JSON object is logged and skipped, and the remaining elements are
				// still stamped.
				if(user != null && array != null){
					for(int i = 0; i < array.length(); i++){
						try {
							JSONObject obj = array.getJSONObject(i);
							obj.put("portrait", user.portrait);
							obj.put("uploader", user.userName);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				
				setPageData(index, array);
			}
		}, false);
	}

	/**
	 * The paging cursor comes from the last element's id. For example, a page ending with id "57"
	 * sets mLastId to "57". An empty or null page, or a missing id, keeps the previous value.
	 */
	@Override
	protected void setPageData(int index, JSONArray pageData) {
		if(pageData != null && pageData.length() > 0){
			try {
				JSONObject latestSkinObject = pageData.getJSONObject(pageData.length() - 1);
				String lastId = latestSkinObject.optString("id");
				if(!TextUtils.isEmpty(lastId)){
					mLastId = lastId;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		super.setPageData(index, pageData);
	}
	
	/**
	 * Null or empty input returns at once, and the callback is never called.
	 */
	public void deleteOnline(final JSONArray deleteSkins, final Callback callback){
		if(deleteSkins == null || deleteSkins.length() <= 0){
			return;
		}
		
		WorkerThreadPool.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				StringBuffer buffer = new StringBuffer();
				// Ids are joined with "|||", so skins with ids a, b and c produce "a|||b|||c". The
				// log counter is bumped once per skin.
				for(int i = 0; i<deleteSkins.length(); i++){
					UserLog.addCount(App.instance, 1325);
					//选择删除对象
					try {
						if(i != 0){
							buffer.append("|||");
						}
						JSONObject json = deleteSkins.getJSONObject(i);
						buffer.append(json.optString("id"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				Map<String, String> param =HttpPostFetcher.createDefaultParams();
				param.put("action", "del");
				String sessionId = SessionManager.getSessionIDWithoutLogin();
				// Without a session id no request is sent and the callback gets an error.
				if (TextUtils.isEmpty(sessionId)) {
					if(callback != null){
						sHandler.post(new Runnable() {
							public void run() {
								callback.onError();
							}
						});
					}
					return;
				}
				param.put("bduss", sessionId);
				param.put("id", buffer.toString());
				
				HttpPostFetcher fetcher = new HttpPostFetcher("https://stats.example/passport/skin/dispatch");
				fetcher.setParams(param);
				DataFetcher<Boolean> deleteProvider = new ServerBooleanConverter(fetcher);
				
				// A false result, as well as success, is delivered through sHandler, so callback
				// methods run on that handler's thread rather than the worker.
				final boolean result = deleteProvider.fetch();
				
				if(callback != null){
					sHandler.post(new Runnable() {
						public void run() {
							if(result){
								callback.onSuccess();
							}else{
								callback.onError();
							}
						}
					});
				}
			}
		}, false);
	}
}
