/*
 * Holds the views of one stamp row and a DownloadButtonController for its download button. The
 * progress methods drive the controller and keep the button's click listener in step: while a
 * download starts or runs the listener is removed, and StampListAdapter.bindView or the fragment's
 * onDownloadFailed puts it back.
 */
package jp.obdanor.simeji.stamp;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.widget.AbstractHolderAdapter;
import jp.obdanor.simeji.widget.DownloadButtonController;

public class StampListViewHolder extends AbstractHolderAdapter.ViewHolder {
    public TextView title;
    public TextView subtitle;
    public ImageView icon;
    public ImageView[] previews;
    public Button download;
    public ImageView downloaded;

    public DownloadButtonController downloadController;

    public StampListViewHolder(View root) {
        super(root);
        title = (TextView) root.findViewById(R.id.item_stamp_title);
        subtitle = (TextView) root.findViewById(R.id.item_stamp_subtitle);
        icon = (ImageView) root.findViewById(R.id.item_stamp_icon);
        // Four slots, matching StampListAdapter.PREVIEW_COUNT.
        previews = new ImageView[4];
        previews[0] = (ImageView) root.findViewById(R.id.item_stamp_preview_0);
        previews[1] = (ImageView) root.findViewById(R.id.item_stamp_preview_1);
        previews[2] = (ImageView) root.findViewById(R.id.item_stamp_preview_2);
        previews[3] = (ImageView) root.findViewById(R.id.item_stamp_preview_3);
        download = (Button) root.findViewById(R.id.item_stamp_download);
        downloadController = new DownloadButtonController(download);
        downloaded = (ImageView) root.findViewById(R.id.item_stamp_downloaded);
    }

    /**
     * Reuses the controller's failed state as the idle look; the click listener is left as it is.
     */
    public void clearProgress() {
        downloadController.onDownloadFailed();
    }

    public void setDownloadProgress(int progress) {
        downloadController.setDownloadPercent(progress);
        // Removed so taps during a download reach no handler.
        download.setOnClickListener(null);
    }

    public void startDownload() {
        downloadController.onStartDownload();
        download.setOnClickListener(null);
    }
}
