package jp.obdanor.simeji.stamp;

import android.view.View;

import jp.obdanor.simeji.stamp.widget.StampLocalAdapter;

class StampLocalFragment$3 implements View.OnLongClickListener {
    final StampLocalFragment outer;

    StampLocalFragment$3(StampLocalFragment outer) {
        this.outer = outer;
    }

    @Override
    public boolean onLongClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof StampLocalAdapter.LocalStampPreview) {
            StampLocalAdapter.LocalStampPreview preview = (StampLocalAdapter.LocalStampPreview) tag;
            if (!this.outer.mAdapter.isDeleteMode()) {
                this.outer.switchToDeleteMode();
                this.outer.mAdapter.changeSelected(preview.category, preview.position);
            }
            return true;
        }
        return false;
    }
}
