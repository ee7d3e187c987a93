package jp.obdanor.simeji.stamp;

import com.baidu.simeji.common.data.core.DataObserver;

import org.json.JSONArray;

class StampLocalFragment$8 implements DataObserver<JSONArray> {
    final StampLocalFragment outer;

    StampLocalFragment$8(StampLocalFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onDataChanged(JSONArray data) {
        // Replaces the adapter's collected stamp list, and is skipped while no adapter exists.
        if (this.outer.mAdapter != null) {
            this.outer.mAdapter.setCollectionData(data);
        }
    }
}
