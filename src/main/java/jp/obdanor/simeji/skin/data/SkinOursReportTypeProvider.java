/*
 * Supplies a JSON array of report types. It is served first from a cached file in the skin
 * directory and refreshed from the server at most once per TIME_GAP. refresh reads the cache on
 * the calling thread, then starts a background GET when the stored timestamp is stale. The
 * download overwrites the file and timestamp, and it becomes the provider's data only if none was
 * set yet.
 */
package jp.obdanor.simeji.skin.data;

import android.os.Build;
import android.text.TextUtils;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.ExternalStrageUtil;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.baidu.simeji.common.data.core.DataFetcher;
import com.baidu.simeji.common.data.impl.AbstractDataProvider;
import com.baidu.simeji.common.data.impl.fetchers.InputStream2StringConverter;

import java.io.File;
import java.io.InputStream;

import jp.obdanor.simeji.data.impl.fetchers.HttpGetFetcher;
import jp.obdanor.simeji.util.FileUtil;
import jp.obdanor.simeji.util.WorkerThreadPool;

import org.json.JSONArray;
import org.json.JSONException;

public class SkinOursReportTypeProvider extends AbstractDataProvider<JSONArray>{
	public static final String KEY = SkinOursReportTypeProvider.class.getName();
	public static final String PATH = "report_type.json";
	/**
	 * 8 × 3600 × 1000 = 28800000 milliseconds.
	 */
	public static final long TIME_GAP = 28800000;	//8時間
	
	@Override
	public void refresh() {
		final File file = new File(ExternalStrageUtil.createSkinDir(), PATH);
		// An unreadable or invalid cache is only logged, and the provider then keeps whatever data
		// it already had.
		if(file.exists()){
			String json = FileUtil.read(file.getAbsolutePath());
			try {
				JSONArray array = new JSONArray(json);
				setData(array);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		long updateTime = SimejiPreference.getLongInMulti(App.instance, "key_skin_report_type_update_time", 0L);
		// The default timestamp of 0 makes the first call always fetch. If the last save was 9
		// hours ago, 32400000 > 28800000 and a fetch starts.
		if(System.currentTimeMillis() - updateTime > TIME_GAP){
			WorkerThreadPool.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					String url = "http://skins.example/passport/skin/reportList?"
							+ "device=android"
							+ "&app_version=" + App.sVersionCode 
							+ "&system_version=" + Build.VERSION.SDK_INT;
					
					DataFetcher<InputStream> httpFetcher = new HttpGetFetcher(url);
					DataFetcher<String> converter = new InputStream2StringConverter(httpFetcher);
					String json = converter.fetch();
					
					// The timestamp and file are written only for a non-empty reply. After a
					// failed fetch the old time stays, so the next refresh tries again.
					if(!TextUtils.isEmpty(json)){
						SimejiPreference.saveLongInMulti(App.instance, "key_skin_report_type_update_time", System.currentTimeMillis());
						FileUtil.saveText(json, file.getAbsolutePath());
						
						JSONArray data = obtainData();
						// When cached data was already set, the new list is not applied now. It is
						// picked up from the saved file on a later refresh.
						if(data == null){
							try {
								setData(new JSONArray(json));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}, false);
		}
	}
}
