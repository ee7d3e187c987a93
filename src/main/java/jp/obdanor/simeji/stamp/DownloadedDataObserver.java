/*
 * When the downloaded set changes, redraws the list so bindView re-checks each row and swaps the
 * download button for the downloaded mark.
 */
package jp.obdanor.simeji.stamp;

import com.baidu.simeji.common.data.core.DataObserver;

import org.json.JSONArray;

class DownloadedDataObserver implements DataObserver<JSONArray> {
    final StampListFragment fragment;

    DownloadedDataObserver(StampListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataChanged(JSONArray data) {
        if (fragment.mAdapter != null)
            fragment.mAdapter.notifyDataSetChanged();
    }
}
