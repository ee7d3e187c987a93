/*
 * Keeps the banner list on the fragment; mirrors OnlineDataObserver, so whichever of the two
 * arrives last decides the status.
 */
package jp.obdanor.simeji.stamp;

import com.baidu.simeji.common.data.core.DataObserver;

import org.json.JSONArray;

class BannerDataObserver implements DataObserver<JSONArray> {
    final StampListFragment fragment;

    BannerDataObserver(StampListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataChanged(JSONArray data) {
        fragment.mBannerData = data;
        fragment.mBannerInitialized = true;
        if (fragment.isLoadingFinished()) {
            fragment.setStatus(1);
            if (fragment.mAdapter != null)
                fragment.mAdapter.setData(fragment.mOnlineData);

            fragment.setBannerData(fragment.mBannerData);
        } else if (fragment.mOnlineInitialized) {
            fragment.setStatus(2);
        }
    }
}
