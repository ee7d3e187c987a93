/*
 * Click handler for a row's download button: the button's tag holds the stamp's JSON item, set in
 * StampListAdapter.bindView, which is counted in usage logs and handed to the fragment's data
 * manager to download.
 */
package jp.obdanor.simeji.stamp;

import android.view.View;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.UserLog;

import jp.obdanor.simeji.util.UserLogIntent;

import org.json.JSONObject;

class DownloadClickListener implements View.OnClickListener {

    DownloadClickListener(StampListFragment fragment) {
        this.fragment = fragment;
    }

    final StampListFragment fragment;

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // Skipped once onDetach has nulled the manager, and for views without a JSON tag.
        if (tag instanceof JSONObject && fragment.mDataManager != null) {
            //使用统计
            UserLogIntent.sendUserLogItentByBroadcast(App.instance, 1099);
            // Only ids 1, 3 and 7 get an extra counter.
            switch (((JSONObject) tag).optInt("id")){
                case 1:
                    UserLog.addCount(App.instance, 2232);
                    break;
                case 3:
                    UserLog.addCount(App.instance, 2227);
                    break;
                case 7:
                    UserLog.addCount(App.instance, 2237);
                    break;
            }
            fragment.mDataManager.downloadOnlineStamp((JSONObject) tag);
        }
    }


}
