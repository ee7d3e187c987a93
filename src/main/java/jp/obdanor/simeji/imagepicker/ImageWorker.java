package jp.obdanor.simeji.imagepicker;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

import com.talrabex.android.input.simeji.util.Logging;

/**
 * This class wraps up completing some arbitrary long running work when loading a bitmap to an
 * ImageView. It handles things like using a memory and disk cache, running the work in a background
 * thread and setting a placeholder image.
 */
public abstract class ImageWorker {
    private static final String TAG = "ImageWorker";
    private static final int FADE_IN_TIME = 200;

    /**
     * These values are matched as integer literals in CacheAsyncTask, so changing one here needs
     * the same change there.
     */
    private static final int MESSAGE_CLEAR = 0;
    private static final int MESSAGE_INIT_DISK_CACHE = 1;
    private static final int MESSAGE_FLUSH = 2;
    private static final int MESSAGE_CLOSE = 3;
	private static final int MESSAGE_MEM_CLEAR = 4;

    protected Resources mResources;
    private Bitmap mLoadingBitmap;
    boolean mFadeInBitmap = true;
    boolean mExitTasksEarly = false;
    protected boolean mPauseWork = false;
    public ImageCache.ImageCacheParams mImageCacheParams;
    ImageCache mImageCache;
    /**
     * Guards mPauseWork. Paused tasks wait on this lock, and setPauseWork and onCancelled wake
     * them.
     */
    final Object mPauseWorkLock = new Object();

    protected ImageWorker(Context context) {
        mResources = context.getResources();
    }

    /**
     * Load an image specified by picture data.
     */
    public void loadImage(String data, ImageView imageView, String path, boolean isCrypt) {
        // A null key means there is nothing to load, so the view keeps whatever it shows.
        if (data == null) {
            return;
        }

        BitmapDrawable value = null;
        if (mImageCache != null) {
            value = mImageCache.getBitmapFromMemCache(data);
        }

        // A memory hit is shown only if the view's ImageViewTag still names this key. A view
        // tagged for another key, or with no tag, is cleared instead.
        if (value != null) {
            ImageViewTag imageViewTag = (ImageViewTag)imageView.getTag();
            if (imageViewTag != null && imageViewTag.path.equals(data)) {
                imageView.setImageDrawable(value);
            } else {
                imageView.setImageDrawable(null);
            }
        } else if (cancelPotentialWork(data, imageView)) {
            final BitmapWorkerTask task = new BitmapWorkerTask(this, imageView, path, isCrypt);
            // The placeholder drawable carries the task. It must be on the view before the task
            // runs, because the task checks that the view's drawable still points to it.
            final AsyncDrawable asyncDrawable = new AsyncDrawable(mResources, mLoadingBitmap, task);
            imageView.setImageDrawable(asyncDrawable);
            task.executeOnExecutor(AsyncTask.DUAL_THREAD_EXECUTOR, data);
        }
    }

    public void loadImage(String data, ImageView imageView, String path) {
        if (data == null) {
            return;
        }

        BitmapDrawable value = null;
        if (mImageCache != null) {
            value = mImageCache.getBitmapFromMemCache(data);
        }

        if (value != null) {
            ImageViewTag imageViewTag = (ImageViewTag)imageView.getTag();
            if (imageViewTag != null && imageViewTag.path.equals(data)) {
                imageView.setImageDrawable(value);
                Logging.D("imagefetcher", "get cache ");
            } else {
                imageView.setImageDrawable(null);
            }
        } else if (cancelPotentialWork(data, imageView)) {
            Logging.D("imagefetcher", "not get cache ");
            // This overload always loads unencrypted.
            final BitmapWorkerTask task = new BitmapWorkerTask(this, imageView, path, false);
            final AsyncDrawable asyncDrawable = new AsyncDrawable(mResources, mLoadingBitmap, task);

            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageViewTag tag = (ImageViewTag)imageView.getTag();
            imageView.setImageDrawable(asyncDrawable);
            task.executeOnExecutor(AsyncTask.DUAL_THREAD_EXECUTOR, data);
        } else {
            Logging.D("imagefetcher", "do nothing ");
        }
    }

