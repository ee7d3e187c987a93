/*
 * Loads the public hot-skin list from the skin server one page at a time on the worker pool. The
 * paging cursor works as in the user's own list: setPageData keeps the last entry's id and
 * loadPage sends it as last_id for later pages. No session or user data is sent or attached.
 */
package jp.obdanor.simeji.skin.data;

import android.text.TextUtils;

import com.talrabex.android.input.simeji.App;
import com.baidu.simeji.common.data.core.DataFetcher;
import com.baidu.simeji.common.data.impl.PageDataProvider;
import com.baidu.simeji.common.data.impl.fetchers.String2JSONArrayConverter;

import java.util.Map;

import jp.obdanor.simeji.data.impl.fetchers.HttpPostFetcher;
import jp.obdanor.simeji.data.impl.fetchers.ServerJsonConverter;
import jp.obdanor.simeji.util.WorkerThreadPool;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SkinOursOnlineProvider extends PageDataProvider<JSONArray>{
	public static final String KEY = SkinOursOnlineProvider.class.getName();
	
	String mLastId;
	
	/**
	 * Set in the constructor. getLocalScreenType recomputes it only when it holds -1.
	 */
	int mScreenType;
	
	public SkinOursOnlineProvider(){
		initScreenType();
	}
	
	private void initScreenType(){
		mScreenType = SkinScreenTypeHelper.getScreenType(App.instance);
	}

	@Override
	public void loadPage(final int index) {
		WorkerThreadPool.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = HttpPostFetcher.createDefaultParams();
				params.put("action", "list_hot");
				params.put("page", String.valueOf(index + 1));
				// With SCREEN_ALL the screen filter is left out entirely rather than sent as 0.
				if(mScreenType != SkinScreenTypeHelper.SCREEN_ALL){
					params.put("screen", String.valueOf(mScreenType));
				}
				if(index != 0 && !TextUtils.isEmpty(mLastId)){
					params.put("last_id", mLastId);
				}
				HttpPostFetcher fetcher = new HttpPostFetcher("http://skins.example/passport/skin/dispatch");
				fetcher.setParams(params);
				DataFetcher<JSONArray> converter = new String2JSONArrayConverter(new ServerJsonConverter(fetcher));
				// The converted array, null included, goes straight to setPageData with no
				// per-entry changes.
				setPageData(index, converter.fetch());
			}
		}, false);
	}
	
	public int getLocalScreenType(){
		if(mScreenType == -1){
			initScreenType();
		}
		return mScreenType;
	}

	/**
	 * The same cursor rule applies: only a non-empty page with a non-empty last id moves mLastId.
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
}
