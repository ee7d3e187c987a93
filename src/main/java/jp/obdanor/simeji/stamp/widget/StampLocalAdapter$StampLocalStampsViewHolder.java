package jp.obdanor.simeji.stamp.widget;

import android.view.View;
import android.widget.ImageView;

import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.widget.AbstractHolderAdapter$ViewHolder;

/**
 * A row of four stamp slots, matching ROW_COUNT. Index i of views, previews and selections all
 * refer to the same slot.
 */
public class StampLocalAdapter$StampLocalStampsViewHolder extends AbstractHolderAdapter$ViewHolder {

    final StampLocalAdapter adapter;
    View[] views = new View[4];
    ImageView[] previews = new ImageView[4];
    ImageView[] selections = new ImageView[4];

    public StampLocalAdapter$StampLocalStampsViewHolder(StampLocalAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;

        views[0] = itemView.findViewById(R.id.item_stamp_local_0);
        // Each preview and selection mark is looked up inside its own slot view, not the whole
        // row, so the slot's ids must exist within that slot's layout.
        previews[0] = (ImageView) views[0].findViewById(R.id.item_stamp_preview_0);
        selections[0] = (ImageView) views[0].findViewById(R.id.item_stamp_preview_select_0);

        views[1] = itemView.findViewById(R.id.item_stamp_local_1);
        previews[1] = (ImageView) views[1].findViewById(R.id.item_stamp_preview_1);
        selections[1] = (ImageView) views[1].findViewById(R.id.item_stamp_preview_select_1);

        views[2] = itemView.findViewById(R.id.item_stamp_local_2);
        previews[2] = (ImageView) views[2].findViewById(R.id.item_stamp_preview_2);
        selections[2] = (ImageView) views[2].findViewById(R.id.item_stamp_preview_select_2);

        views[3] = itemView.findViewById(R.id.item_stamp_local_3);
        previews[3] = (ImageView) views[3].findViewById(R.id.item_stamp_preview_3);
        selections[3] = (ImageView) views[3].findViewById(R.id.item_stamp_preview_select_3);
    }
}
