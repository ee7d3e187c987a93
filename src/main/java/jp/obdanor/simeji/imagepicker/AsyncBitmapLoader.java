package jp.obdanor.simeji.imagepicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads picker thumbnails off the UI thread, by MediaStore id, into their ImageViews (whose tag
 * is the image path), with a memory cache.
 */
public class AsyncBitmapLoader {

    public interface OnFirstBitmapLoadedListener {
        void OnFirstBitmapLoaded();
    }

    private static AsyncBitmapLoader sInstance;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 16)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getRowBytes() * value.getHeight();
        }
    };
    private ExecutorService mExecutor = Executors.newFixedThreadPool(2);
    private OnFirstBitmapLoadedListener mFirstListener;

    public static synchronized AsyncBitmapLoader getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AsyncBitmapLoader(context.getApplicationContext());
        }
        return sInstance;
    }

    private AsyncBitmapLoader(Context context) {
        mContext = context;
    }

    /** Told once, when the next thumbnail has loaded. */
    public void setOnFirstBitmapLoadedListener(OnFirstBitmapLoadedListener listener) {
        mFirstListener = listener;
    }

    public void loadBitmap(final String path, final int imageId, long lastModified, final ImageView view,
                           int width, int height) {
        view.setTag(path);
        Bitmap cached = mCache.get(path);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        view.setImageDrawable(null);
        if (mExecutor.isShutdown()) {
            mExecutor = Executors.newFixedThreadPool(2);
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(mContext.getContentResolver(),
                        imageId, MediaStore.Images.Thumbnails.MINI_KIND, null);
                if (bitmap == null) {
                    return;
                }
                mCache.put(path, bitmap);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (path.equals(view.getTag())) {
                            view.setImageBitmap(bitmap);
                        }
                        OnFirstBitmapLoadedListener listener = mFirstListener;
                        mFirstListener = null;
                        if (listener != null) {
                            listener.OnFirstBitmapLoaded();
                        }
                    }
                });
            }
        });
    }

    /** Stops the pending loads and drops the cache. */
    public void cleanup() {
        mExecutor.shutdownNow();
        mCache.evictAll();
        mFirstListener = null;
    }
}
