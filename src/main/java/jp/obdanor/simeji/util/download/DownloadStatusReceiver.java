package jp.obdanor.simeji.util.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears DownloadService's progress broadcasts and hands each to the matching method. Subclasses
 * override the ones they need.
 */
public class DownloadStatusReceiver extends BroadcastReceiver {

    public static final String ACTION = "jp.obdanor.simeji.action.DOWNLOAD_STATUS";

    public static final String EXTRA_LINK = "extra_link";
    public static final String EXTRA_PATH = "extra_path";
    public static final String EXTRA_STATUS = "extra_status";
    public static final String EXTRA_PERCENT = "extra_percent";
    public static final String EXTRA_ERROR_CODE = "extra_error_code";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION.equals(intent.getAction())) {
            return;
        }
        String link = intent.getStringExtra(EXTRA_LINK);
        String path = intent.getStringExtra(EXTRA_PATH);
        switch (intent.getIntExtra(EXTRA_STATUS, 0)) {
            case 1:
                onProgress(link, path, intent.getDoubleExtra(EXTRA_PERCENT, 0));
                break;
            case 2:
                onDownloadSuccess(link, path);
                break;
            case 3:
                onDownloadFailed(link, path, intent.getIntExtra(EXTRA_ERROR_CODE, 0));
                break;
            case 4:
                onCancel(link, path);
                break;
            default:
                break;
        }
    }

    protected void onProgress(String link, String path, double percent) {
    }

    protected void onDownloadSuccess(String link, String path) {
    }

    protected void onDownloadFailed(String link, String path, int errorCode) {
    }

    protected void onCancel(String link, String path) {
    }
}
