package jp.obdanor.simeji.egg;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.SimejiPreference;

import java.util.HashMap;
import java.util.Map;

import jp.obdanor.simeji.util.ImageUtils;

public class EggsData {

	private static EggsData eggs = null;
	private int onflag = 0; // 0=default 1=yes 2=no

	volatile Map<String, Object> resFileMap = null;

	private EggsData() {}

	public static EggsData getInstance() {
		if (eggs == null) {
			eggs = new EggsData();
		}
		return eggs;
	}

	public void initFileMap() {
		Thread thread = new Thread(new EggsDataLoader(this));
		thread.start();
	}

	public void updateFlag() {
		boolean serverEnabled = SimejiPreference.getBooleanPreference(App.instance, "key_server_input_eggs", true);
		boolean userEnabled = SimejiPreference.getBooleanPreference(App.instance, "opt_input_eggs", true);
		Logging.D("Eggs", "updateFlag:" + serverEnabled + "|" + userEnabled);
		onflag = (serverEnabled == true && userEnabled == true) ? 1 : 2;
	}

	public boolean canShowInputEgg() {
		if (onflag == 0) { // default
			updateFlag();
		}
		return onflag == 2 ? false : true;
	}

	public Object getEggsResource(String key) {
		if (!TextUtils.isEmpty(key) && canShowInputEgg()) {
			if (resFileMap == null || resFileMap.size() <= 0) {
				if (resFileMap == null) {
					resFileMap = new HashMap<String, Object>();
				}
				initFileMap();
			}
			Object obj = resFileMap.get(key);
			if (obj != null && (obj instanceof EggServerData)) {
				return obj;
			}
		}
		return null;
	}

	public boolean loadServerIcons(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		if (ImageUtils.isCacheImage(url)) {
			return true;
		}
		return ImageUtils.downloadImage(url);
	}

	public Bitmap loadIcon(String url) {
		if (ImageUtils.isCacheImage(url)) {
			return ImageUtils.getCacheImage(url);
		}
		return null;
	}

}
