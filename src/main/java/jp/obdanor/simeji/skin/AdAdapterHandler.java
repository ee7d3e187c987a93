/*
 * Drives banner auto-rotation. Each message moves the adapter's pager to the next page, wrapping
 * to the first page after the last, then schedules the next message after that banner's duration.
 */
package jp.obdanor.simeji.skin;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import jp.obdanor.simeji.skin.entity.Banner;

class AdAdapterHandler extends Handler {
    final AdAdapter adapter;

    AdAdapterHandler(AdAdapter adapter, Looper looper) {
        super(looper);
        this.adapter = adapter;
    }

    @Override
    public void handleMessage(Message msg) {
        int count = adapter.views.size();
        // With 3 pages and current item 2, 2 + 1 >= 3, so the pager wraps to 0.
        int index = adapter.viewPager.getCurrentItem() + 1 >= count ? 0 : adapter.viewPager.getCurrentItem() + 1;
        adapter.viewPager.setCurrentItem(index, true);

        int delayMillis = AdAdapter.DEFAULT_AD_DURATION;
        if (adapter.mBanners != null && adapter.mBanners.size() > index) {
            delayMillis = adapter.mBanners.get(index).duration;
        }
        // A negative duration falls back to the default, but 0 passes and reschedules immediately.
        if (delayMillis < 0) {
            delayMillis = AdAdapter.DEFAULT_AD_DURATION;
        }

        // what = 1 must match AdAdapter.MSG_ADJUMP, or stopHandler would not remove it.
        sendEmptyMessageDelayed(1, delayMillis);
    }
}
