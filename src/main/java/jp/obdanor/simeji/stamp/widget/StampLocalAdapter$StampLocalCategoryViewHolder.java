package jp.obdanor.simeji.stamp.widget;

import android.view.View;
import android.widget.TextView;

import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.widget.AbstractHolderAdapter$ViewHolder;

/**
 * Section header row. The "more" button gets the adapter's listener once, here, so a later
 * setOnMoreClickListener does not reach holders that already exist.
 */
public class StampLocalAdapter$StampLocalCategoryViewHolder extends AbstractHolderAdapter$ViewHolder {

    final StampLocalAdapter adapter;
    View divider;
    TextView title;
    TextView count;
    TextView more;

    public StampLocalAdapter$StampLocalCategoryViewHolder(StampLocalAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        divider = itemView.findViewById(R.id.divider);
        title = (TextView) itemView.findViewById(R.id.item_stamp_local_title);
        count = (TextView) itemView.findViewById(R.id.item_stamp_local_count);
        more = (TextView) itemView.findViewById(R.id.item_stamp_local_more);
        more.setOnClickListener(adapter.mMoreClickListener);
    }
}
