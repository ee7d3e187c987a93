/*
 * Receives collection-list updates for StampProvider, stores them in its mCollectionData field and
 * has the provider rebuild its pages and icons.
 */
package jp.obdanor.simeji.stamp.data;

import android.widget.Toast;

import com.baidu.simeji.common.data.core.DataObserver;
import com.zhineng.riyu.shurufangpsagswsb.R;

import org.json.JSONArray;

class StampCollectionDataObserver implements DataObserver<JSONArray> {
    final StampProvider provider;

    StampCollectionDataObserver(StampProvider stampprovider) {
        provider = stampprovider;
    }
    @Override
    public void onDataChanged(JSONArray jsonarray) {
        provider.mCollectionData = jsonarray;
        // A tap on a recommended stamp raises this flag, so the toast shows only for the first
        // collection update after that tap; the flag is then cleared.
        if(provider.downloadingRecommendStamp){
            Toast.makeText(provider.getPlusManager().getContext(), R.string.keyboard_stamp_downloaded_recommend_stamp, Toast.LENGTH_SHORT)
            .show();
            provider.downloadingRecommendStamp = false;
        }
        provider.notifyDataChanged();
    }
}