    public void loadImage(String data, ImageView imageView, ImageView bgView, String path) {
        if (data == null) {
            return;
        }

        BitmapDrawable value = null;
        if (mImageCache != null) {
            value = mImageCache.getBitmapFromMemCache(data);
        }

        if (value != null) {
            ImageViewTag imageViewTag = (ImageViewTag)imageView.getTag();
            if (imageViewTag != null && imageViewTag.path.equals(data)) {
                imageView.setImageDrawable(value);
                Logging.D("imagefetcher", "get cache ");
                // The blur is computed on the calling thread on every cache hit.
                Bitmap blurBackground = GaussianBlur.GaussianBlurFilter(value.getBitmap(), 130);
                bgView.setImageBitmap(blurBackground);
            } else {
                imageView.setImageDrawable(null);
                bgView.setImageDrawable(null);
            }
        } else if (cancelPotentialWork(data, imageView)) {
            Logging.D("imagefetcher", "not get cache ");
            final BitmapWorkerTask task = new BitmapWorkerTask(this, imageView, path, false);
            final AsyncDrawable asyncDrawable = new AsyncDrawable(mResources, mLoadingBitmap, task);

            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageViewTag tag = (ImageViewTag)imageView.getTag();
            imageView.setImageDrawable(asyncDrawable);
            // On a miss bgView only gets its scale type here. The blur is set later in
            // onPostExecute through the tag's bg view.
            bgView.setScaleType(ImageView.ScaleType.FIT_XY);
            task.executeOnExecutor(AsyncTask.DUAL_THREAD_EXECUTOR, data);
        }
    }
    
    /**
     * load image to PhotoView
     * @param data
     * @param imageView
     * @param width
     * @param height
     * @param barHeight
     */
    @Deprecated
    public void loadImage(Object data, PhotoView imageView, int width, int height, int barHeight) {
        if (data == null) {
            return;
        }

        BitmapDrawable value = null;
        if (mImageCache != null) {
            // String.valueOf matches the key doInBackground caches under. Unlike the other
            // overloads, there is no tag check.
            value = mImageCache.getBitmapFromMemCache(String.valueOf(data));
        }

        if (value != null) {
            imageView.setImageBitmap(value.getBitmap());
        } else if (cancelPotentialWork(data, imageView)) {
            // No destination path, so processBitmap later receives a null path.
            final BitmapWorkerTask task = new BitmapWorkerTask(this, imageView, width, height, barHeight);
            final AsyncDrawable asyncDrawable = new AsyncDrawable(mResources, mLoadingBitmap, task);
            imageView.setImageDrawable(asyncDrawable);
            task.executeOnExecutor(AsyncTask.DUAL_THREAD_EXECUTOR, data);
        }
    }

    /**
     * Set placeholder bitmap that shows when the the background thread is running.
     *
     * @param bitmap
     */
    public void setLoadingImage(Bitmap bitmap) {
        mLoadingBitmap = bitmap;
    }

    /**
     * Set placeholder bitmap that shows when the the background thread is running.
     *
     * @param resId
     */
    public void setLoadingImage(int resId) {
        // Decodes on the calling thread.
        mLoadingBitmap = BitmapFactory.decodeResource(mResources, resId);
    }

