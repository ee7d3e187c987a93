/*
 * Stores each custom-stamp list update in StampProvider's mCustomData, then has the provider
 * rebuild its pages and category icons from all stored lists.
 */
package jp.obdanor.simeji.stamp.data;

import com.baidu.simeji.common.data.core.DataObserver;

import org.json.JSONArray;

class StampCustomDataObserver implements DataObserver<JSONArray> {
    final StampProvider provider;

    StampCustomDataObserver(StampProvider stampprovider) {
        provider = stampprovider;
    }
    @Override
    public void onDataChanged(JSONArray data) {
        provider.mCustomData = data;
        provider.notifyDataChanged();
    }
}
