package jp.obdanor.simeji.stamp.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talrabex.android.input.simeji.util.ExternalStrageUtil;

import java.io.File;
import java.io.IOException;

import jp.obdanor.simeji.util.FileUtil;

import org.json.JSONObject;

/**
 * Carries the download events of stamp sets to their manager on the main thread, holding the
 * manager weakly: 0 progress (arg1 percent, obj url), 1 success (data "path" the zip), 2 failure.
 * On success the zip is unpacked into &lt;stamp dir&gt;/&lt;id&gt;/ and the set is saved as
 * downloaded.
 */
class WeakHandler<T extends StampDataManager> extends Handler {

    private final Context mContext;
    private final java.lang.ref.WeakReference<T> mManager;

    WeakHandler(Context context, T manager) {
        super(Looper.getMainLooper());
        mContext = context;
        mManager = new java.lang.ref.WeakReference<T>(manager);
    }

    /** The set's package url: the download url without the "&do=" suffix it was sent with. */
    private static String packageUrl(String url) {
        if (url == null) {
            return null;
        }
        int i = url.lastIndexOf("&do=");
        return i >= 0 ? url.substring(0, i) : url;
    }

    @Override
    public void handleMessage(Message msg) {
        T manager = mManager.get();
        if (manager == null) {
            return;
        }
        String url = packageUrl((String) msg.obj);
        JSONObject stamp = manager.findJSONObjectByUrl(url);
        int id = stamp != null ? stamp.optInt("id", -1) : -1;
        switch (msg.what) {
            case 0:
                manager.mPercentMap.put(url, msg.arg1);
                manager.notifyDownloadProgressChanged(id, msg.arg1);
                break;
            case 1: {
                manager.mPercentMap.remove(url);
                String zip = msg.getData().getString("path");
                boolean ok = false;
                if (stamp != null && id != -1 && zip != null) {
                    try {
                        File dir = new File(ExternalStrageUtil.createStampDir(), String.valueOf(id));
                        FileUtil.unZip(zip, dir.getAbsolutePath());
                        manager.saveDownloadedStamp(stamp);
                        ok = true;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (zip != null) {
                    FileUtil.delete(zip);
                }
                if (ok) {
                    manager.notifyDownloadSuccess(id);
                } else {
                    manager.notifyDownloadFailed(id);
                }
                break;
            }
            case 2: {
                manager.mPercentMap.remove(url);
                String zip = msg.getData().getString("path");
                if (zip != null) {
                    FileUtil.delete(zip);
                }
                manager.notifyDownloadFailed(id);
                break;
            }
        }
    }
}