    /**
     * Adds an {@link ImageCache} to this {@link ImageWorker} to handle disk and memory bitmap
     * caching.
     * @param fragmentManager
     * @param cacheParams The cache parameters to use for the image cache.
     */
    public void addImageCache(FragmentManager fragmentManager,
            ImageCache.ImageCacheParams cacheParams) {
        mImageCacheParams = cacheParams;
        try {
            // If getInstance throws, the worker keeps its previous cache (null at first) and loads
            // run without caching.
            mImageCache = ImageCache.getInstance(fragmentManager, mImageCacheParams);
            // The disk cache opens in the background, and the memory cache is usable at once.
            new CacheAsyncTask(this).execute(MESSAGE_INIT_DISK_CACHE);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds an {@link ImageCache} to this {@link ImageWorker} to handle disk and memory bitmap
     * caching.
     * @param activity
     * @param path
     */
    public void addImageCache(FragmentActivity activity, String path) {
        mImageCacheParams = new ImageCache.ImageCacheParams(activity, path);
        // Unlike the other overload, an IllegalStateException here propagates to the caller.
        mImageCache = ImageCache.getInstance(activity.getSupportFragmentManager(), mImageCacheParams);
        new CacheAsyncTask(this).execute(MESSAGE_INIT_DISK_CACHE);
    }

    /**
     * If set to true, the loaded drawable is set directly on the ImageView; otherwise it is
     * handed to a PhotoView.
     */
    public void setImageFadeIn(boolean fadeIn) {
        // When false, every view passed to loads must be a PhotoView, since the result is cast to
        // one.
        mFadeInBitmap = fadeIn;
    }

    public void setExitTasksEarly(boolean exitTasksEarly) {
        // Unpausing wakes tasks blocked in doInBackground. Results finished after the flag is set
        // are dropped in onPostExecute.
        mExitTasksEarly = exitTasksEarly;
        setPauseWork(false);
    }

    /**
     * Subclasses should override this to define any processing work that must happen.
     */
    protected abstract Bitmap processBitmap(Object data, String path, boolean isCrypt);

    /**
     * Returns the {@link ImageCache} object associated with this ImageWorker.
     *
     * @return
     */
    protected ImageCache getImageCache() {
        return mImageCache;
    }

    /**
     * Cancels any pending work attached to the provided ImageView.
     *
     * @param imageView
     */
    public static void cancelWork(ImageView imageView) {
        final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
        if (bitmapWorkerTask != null) {
            // Cancelling wakes paused tasks through onCancelled, so this one can exit its wait.
            bitmapWorkerTask.cancel(true);
        }
    }

    /**
     * Returns true if the current work has been canceled or if there was no work in
     * progress on this image view.
     * Returns false if the work in progress deals with the same data. The work is not
     * stopped in that case.
     */
    public static boolean cancelPotentialWork(Object data, ImageView imageView) {
        final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
        if (bitmapWorkerTask != null) {
            // data is set only once doInBackground starts. Until then it is null, so a queued task
            // is always cancelled and replaced.
            final String bitmapData = bitmapWorkerTask.data;
            // String.equals is true only for an equal String, so a non-String key never matches a
            // running task.
            if (bitmapData == null || !bitmapData.equals(data)) {
                bitmapWorkerTask.cancel(true);
            } else {
                // The same work is already in progress
                return false;
            }
        }
        // No task associated with the ImageView, or an existing task was
        // cancelled
        return true;
    }

    /**
     * @param imageView Any imageView
     * @return Retrieve the currently active work task (if any) associated with this imageView. null
     *         if there is no such task.
     */
    static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        // A null view, or a placeholder whose task was collected, counts as no work.
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getBitmapWorkerTask();
            }
        }
        return null;
    }

    /**
     * Pauses or resumes the background work; resuming wakes up waiting tasks.
     */
    public void setPauseWork(boolean pauseWork) {
        synchronized (mPauseWorkLock) {
            // Waiting tasks recheck mPauseWork after waking, so clearing it releases them all.
            mPauseWork = pauseWork;
            if (!mPauseWork) {
                mPauseWorkLock.notifyAll();
            }
        }
    }

    /**
     * Runs on a CacheAsyncTask thread.
     */
    protected void initDiskCacheInternal() {
        if (mImageCache != null) {
            mImageCache.initDiskCache();
        }
    }

    protected void clearCacheInternal() {
        if (mImageCache != null) {
            mImageCache.clearCache();
        }
    }

    protected void flushCacheInternal() {
        if (mImageCache != null) {
            mImageCache.flush();
        }
    }

    protected void ClearMemInternal() {
        if (mImageCache != null) {
            mImageCache.clearMemCache();
        }
    }

    protected void closeCacheInternal() {
        if (mImageCache != null) {
            mImageCache.close();
            // Once closed, loads skip cache lookups and doInBackground skips the file read.
            mImageCache = null;
        }
    }

    public void removeCache(FragmentManager fragmentManager) {
        if (mImageCache != null) {
            // The worker keeps its mImageCache reference.
            mImageCache.clearRetainFragment(fragmentManager);
        }
    }

    public void clearCache() {
        new CacheAsyncTask(this).execute(MESSAGE_CLEAR);
    }

    public void clearMemCache() {
        new CacheAsyncTask(this).execute(MESSAGE_MEM_CLEAR);
    }

    public void flushCache() {
        new CacheAsyncTask(this).execute(MESSAGE_FLUSH);
    }

    public void closeCache() {
        new CacheAsyncTask(this).execute(MESSAGE_CLOSE);
    }
}
