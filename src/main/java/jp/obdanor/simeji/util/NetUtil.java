/*
 * Reports the state of the active network through the ConnectivityManager of App.instance. Both
 * methods return false when App.instance is null or there is no active network. isAvailable checks
 * NetworkInfo.isAvailable and isConnected checks NetworkInfo.isConnected.
 */
package jp.obdanor.simeji.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.talrabex.android.input.simeji.App;

public class NetUtil {

    public static boolean isAvailable() {
        boolean result = false;
        if (App.instance != null) {
            ConnectivityManager connectivity = (ConnectivityManager) App.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null && info.isAvailable()) {
                result = true;
            }
        }
        return result;
    }

    public static boolean isConnected() {
        boolean result = false;
        if (App.instance != null) {
            ConnectivityManager connectivity = (ConnectivityManager) App.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            // This check is stricter than isAvailable: a network can be available but not yet
            // connected.
            if (info != null && info.isConnected()) {
                result = true;
            }
        }
        return result;
    }

}
