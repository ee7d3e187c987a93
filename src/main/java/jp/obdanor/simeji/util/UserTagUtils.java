package jp.obdanor.simeji.util;

import android.content.pm.PackageManager;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.SimejiMutiPreference;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

import jp.obdanor.simeji.network.SimejiNetClient;

/**
 * Tags the user for the server: the rule lists package names (comma separated), and the ones
 * installed on this device are sent back.
 */
public class UserTagUtils {

    public static final String URL = "http://api.example/simeji/usertag";

    public static void sendToServer(final String rule) {
        if (rule == null || rule.length() == 0) {
            return;
        }
        WorkerThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                PackageManager pm = App.instance.getPackageManager();
                StringBuilder tags = new StringBuilder();
                for (String pkg : rule.split(",")) {
                    pkg = pkg.trim();
                    if (pkg.length() == 0) {
                        continue;
                    }
                    try {
                        pm.getPackageInfo(pkg, 0);
                        if (tags.length() > 0) {
                            tags.append(',');
                        }
                        tags.append(pkg);
                    } catch (PackageManager.NameNotFoundException e) {
                        // not installed
                    }
                }
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("uid", SimejiMutiPreference.getUserId(App.instance)));
                params.add(new BasicNameValuePair("tags", tags.toString()));
                SimejiNetClient.getInstance().doHttpPost(URL, params);
            }
        });
    }
}
