package jp.obdanor.simeji.widget;

import android.widget.Button;

import com.zhineng.riyu.shurufangpsagswsb.R;

/**
 * Keeps a download button's text and state: "download" when not (or no longer) downloading, the
 * percent while downloading, and "downloaded", disabled, once done.
 */
public class DownloadButtonController {

    private final Button mButton;

    public DownloadButtonController(Button button) {
        mButton = button;
    }

    public void onStartDownload() {
        setDownloadPercent(0);
    }

    public void setDownloadPercent(int percent) {
        mButton.setEnabled(true);
        mButton.setText(mButton.getContext().getString(R.string.stamp_downloading_percent, Math.max(percent, 0)));
    }

    public void onDownloadSuccess() {
        mButton.setText(R.string.stamp_downloaded);
        mButton.setEnabled(false);
    }

    public void onDownloadFailed() {
        mButton.setText(R.string.stamp_download);
        mButton.setEnabled(true);
    }
}
