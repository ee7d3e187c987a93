/*
 * Calls refresh on the downloaded-stamp provider whenever the content it is registered on reports
 * a change, running on the handler given at construction.
 */
package jp.obdanor.simeji.stamp.data;

import android.database.ContentObserver;
import android.os.Handler;

class StampDownloadedObserver extends ContentObserver {

    final StampDownloadedProvider provider;

    StampDownloadedObserver(StampDownloadedProvider provider, Handler handler) {
        super(handler);
        this.provider = provider;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        provider.refresh();
    }
}
