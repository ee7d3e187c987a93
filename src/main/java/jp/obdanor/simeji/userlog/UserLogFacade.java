/*
 * Routes user-log calls to UserLogMain or UserLogExtenal according to
 * App.instance.isExtenalProcess(), and uploads the main-process totals.
 */
package jp.obdanor.simeji.userlog;

import android.text.TextUtils;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.Logging;

import jp.obdanor.simeji.network.SimejiNetClient;

public class UserLogFacade {
    public static void addCount(String key) {
        if (!App.instance.isExtenalProcess()) {
            UserLogMain.getInstance().addCount(key);
        } else {
            UserLogExtenal.getInstance().addCount(key);
        }
    }

    public static void setStatus(String key, String value) {
    }

    /**
     * sync the userlog data from the extenal process.
     */
    public static void syncData() {
        // Always uses the external-process queue, whichever process calls it.
        UserLogExtenal.getInstance().syncImmediately();
    }
    
    public static void getUserData() {
        UserLogMain.getInstance().getUserData();
    }

    /**
     * An empty or null payload skips the post. Counts in memory and in the file are cleared only
     * after a non-empty response, so a failed post keeps both for a later attempt.
     */
    public static void sendLog() {
        String formatString = UserLogMain.getInstance().getUploadDataFormat();
        if(!TextUtils.isEmpty(formatString)) {
            String result = SimejiNetClient.getInstance().postString("https://stat.ime.example/coredata/action/android", formatString);
            Logging.D("NewLog", "send log result:" + result);
            if(!TextUtils.isEmpty(result)) {
                UserLogMain.getInstance().resetdata();
                UserLogMain.getInstance().deleteData();
            }
        }
    }
}
