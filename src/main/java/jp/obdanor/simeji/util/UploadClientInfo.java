package jp.obdanor.simeji.util;

import android.content.Context;
import android.os.Build;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.SimejiMutiPreference;
import com.talrabex.android.input.simeji.util.SimejiPreference;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

import jp.obdanor.simeji.network.SimejiNetClient;
import jp.obdanor.simeji.newsetting.PreferenceUtil;

/**
 * Reports the client (device, system and app version, screen) to the server at most once a day.
 */
public class UploadClientInfo {

    public static final String URL = "http://api.example/simeji/clientinfo";

    private static final long INTERVAL = 24L * 60 * 60 * 1000;

    public static boolean needUpload(Context context) {
        long last = SimejiPreference.getLongPreference(context, PreferenceUtil.KEY_CLIENT_INFO_UPLOAD_TIME, 0);
        return System.currentTimeMillis() - last > INTERVAL;
    }

    public static void doUpload(final Context context) {
        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uid", SimejiMutiPreference.getUserId(context)));
        params.add(new BasicNameValuePair("device", Build.MODEL));
        params.add(new BasicNameValuePair("system_version", Build.VERSION.RELEASE));
        params.add(new BasicNameValuePair("version", App.sVersionName));
        params.add(new BasicNameValuePair("screen", DensityUtil.getScreenWidth(context) + "x"
                + DensityUtil.getScreenHeight(context)));
        WorkerThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String result = SimejiNetClient.getInstance().doHttpPost(URL, params);
                if (result != null) {
                    SimejiPreference.setLongPreference(context, PreferenceUtil.KEY_CLIENT_INFO_UPLOAD_TIME,
                            System.currentTimeMillis());
                }
            }
        });
    }
}
