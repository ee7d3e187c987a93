/*
 * Decides once whether the cloud word guide may appear and caches the answer in a singleton. It
 * recomputes the answer only when one of its two preferences is saved through the setters here.
 */
package jp.obdanor.simeji.cloudservices.guide;

import android.content.Context;

import com.talrabex.android.input.simeji.util.SimejiPreference;

import jp.obdanor.simeji.cloudservices.UserInfoHelper;

public class CloudWordGuider {
    private static CloudWordGuider instance = new CloudWordGuider();

    private CloudWordGuider() {
        mShow = -1;
    }

    public static CloudWordGuider getInstance() {
        return instance;
    }

    // -1: not evaluated yet, 0: do not show, 1: show
    private int mShow;

    public void init(Context context) {
        if (mShow != -1) return;

        mShow = 0;

        // The guide shows only if the switch is on (default off), the user has not dismissed it
        // (default on), and the user has not paid; paid status is read only when the cache is
        // recomputed.
        if (SimejiPreference.getBooleanPreference(context, "key_cloud_service_cloud_word_dialog_switch", false) &&
                SimejiPreference.getBooleanPreference(context, "key_cloud_service_cloud_word_dialog_show", true) &&
                !UserInfoHelper.isPayed(context)) {
            mShow = 1;
        }
    }

    public void setCloudWordSwitch(Context context, boolean value) {
        SimejiPreference.save(context, "key_cloud_service_cloud_word_dialog_switch", value);
        mShow = -1;
        init(context);
    }

    public void setCloudWordDialog(Context context, boolean value) {
        SimejiPreference.save(context, "key_cloud_service_cloud_word_dialog_show", value);
        mShow = -1;
        init(context);
    }

    public boolean canShow(Context context) {
        init(context);
        return (mShow == 1);
    }
}
