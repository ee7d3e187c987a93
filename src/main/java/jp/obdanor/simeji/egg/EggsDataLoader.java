package jp.obdanor.simeji.egg;

import android.graphics.Bitmap;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.SimejiPreference;

import java.util.HashMap;
import java.util.List;

class EggsDataLoader implements Runnable {
	final EggsData eggsData;

	EggsDataLoader(EggsData data) {
		this.eggsData = data;
	}

	public void run() {
		Object obj = SimejiPreference.getObject(App.instance, EggsRequestTask.KEY_EGG_SERVER_DATA);
		HashMap<String, Object> map = new HashMap<String, Object>();

		if (obj instanceof List<?>) {
			List<?> list = (List<?>) obj;
			if (list != null && list.size() > 0) {
				try {
					// 只收录图标都已缓存的彩蛋
					for (EggServerData frame : (List<EggServerData>) list) {
						if (frame != null && frame.icon != null && frame.icon.size() > 0) {
							boolean nOk = true;
							for (String url : frame.icon) {
								Bitmap bitmap = eggsData.loadIcon(url);
								if (bitmap != null) {
									if (!bitmap.isRecycled()) {
										bitmap.recycle();
									}
								} else {
									nOk = false;
									break;
								}
							}
							if (nOk) {
								map.put(frame.word, frame);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		eggsData.resFileMap = map;
	}
}
