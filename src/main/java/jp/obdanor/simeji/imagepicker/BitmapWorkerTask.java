/*
 * Loads one bitmap for one ImageView on a background thread, then binds it on the UI thread only
 * if the view still points to this task. doInBackground first decodes an existing file at the
 * destination path and deletes that file if decoding fails. If it still has no bitmap, it waits
 * while the owning ImageWorker is paused and then falls back to the worker's processBitmap. A
 * result is wrapped in a drawable and added to the worker's cache. The task shares the worker's
 * pause flag and lock, its exit-early flag, its cache and its fade-in flag.
 */
package jp.obdanor.simeji.imagepicker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.talrabex.android.input.simeji.util.Logging;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * The actual {@link AsyncTask} that will asynchronously process the image.
 */
class BitmapWorkerTask extends AsyncTask<Object, Void, BitmapDrawable> {
    /**
     * These three sizes are set only by the deprecated constructor and are passed to the PhotoView
     * when fade-in is off; otherwise they stay 0.
     */
    private int mWidth;
    private int mHeight;
    private int mBarHeight;

    /**
     * The file read before the fallback runs; it is also handed to processBitmap.
     */
    private String mDestPath;
    private boolean mIsCrypt;

    /**
     * Holds params[0] as a string and is null until doInBackground starts;
     * ImageWorker.cancelPotentialWork compares it to spot a duplicate request.
     */
    String data;
    /**
     * The reference is weak so the task does not keep a dropped view alive; getAttachedImageView
     * also checks that the view is still bound to this task.
     */
    private final WeakReference<ImageView> imageViewReference;
    final ImageWorker imageWorker;

    public BitmapWorkerTask(ImageWorker imageWorker, ImageView imageView, String destPath, boolean isCrypt) {
        this.imageWorker = imageWorker;
        this.imageViewReference = new WeakReference<ImageView>(imageView);
        this.mDestPath = destPath;
        this.mIsCrypt = isCrypt;
    }
    
    /**
     * This constructor leaves mDestPath null and mIsCrypt false.
     */
    @Deprecated
    public BitmapWorkerTask(ImageWorker imageWorker, ImageView imageView, int width, int height, int barHeight) {
        this.imageWorker = imageWorker;
        this.imageViewReference = new WeakReference<ImageView>(imageView);
        this.mWidth = width;
        this.mHeight = height;
        this.mBarHeight = barHeight;
    }

    /**
     * Background processing.
     */
    @Override
    protected BitmapDrawable doInBackground(Object... params) {
        // Only the first parameter is used; it becomes both the cache key and the value matched
        // against the view's tag path.
        data = String.valueOf(params[0]);
        Logging.D("baidu", "data:" + data + " cache:" + mDestPath);
        Bitmap bitmap = null;
        try {
            // The file is read only while a cache exists, the task is live, the view is still
            // bound and the worker is not exiting early.
            if (imageWorker.mImageCache != null && !isCancelled() && getAttachedImageView() != null
                    && !imageWorker.mExitTasksEarly) {
                if (data.startsWith("http:") || data.startsWith("https:")) {
                    String cachePath = mDestPath;
                    File clasFile = new File(cachePath);
                    if (clasFile.exists()) {
                        if (!mIsCrypt) {
                            final BitmapFactory.Options options = new BitmapFactory.Options();
                            // RGB_565 takes 2 bytes per pixel instead of 4, so a 1000x1000 image
                            // needs about 2 MB instead of 4 MB.
                            options.inPreferredConfig = Bitmap.Config.RGB_565;
                            bitmap = BitmapFactory.decodeFile(cachePath, options);
                            if (bitmap == null) {
                                // The undecodable file is removed, so on the next load exists() is
                                // false and this branch is skipped.
                                clasFile.delete();
                            }
                        } else {
                            if (bitmap == null) {
                                clasFile.delete();
                            }
                        }
                    }
                } else {
                    // For data that is not a URL, the path is decoded without an exists check, and
                    // a failed decode deletes the file.
                    if (mDestPath != null) {
                        String path = mDestPath;
                        final BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        if (!mIsCrypt) {
                            bitmap = BitmapFactory.decodeFile(path, options);
                        } else {
                            if (bitmap == null) {
                                bitmap = BitmapFactory.decodeFile(path, options);
                            }
                        }
                        if (bitmap == null) {
                            File file = new File(mDestPath);
                            file.delete();
                        }
                    }
                }
            }
        } catch (OutOfMemoryError e) {
            // Running out of memory counts as "no bitmap", so the fallback below can still run.
            bitmap = null;
        }
        // The conditions are checked again because cancel or exit-early may have been set while
        // decoding.
        if (bitmap == null && !isCancelled() && getAttachedImageView() != null
                && !imageWorker.mExitTasksEarly) {
            if (bitmap == null) {
                synchronized (imageWorker.mPauseWorkLock) {
                    // The wait runs in a loop, so the flag is checked again after every wake-up;
                    // setPauseWork(false) and onCancelled notify, and an interrupt just causes
                    // another check.
                    while (imageWorker.mPauseWork && !isCancelled()) {
                        try {
                            imageWorker.mPauseWorkLock.wait();
                        } catch (final InterruptedException e) {
                        }
                    }
                }
            }
            // processBitmap may return null, in which case no drawable is produced.
            bitmap = imageWorker.processBitmap(data, mDestPath, mIsCrypt);
        }

        BitmapDrawable drawable = null;
        if (bitmap != null && !bitmap.isRecycled()) {
            if (ImageCacheUtils.hasHoneycomb()) {
                // Running on Honeycomb or newer, so wrap in a standard BitmapDrawable
                drawable = new BitmapDrawable(imageWorker.mResources, bitmap);
            } else {
                // Running on Gingerbread or older, so wrap in a RecyclingBitmapDrawable
                // which will recycle automagically
                drawable = new RecyclingBitmapDrawable(imageWorker.mResources, bitmap);
            }

            // The cache key is the same data string that loadImage passes to
            // getBitmapFromMemCache.
            if (imageWorker.mImageCache != null) {// Add the bitmap to the cache
                imageWorker.mImageCache.addBitmapToCache(data, drawable);
            }
        }

        return drawable;
    }

