package jp.obdanor.simeji.stamp.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.widget.AbstractHolderAdapter$ViewHolder;

/**
 * One row per downloaded item. The select mark is shown only in delete mode and reflects that
 * item's entry in the download selections.
 */
public class StampLocalAdapter$StampLocalDownloadedViewHolder extends AbstractHolderAdapter$ViewHolder {

    final StampLocalAdapter adapter;
    public ImageView icon;
    public ImageView select;
    public TextView title;
    public TextView subtitle;

    public StampLocalAdapter$StampLocalDownloadedViewHolder(StampLocalAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        icon = (ImageView) itemView.findViewById(R.id.item_stamp_local_download_icon);
        select = (ImageView) itemView.findViewById(R.id.item_stamp_local_download_select);
        title = (TextView) itemView.findViewById(R.id.item_stamp_local_download_title);
        subtitle = (TextView) itemView.findViewById(R.id.item_stamp_local_download_subtitle);
    }
}
