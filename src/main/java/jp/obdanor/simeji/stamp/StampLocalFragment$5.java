package jp.obdanor.simeji.stamp;

import com.baidu.simeji.common.data.core.DataObserver;

import org.json.JSONArray;

class StampLocalFragment$5 implements DataObserver<JSONArray> {
    final StampLocalFragment outer;

    StampLocalFragment$5(StampLocalFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onDataChanged(JSONArray data) {
        // Replaces the adapter's custom stamp list, and is skipped while no adapter exists.
        if (this.outer.mAdapter != null) {
            this.outer.mAdapter.setCustomData(data);
        }
    }
}
