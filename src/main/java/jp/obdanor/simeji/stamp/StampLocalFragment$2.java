package jp.obdanor.simeji.stamp;

import android.view.View;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.UserLog;

import jp.obdanor.simeji.stamp.widget.StampLocalAdapter;
import jp.obdanor.simeji.util.UserLogIntent;

import org.json.JSONArray;

class StampLocalFragment$2 implements View.OnClickListener {
    final StampLocalFragment outer;

    StampLocalFragment$2(StampLocalFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof StampLocalAdapter.LocalStampPreview) {
            StampLocalAdapter.LocalStampPreview preview = (StampLocalAdapter.LocalStampPreview) tag;
            if (!this.outer.mAdapter.isDeleteMode()) {
                JSONArray array = null;
                switch (preview.category) {
                    case 0:
                        StampLocalFragment stampLocalFragment = this.outer;
                        StampLocalAdapter stampLocalAdapter = this.outer.mAdapter;
                        // Category 0 shows the adapter's category 4 data in the new-custom dialog.
                        stampLocalFragment.showNewCustomPreview(stampLocalAdapter.getDataByCategory(4), preview.position);
                        return;
                    case 1:
                        UserLogIntent.sendUserLogItentByBroadcast(App.instance, 1215);
                        array = this.outer.mAdapter.getDataByCategory(preview.category);
                        this.outer.showUploadPreview(array, preview.position);
                        return;
                    case 2:
                        UserLogIntent.sendUserLogItentByBroadcast(App.instance, 1217);
                        array = this.outer.mAdapter.getDataByCategory(preview.category);
                        this.outer.showCollectedPreview(array, preview.position);
                        return;
                    // Unknown categories return here and never reach the selection toggle below.
                    default:
                        return;
                }
            }
            this.outer.mAdapter.changeSelected(preview.category, preview.position);
            return;
        }
        UserLog.addCount(App.instance, 2211);
        this.outer.pickCustom();
    }
}
