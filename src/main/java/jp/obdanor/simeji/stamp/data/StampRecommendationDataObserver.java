/*
 * Receives recommendation-list updates for StampProvider.
 */
package jp.obdanor.simeji.stamp.data;

import com.baidu.simeji.common.data.core.DataObserver;

import org.json.JSONArray;

class StampRecommendationDataObserver implements DataObserver<JSONArray> {
    final StampProvider provider;

    StampRecommendationDataObserver(StampProvider stampprovider) {
        provider = stampprovider;
    }
    @Override
    public void onDataChanged(JSONArray data) {
        // Only an update into an empty field triggers a rebuild; later updates are stored and
        // appear at the next rebuild caused by another list or a new showing.
        if (provider.mRecommendationData == null) {
            provider.mRecommendationData = data;
            provider.notifyDataChanged();
        } else {
            provider.mRecommendationData = data;
        }
    }
}
