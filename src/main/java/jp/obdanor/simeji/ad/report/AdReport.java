/*
 * Collects ad details per ad type and posts them as one JSON object to a stats endpoint. Callers
 * set the jump URL and place id through the chained setters, store each ad with put, then call
 * report for a type. report runs on a background thread, refreshes the GA id, builds the JSON and
 * hands it to ReportUtils.postRequest. The URL, place id and GA id live on the instance, so every
 * type reported shares the values set last.
 */
package jp.obdanor.simeji.ad.report;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.Logging;

import java.util.HashMap;

import jp.obdanor.simeji.ad.utils.AdUtils;
import jp.obdanor.simeji.util.SimejiRunnable;
import jp.obdanor.simeji.util.ThreadManager;

import org.json.JSONObject;

public class AdReport{
	public static final String TAG = AdReport.class.getSimpleName();
	
	public enum AD_TYPE {
		FACEBOOK/*0*/,IMOBILE/*1*/, ADMOB/*2*/, YDN/*3*/, YAHOO/*4*/
	}
	
	private static AdReport sMe;
	
	private String mJumpUrl = "";
	private String mPlaceId = "";
	private String mGaId = "";
	
	/**
	 * Keyed by AD_TYPE ordinal, so a second put for the same type replaces the first bean.
	 */
	HashMap<Integer, ReportBean> mReportList = new HashMap<Integer,ReportBean>();;
	
	private AdReport(){}
	
	public static AdReport newInstance(){
		return new AdReport();
	}
	
	public static AdReport getInstance(){
		if(sMe == null){
			synchronized(AdReport.class){
				if(sMe == null)
					sMe = AdReport.newInstance();
			}
		}
		return sMe;
	}
	
	public static void destroyInstance(){
		sMe = null;
	}
	
	public AdReport setJumpUrl(String url){
		mJumpUrl = ReportUtils.getCheckedString(url);
		return this;
	}
	
	public AdReport setPlaceId(int placeId){
		mPlaceId = String.valueOf(placeId);
		return this;
	}
	
	public AdReport setGaId(String gaId){
		mGaId = ReportUtils.getCheckedString(gaId);
		return this;
	}
	
	public AdReport setViceMsg(String url, int placeId, String gaId){		
		setJumpUrl(url).setPlaceId(placeId).setGaId(gaId);
		return this;
	}
	
	public AdReport put(String title, String subTitle, String desc, float rating, AD_TYPE type){
		if(type == null)
			return this;
		mReportList.put(type.ordinal(), new ReportBean(this, title, subTitle, desc, rating));
		return this;
	}
	
	public AdReport report(final AD_TYPE type){
		if(type == null)
			return this;
		
		ThreadManager.runBg(new SimejiRunnable(){
			@Override
			public Object onRunning() {
				// Fetched off the calling thread; it overwrites any value given to setGaId before
				// the JSON is built.
				setGaId(AdUtils.getGaid(App.instance));
				ReportUtils.postRequest(buildReportStr(mReportList.get(type.ordinal())), "https://stat.example/report/c/android/adinfo" );
				return null;
			}
		});
		return this;
	}
	
	/**
	 * Returns null when no bean was put for the type; postRequest then fails converting the body,
	 * logs it and sends nothing.
	 */
	final String buildReportStr(ReportBean bean){
		if(bean == null)
			return null;
		 
		JSONObject json = new JSONObject();
		try {
			json.put("gaid", mGaId);
			json.put("title", bean.mTitle);
			json.put("sub_title", bean.mSubTitle);
			json.put("description", bean.mDescription);
			json.put("rating", bean.mRating);
			json.put("jump_url", mJumpUrl);
			json.put("place_id", mPlaceId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logging.D(TAG, "REPORT DATA -- 【"+json.toString()+"】");
		return json.toString();
	}
}