    /**
     * Once the image is processed, associates it to the imageView
     */
    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        // if cancel was called on this task or the "exit early" flag is set then we're done
        if (isCancelled() || imageWorker.mExitTasksEarly) {
            // A cancelled or exiting task drops its result, so nothing is bound.
            drawable = null;
        }

        final ImageView imageView = getAttachedImageView();
        if (drawable != null && imageView != null) {
            Object object = imageView.getTag();
            if (object != null) {
                ImageViewTag tag = (ImageViewTag)object;
                // The tag check stops a reused view that now shows another item from being
                // overwritten; an empty or different path skips binding.
                if (!TextUtils.isEmpty(tag.path) && tag.path.equals(data)) {
                    if (tag.type != null) {
                        imageView.setScaleType(tag.type);
                    }
                    setImageDrawable(imageView, drawable);
                    if (tag.bg != null) {
                        // The background view gets a blurred copy of the loaded bitmap.
                        Bitmap blurBackground = GaussianBlur.GaussianBlurFilter(drawable.getBitmap(), 130);
                        tag.bg.setImageBitmap(blurBackground);
                    }
                }
            }
        }
    }

    /**
     * Called when the processing is complete and the final drawable should be set on the ImageView.
     * 
     * @param imageView
     * @param drawable
     */
    private void setImageDrawable(ImageView imageView, Drawable drawable) {
        // When fade-in is off, the view must be a PhotoView, because it is cast here.
        if (imageWorker.mFadeInBitmap) {
            imageView.setImageDrawable(drawable);
        } else {
        	PhotoView photoView = (PhotoView)imageView;
        	photoView.setImageBitmapAndAdapter(((BitmapDrawable)drawable).getBitmap(), mWidth, mHeight, mBarHeight);
        }
    }

    @Override
    protected void onCancelled(BitmapDrawable value) {
        // Waking the pause-lock waiters lets a cancelled task that is blocked in the pause loop
        // see isCancelled() and leave.
        super.onCancelled(value);
        synchronized (imageWorker.mPauseWorkLock) {
            imageWorker.mPauseWorkLock.notifyAll();
        }
    }

    /**
     * Returns the ImageView associated with this task as long as the ImageView's task still points to this task as well.
     * Returns null otherwise.
     */
    private ImageView getAttachedImageView() {
        final ImageView imageView = imageViewReference.get();
        final BitmapWorkerTask bitmapWorkerTask = ImageWorker.getBitmapWorkerTask(imageView);

        // The comparison is by identity through the view's AsyncDrawable; a collected view gives
        // null here, which never equals this task.
        if (this == bitmapWorkerTask) {
            return imageView;
        }

        return null;
    }

}
