/*
 * Static helpers for a toolbox ad entry: one decides whether it may appear in the panel, the other
 * opens FbWallActivity.
 */
package jp.obdanor.simeji.ad;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.talrabex.android.input.simeji.util.SimejiPreference;

import jp.obdanor.simeji.util.NetUtil;

public class ToolboxFacade {
    public static boolean canShowInPannel(Context context){
        boolean can = false;
        if(NetUtil.isAvailable() && AdFilterHelper.getInstance().canShow() && Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO){
            // The stored flag is read only when the network, ad filter and SDK checks all pass;
            // otherwise the result is false.
            can = SimejiPreference.getBooleanPreference(context, "key_server_toolbox_ad_pannel", false);
        }
        return can;
    }

    public static void showFbWallApp(Context context){
        Intent i = new Intent(context, FbWallActivity.class);
        // NEW_TASK lets this start from a context that is not an activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }
}
