/*
 * Loads an image from a URL or a local path on a background AsyncTask and shares the result, as a
 * Drawable.ConstantState, among URLDrawable instances. start() runs LoaderAsyncTask, whose
 * UI-thread hooks call notify(), which records the State and passes each step to the registered
 * Callback objects. On success, successed() wraps the bitmap and records its constant state and
 * memory size. setBeingUsed and setCached change display and cache counts and then call
 * checkState. Once neither count holds the bitmap, checkState recycles it and resets the state.
 */
package jp.obdanor.simeji.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.ExternalStrageUtil;

import java.io.File;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.RejectedExecutionException;

import jp.obdanor.simeji.util.HttpUtil;
import jp.obdanor.simeji.util.ImageUtils;
import jp.obdanor.simeji.util.ThreadManager;

public class URLDrawableState extends Drawable.ConstantState {

    /* package */static final int DEFAULT_PAINT_FLAGS = Paint.DITHER_FLAG
            | Paint.FILTER_BITMAP_FLAG;

    private static final String TAG = URLDrawable.class.getSimpleName();

    /**
     * Shared lock across all instances, used only so concurrent downloads create the image cache
     * directory one at a time.
     */
    private static Object object = new Object();
    private Drawable mDefaultDrawable;
    /**
     * Number of caches holding this state; checkState does nothing while it is above zero.
     */
    private int mCacheCount;
    private int mDisplayingCount;
    /**
     * Pending delayed recheck, kept so a later checkState call can remove it from sHandler.
     */
    private Runnable mCheckStateRunnable;
    private LoaderAsyncTask task;

    int mGravity = Gravity.FILL;
    Paint mPaint = new Paint(DEFAULT_PAINT_FLAGS);
    int mTargetDensity = DisplayMetrics.DENSITY_DEFAULT;
    /**
     * Set on the first display and never cleared; once true, checkState recycles at once instead
     * of waiting for the delay.
     */
    private boolean mHasBeenDisplayed = false;
    private static final int UNUSED_DRAWABLE_RECYCLE_DELAY_MS = 2000;
    private int mBitmapWidth;
    private int mBitmapHeight;

    private static final int CODE_ERROR_LOAD = -1;

    /**
     * Volatile so reads outside the UI thread, such as in getOpacity, see the latest value written
     * by notify.
     */
    volatile State mState = State.NORMAL;
    /**
     * Listeners are held softly, so registering does not by itself keep a listener reachable;
     * cleared entries are pruned in addCallBack and removeCallback.
     */
    private CopyOnWriteArrayList<SoftReference<Callback>> mCallbacks = new CopyOnWriteArrayList<SoftReference<Callback>>();

    /**
     * Requested decode size, passed to ImageUtils for network and saved images; local paths are
     * decoded without it.
     */
    public int mReqW;
    public int mReqH;
    Throwable mStackTraceWhenRecycled;

    public String mUrl;
    public boolean saveImage = false;
    public String saveName;
    /**
     * Bytes used by the loaded bitmap (row bytes times height); reset() subtracts it from the
     * ImageManager total.
     */
    public int mMemorySize;
    /**
     * Constant state of the loaded BitmapDrawable; null until a load succeeds and again after
     * reset().
     */
    Drawable.ConstantState mSuccessed;
    /* package */int mChangingConfigurations;

    public enum State {
        NORMAL, START, LOADING, ERROR, CANCELLED, COMPLETE
    }

    public URLDrawableState(String url, boolean saveImage, String saveName,
                            Drawable defaultDrawable) {
        this.mUrl = url;
        this.saveImage = saveImage;
        this.saveName = saveName;
        mDisplayingCount = 0;
        mCacheCount = 0;
        mPaint = new Paint(DEFAULT_PAINT_FLAGS);
        mDefaultDrawable = defaultDrawable;
    }

    /* package */URLDrawableState(URLDrawableState copy) {
        mUrl = copy.mUrl;
        mSuccessed = copy.mSuccessed;
        mState = copy.mState;
        mMemorySize = copy.mMemorySize;
        mCacheCount = copy.mCacheCount;
        mDisplayingCount = copy.mDisplayingCount;
        mHasBeenDisplayed = copy.mHasBeenDisplayed;
        mChangingConfigurations = copy.mChangingConfigurations;
        mGravity = copy.mGravity;
        mTargetDensity = copy.mTargetDensity;
        mPaint = new Paint(copy.mPaint);
        // Width and height are not copied, so they are recomputed from the shared bitmap; without
        // one they stay 0.
        computeBitmapSize();
    }

