/*
 * Counterpart of BannerDataObserver for the online stamp list; both share the fragment's fields,
 * and whichever reply completes the pair sets status 1 and fills list and banner.
 */
package jp.obdanor.simeji.stamp;

import com.baidu.simeji.common.data.core.DataObserver;

import org.json.JSONArray;

class OnlineDataObserver implements DataObserver<JSONArray> {
    final StampListFragment fragment;

    OnlineDataObserver(StampListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataChanged(JSONArray data) {
        fragment.mOnlineData = data;
        fragment.mOnlineInitialized = true;

        if (fragment.isLoadingFinished()) {
            fragment.setStatus(1);
            if (fragment.mAdapter != null)
                fragment.mAdapter.setData(fragment.mOnlineData);

            fragment.setBannerData(fragment.mBannerData);
        } else if (fragment.mBannerInitialized) {
            fragment.setStatus(2);
        }
    }
}
