package jp.obdanor.simeji.util.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads extra_link to extra_path, one file at a time, and broadcasts each state change
 * (DownloadStatusReceiver.ACTION) to this app. It stops itself when the queue is empty.
 */
public class DownloadService extends Service {

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    private int mPending;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent == null) {
            return START_NOT_STICKY;
        }
        String link = intent.getStringExtra(DownloadStatusReceiver.EXTRA_LINK);
        String path = intent.getStringExtra(DownloadStatusReceiver.EXTRA_PATH);
        if (link == null || path == null) {
            return START_NOT_STICKY;
        }
        synchronized (this) {
            mPending++;
        }
        final DownloadTask task = new DownloadTask(new DownloadState(link, path), new DownloadTask.Callback() {
            @Override
            public void callback(DownloadState state) {
                Intent status = new Intent(DownloadStatusReceiver.ACTION);
                status.setPackage(getPackageName());
                status.putExtra(DownloadStatusReceiver.EXTRA_LINK, state.link);
                status.putExtra(DownloadStatusReceiver.EXTRA_PATH, state.path);
                status.putExtra(DownloadStatusReceiver.EXTRA_STATUS, state.status);
                status.putExtra(DownloadStatusReceiver.EXTRA_PERCENT, state.percent);
                sendBroadcast(status);
            }
        });
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                task.run();
                synchronized (DownloadService.this) {
                    mPending--;
                    if (mPending == 0) {
                        stopSelf();
                    }
                }
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        mExecutor.shutdown();
        super.onDestroy();
    }
}
