/*
 * Parses an ad response into emergency ad entries keyed by string, builds a FrameLayout for each
 * entry whose status is "isad" and maps the other keys to null. For every entry with an impression
 * URL it also sends a beacon with cookies taken from the response, whether or not a layout was
 * built. A parse failure or a null parse result returns null instead of a map.
 */
package jp.co.weltalin.android.ads.factory;

import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

import jp.co.weltalin.android.ads.data.EmgAdData;
import jp.co.weltalin.android.ads.parser.EmgDataParser;
import jp.co.weltalin.android.ads.request.aag.AdResponse;
import jp.co.weltalin.android.ads.request.imps.ImpsBeacon;
import jp.co.weltalin.android.ads.request.imps.ImpsCookie;
import jp.co.weltalin.android.ads.util.AdLogger;

import org.json.JSONException;

/**
 * EmgAdDataのマップに応じたViewを生成します。
 * 
 */
public class EmgMapViewFactory {
	private Context context = null;
	private AdResponse requestData = null;
	protected Intent intent = null;
    protected String extraKey = null;
	
	/**
	 * コンストラクタ
	 * @param context
	 * @param requestData
	 * @param intent
	 * @param extraKey
	 */
	public EmgMapViewFactory(final Context context, final AdResponse requestData, final Intent intent, final String extraKey){
		this.context = context;
		this.requestData = requestData;
		this.intent = intent;
        this.extraKey = extraKey;
	}
	
	/**
	 * EmgAdDataのマップに応じたViewを生成します。
	 * AdResponseの解析に失敗した場合は、nullを返します。
	 * 
	 * @return EmgAdDataに応じたView
	 */
	public Map<String, FrameLayout> createViews(){
		Map<String, EmgAdData> adDataMap =null;
		Map<String, FrameLayout> frameLayoutMap = null;
		try {
			adDataMap = EmgDataParser.parseEmgData(requestData);
		} catch (JSONException e) {
			AdLogger.logError("Failed to parse EMG JSON: " + e);
			return null;
		}
		if (adDataMap == null) {
			AdLogger.logError("EMG JSON Data is null");
			return null;
		}else {
			frameLayoutMap = new HashMap<String, FrameLayout>();
			for (Map.Entry<String, EmgAdData> entry : adDataMap.entrySet()){
				EmgAdData adData = entry.getValue();
				FrameLayout frameLayout = null;
				// STATUSがisad以外の場合は、nullを設定する
				if (adData.getStatus().equals("isad")) {
					EmgViewFactory emgViewFactory = new EmgViewFactory(this.context, adData, intent, extraKey);
					frameLayout = emgViewFactory.createLayout();
					frameLayoutMap.put(entry.getKey(), frameLayout);
				}else {
					frameLayoutMap.put(entry.getKey(), null);
				}
				// impsのbeaconを発火する
				if (adData.getImpsUrl() != null) {
				    String installCheckValue = requestData.getInstallCheckValue();
				    String yc = requestData.getYc();
				    String tc = requestData.getTc();
				    // The cookie values come from the whole response, not from the entry, so every
				    // beacon sent in one call carries the same cookies.
				    ImpsCookie impsCookie = new ImpsCookie(installCheckValue, yc, tc);
			        HashMap<String, String> cookies = impsCookie.toMap();
					ImpsBeacon.send(this.context, adData.getImpsUrl(), cookies);
				}
			}
		}
		return frameLayoutMap;
	}
}
