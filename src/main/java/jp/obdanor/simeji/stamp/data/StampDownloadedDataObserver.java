/*
 * Stores each downloaded-stamp list update in StampProvider's mDownloadedData and triggers a
 * rebuild; that list also decides which recommended stamps notifyDataChanged keeps.
 */
package jp.obdanor.simeji.stamp.data;

import com.baidu.simeji.common.data.core.DataObserver;

import org.json.JSONArray;

class StampDownloadedDataObserver implements DataObserver<JSONArray> {
    final StampProvider provider;

    StampDownloadedDataObserver(StampProvider stampprovider) {
        provider = stampprovider;
    }
    @Override
    public void onDataChanged(JSONArray data) {
        provider.mDownloadedData = data;
        provider.notifyDataChanged();
    }
}