    @Override
    public Drawable newDrawable() {
        // Every drawable created here shares this state, so its load, callbacks and counts are
        // common to all of them.
        return new URLDrawable(this, null, mDefaultDrawable);
    }

    @Override
    public Drawable newDrawable(Resources res) {
        return new URLDrawable(this, res, mDefaultDrawable);
    }

    @Override
    public int getChangingConfigurations() {
        return mChangingConfigurations;
    }

    public int getIntrinsicHeight() {
        return mBitmapHeight;
    }

    public int getIntrinsicWidth() {
        return mBitmapWidth;
    }

    public boolean isBeingDisplayed() {
        return mDisplayingCount > 0;
    }

    public synchronized boolean isReferencedByCache() {
        return mCacheCount > 0;
    }

    /**
     * Reaches the bitmap by building a fresh drawable from mSuccessed; returns null when nothing
     * is loaded or the drawable is not a BitmapDrawable.
     */
    public Bitmap getSuccessdBitmap() {
        if (mSuccessed != null) {
            Drawable drawable = mSuccessed.newDrawable();
            if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable)drawable).getBitmap();
            }
        }

        return null;
    }

    /**
     * Calls with true and false must balance: each true adds one display, and only a return to
     * zero lets checkState free the bitmap.
     */
    public synchronized void setBeingUsed(boolean value) {
        if (value) {
            mDisplayingCount++;
            mHasBeenDisplayed = true;
        } else {
            mDisplayingCount--;
        }
        checkState(false);
    }

    public synchronized void setCached(boolean value) {
        if (value) {
            mCacheCount++;
        } else {
            mCacheCount--;
        }
        checkState(false);
    }

    private void cancelCheckStateCallback() {
        if (mCheckStateRunnable != null) {
            sHandler.removeCallbacks(mCheckStateRunnable);
            mCheckStateRunnable = null;
        }
    }

    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    /**
     * Recycles the bitmap once it is neither cached nor displayed. A bitmap that
     * has never been displayed gets a delay before it is recycled.
     */
    final synchronized void checkState(boolean runnableFired) {
        // Any earlier delayed check is dropped first, so only the latest scheduling survives; a
        // view that starts showing within the delay leaves nothing pending.
        cancelCheckStateCallback();
        Bitmap bitmap = getSuccessdBitmap();
        if (bitmap == null || mCacheCount > 0 || mDisplayingCount > 0 || bitmap == null
                || bitmap.isRecycled()) {
            return;
        }

        // Example: a loaded bitmap that was cached and never shown, once released by the cache,
        // gets a 2000 ms runnable; if still unused when it fires, runnableFired is true and it is
        // recycled.
        if (mHasBeenDisplayed || runnableFired) {
            // Records the call stack at the moment of recycling, so a later use of the recycled
            // bitmap can be traced back here.
            mStackTraceWhenRecycled = new Throwable("Recycled Bitmap Method Stack");
            bitmap.recycle();
            reset();
        } else {
            mCheckStateRunnable = new CheckStateRunnable(this);
            sHandler.postDelayed(mCheckStateRunnable, UNUSED_DRAWABLE_RECYCLE_DELAY_MS);
        }
    }

    /**
     * Holds the state weakly so a queued runnable does not keep it reachable; if it has been
     * collected, the run does nothing.
     */
    static final class CheckStateRunnable implements Runnable {

        private final WeakReference<URLDrawableState> mObjectRef;

        public CheckStateRunnable(URLDrawableState obj) {
            mObjectRef = new WeakReference<URLDrawableState>(obj);
        }

        @Override
        public final void run() {

            URLDrawableState obj = mObjectRef.get();
            if (obj != null) {
                obj.checkState(true);
            }
        }
    }

    /**
     * Sizes are scaled to mTargetDensity; for example, a 320-pixel-wide bitmap of density 320
     * gives 160 at the default target of 160.
     */
    public void computeBitmapSize() {
        Bitmap bitmap = getSuccessdBitmap();
        if (bitmap != null) {
            mBitmapWidth = bitmap.getScaledWidth(mTargetDensity);
            mBitmapHeight = bitmap.getScaledHeight(mTargetDensity);
        }
    }

    /**
     * start fetch bitmap
     */
    public void start(Resources res) {
        // A RejectedExecutionException from the image executor is reported to callbacks as a load
        // error, so no exception reaches the caller.
        try {
            task = new LoaderAsyncTask(this);
            // Without executeOnExecutor, reflection replaces AsyncTask's private static sExecutor.
            // Any failure only prints a stack trace, and the task still runs on the default
            // executor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                task.executeOnExecutor(ThreadManager.imageExecutor);
            } else {
                try {
                    Field execute = AsyncTask.class.getDeclaredField("sExecutor");
                    execute.setAccessible(true);
                    execute.set(task, ThreadManager.imageExecutor);
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                task.execute();
            }
        } catch (RejectedExecutionException e) {
            notify(State.ERROR, CODE_ERROR_LOAD);
        }

    }

    /**
     * Returning to NORMAL and dropping mSuccessed lets a later start() load again; the memory is
     * removed from the ImageManager total.
     */
    private void reset() {
        mState = State.NORMAL;
        mSuccessed = null;
        ImageManager.changeCacheSize(-mMemorySize);
        mMemorySize = 0;
    }

    /**
     * The task is cancelled only when no listener remains, so a load shared by several drawables
     * keeps running.
     */
    public void cancel() {
        if (mCallbacks.isEmpty() && task != null) {
            task.cancel(true);
        }
    }

    /**
     * Holds the state weakly so a running download does not keep it alive; each hook returns
     * silently once the reference is cleared.
     */
    static class LoaderAsyncTask extends AsyncTask<Void, Integer, Bitmap> {

        private WeakReference<URLDrawableState> urlStateWR;

        public LoaderAsyncTask(URLDrawableState urlState) {
            this.urlStateWR = new WeakReference<URLDrawableState>(urlState);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            if (urlStateWR == null || urlStateWR.get() == null) {
                return;
            }

            URLDrawableState urlState = urlStateWR.get();
            if (result != null) {
                // successed runs before dispatch, so size and memory are already recorded when
                // listeners receive the drawable.
                urlState.notify(State.COMPLETE, urlState.successed(result));
            } else {
                urlState.notify(State.ERROR, CODE_ERROR_LOAD);
            }
        }

        @Override
        protected void onCancelled() {
            if (urlStateWR == null || urlStateWR.get() == null) {
                return;
            }
            urlStateWR.get().notify(State.CANCELLED, null);
        }

        @Override
        protected void onPreExecute() {
            if (urlStateWR == null || urlStateWR.get() == null) {
                return;
            }
            urlStateWR.get().notify(State.START, null);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if (urlStateWR == null || urlStateWR.get() == null) {
                return;
            }
            // A null progress value is reported as 0.
            int value = values[0] == null ? 0 : values[0];
            urlStateWR.get().notify(State.LOADING, value);
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap bm = null;
            // Progress is only 0 here and 100 at the end; no intermediate values are published.
            publishProgress(0);

            if (urlStateWR != null && urlStateWR.get() != null) {
                URLDrawableState urlState = urlStateWR.get();
                String url = urlStateWR.get().mUrl;
                // The "http" prefix also matches https; any other string is treated as a local
                // file path.
                if (url.startsWith("http")) {
                    if (urlState.saveImage) {
                        // saveName is the file name inside the cache directory; if the download
                        // fails, decoding is skipped and bm stays null, which onPostExecute
                        // reports as an error.
                        String filePath = downloadImage(urlState.mUrl, urlState.saveName);
                        if (filePath != null) {
                            bm = ImageUtils.decodeImageFile(filePath, urlState.mReqW,
                                    urlState.mReqH);
                        }
                    } else {
                        bm = ImageUtils.decodeNetFile(url, urlState.mReqW, urlState.mReqH);
                    }
                } else {
                    bm = ImageUtils.decodeLocalFile(url);
                }
            }
            publishProgress(100);
            return bm;
        }
    }

    /**
     * Stores the new state, then calls the matching method on each live listener; the extra must
     * be an Integer for LOADING and ERROR and a Drawable for COMPLETE.
     */
    final void notify(State newState, Object extra) {

        mState = newState;

        Callback callback = null;
        // The loop walks a snapshot of the list, so listeners added or removed during dispatch do
        // not disturb it.
        for (SoftReference<Callback> callbackRef : mCallbacks) {
            if (callbackRef != null && callbackRef.get() != null) {
                callback = callbackRef.get();
            } else {
                continue;
            }

            if (callback == null) {
                continue;
            }
            switch (newState) {
                case START:
                    callback.onLoadStart();
                    break;

                case LOADING:
                    callback.onLoading((Integer)extra);
                    break;

                case ERROR:
                    callback.onLoadError((Integer)extra);
                    break;

                case CANCELLED:
                    callback.onCancelled();
                    break;
                case COMPLETE:
                    callback.onLoadComplete((Drawable)extra);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * add callback
     * 
     * @param cb
     */
    public void addCallBack(Callback cb) {
        if (cb != null) {
            boolean contained = false;
            // Matches listeners by identity and removes cleared entries while scanning;
            // CopyOnWriteArrayList lets removal happen inside the loop.
            for (SoftReference<Callback> callbackRef : mCallbacks) {
                if (callbackRef != null && callbackRef.get() != null) {
                    if (callbackRef.get() == cb) {
                        contained = true;
                        break;
                    }
                } else {
                    mCallbacks.remove(callbackRef);
                }
            }

            if (!contained) {
                mCallbacks.add(new SoftReference<Callback>(cb));
            }
        }
    }

    /**
     * Removes the first entry for this listener by identity, pruning cleared entries it passes on
     * the way.
     */
    public void removeCallback(Callback cb) {
        if (cb != null) {
            for (SoftReference<Callback> callbackRef : mCallbacks) {
                if (callbackRef != null && callbackRef.get() != null) {
                    if (callbackRef.get() == cb) {
                        mCallbacks.remove(callbackRef);
                        break;
                    }
                } else {
                    mCallbacks.remove(callbackRef);
                }
            }
        }
        if (mCallbacks.isEmpty()) {
        }
    }

    public interface Callback {

        void onLoadStart();

        void onLoading(int progress);

        void onLoadError(int code);

        void onCancelled();

        void onLoadComplete(Drawable result);
    }

    /* package */synchronized BitmapDrawable successed(Bitmap result) {
        // Uses the application's resources, so the drawable's density comes from the app display
        // metrics.
        BitmapDrawable successDrawable = new BitmapDrawable(App.instance.getResources(), result);
        // Example: a 100 by 50 bitmap with 400 row bytes gives 20000; if 12000 was stored before,
        // diff is 8000.
        int size = result.getRowBytes() * result.getHeight();
        int oldSize = mMemorySize;
        int diff = size - oldSize;
        mSuccessed = successDrawable.getConstantState();
        mMemorySize = size;

        computeBitmapSize();
        Drawable.ConstantState cs = ImageManager.getStateFromCache(mUrl);
        // The cache total changes only when ImageManager's entry for mUrl is this very object, so
        // a state outside the cache leaves the counter alone.
        if (cs != null && cs == this) {
            ImageManager.changeCacheSize(diff);
        }
        return successDrawable;
    }

    /**
     * Returns 0 until the load is COMPLETE; after that, OPAQUE only when the bitmap has no alpha
     * and the paint alpha is 255, otherwise TRANSLUCENT.
     */
    public int getOpacity() {
        int opaqueOrTransArlph = 0;
        if (mState == State.COMPLETE) {
            Drawable drawable = mSuccessed.newDrawable();
            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable;
                if (bitmapDrawable.getBitmap() != null
                        && !bitmapDrawable.getBitmap().hasAlpha() && mPaint.getAlpha() >= 255) {
                    opaqueOrTransArlph = PixelFormat.OPAQUE;
                } else {
                    opaqueOrTransArlph = PixelFormat.TRANSLUCENT;
                }
            }
        }

        return opaqueOrTransArlph;
    }

    /**
     * Downloads into a "<site>_" temporary file, then renames it to "<site>" and returns that
     * path; returns null when the directory does not exist or the download fails.
     */
    static String downloadImage(String url, String site) {
        String native_cache_file = null;
        File image_dir = null;
        synchronized (object) {
            image_dir = ExternalStrageUtil.createImageCacheDir();
        }
        if (image_dir.exists()) {
            String cache_path = image_dir + File.separator + site;
            String native_tmp_cache_file = image_dir + File.separator + site + "_";
            File tmpFile = new File(native_tmp_cache_file);
            File file = new File(cache_path);
            // Both the temporary and final files must be absent or deletable before downloading;
            // otherwise nothing is fetched and null is returned.
            if (!tmpFile.exists() || tmpFile.delete()) {
                if (!file.exists() || file.delete()) {
                    boolean ishttps = true;
                    if (HttpUtil.downloadFile(url, native_tmp_cache_file, ishttps)) {
                        tmpFile.renameTo(file);
                        native_cache_file = cache_path;
                    }
                }
            }
        }

        return native_cache_file;
    }
}
