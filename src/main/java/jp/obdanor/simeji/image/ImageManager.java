/*
 * Offers static loading and caching of drawables from file paths or URLs, backed by a single
 * ImageCache. initMemCache must run first; most methods dereference memCache without checking it.
 * getDrawable builds GIFs as looping GifAnimationDrawables. Other images become URLDrawables whose
 * state is cached at creation, unless a disk copy is found, which is decoded and returned
 * uncached. The remaining helpers decode files straight into BitmapDrawables without touching the
 * cache.
 */
package jp.obdanor.simeji.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.ExternalStrageUtil;
import com.talrabex.android.input.simeji.util.Logging;

import java.io.File;
import java.io.IOException;

import jp.obdanor.simeji.util.FileUtil;
import jp.obdanor.simeji.util.ImageUtils;
import jp.obdanor.simeji.widget.gif.GifAnimationDrawable;

public class ImageManager {

    /**
     * Null until initMemCache runs; only cleanCache checks for that.
     */
    private static ImageCache memCache; 
    
    private static final String TAG = ImageManager.class.getSimpleName();
    
    public static void initMemCache() {
        // One-eighth of the heap limit; for example, a 256 MB limit gives a 32 MB budget. Calling
        // this again replaces the cache and drops all entries.
        int maxMemSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        memCache = new ImageCache(maxMemSize);
    }
    
    public static void cleanCache() {
        if (memCache != null) {
            memCache.trimMemory();
        }
    }

    /**
     * A hit builds a new drawable from the shared state. A miss decodes the file synchronously and
     * caches its state. An OutOfMemoryError is logged and null is returned.
     */
    public static Drawable getDrawableImmediate(String url) {
        Drawable drawable = null;
        if (url != null) {
            Drawable.ConstantState state = ImageManager.getStateFromCache(url);
            if (state != null) {
                drawable = state.newDrawable();
            } else {
                try{
                    drawable = Drawable.createFromPath(url);
                    if (drawable != null) {
                        ImageManager.addCache(url, drawable.getConstantState());
                    }
                }catch (OutOfMemoryError e){
                    Logging.E(TAG, "getDrawableOld", e);
                }
            }
        }

        return drawable;
    }

    public static Drawable getDrawable(String url, int width, int height) {
        return getDrawable(url, width, height, false, null, null);
    }

    public static Drawable getDrawable(String url, int width, int height, boolean isSaveOnDisk,
            String outputPath, Drawable placeHolder) {
        if (url ==  null) {
            return null;
        }
        
        Drawable drawable = null;
        if (FileUtil.isGif(url)) {
            // GIF states are looked up here, but new GIFs are never added from this path, so each
            // GIF is decoded again unless addCache stored it.
            Drawable.ConstantState state = memCache.get(url);
            if (state == null) {
                try {
                    GifAnimationDrawable gifDrawable = new GifAnimationDrawable(new File(url), false);
                    drawable = gifDrawable;
                    gifDrawable.setOneShot(false);
                } catch (Exception ioe) {
                    ioe.printStackTrace();
                }
            } else {
                drawable = state.newDrawable();
            }
        } else {
            Drawable.ConstantState state = memCache.get(url);
            if (state == null) {
                if (isSaveOnDisk && outputPath != null) {
                    // The disk copy lives under the image cache directory and is decoded to the
                    // requested size. It is returned without caching.
                    String filePath = ExternalStrageUtil.createImageCacheDir() + File.separator + outputPath;
                    File file = new File(filePath);
                    if (file.exists()) {
                        Bitmap bitmap = ImageUtils.decodeImageFile(filePath, width,
                                height);
                        return new BitmapDrawable(bitmap);
                    }
                }

                drawable = new URLDrawable(url, App.instance.getResources(), width, height,
                        isSaveOnDisk, outputPath, placeHolder);
                // The state is cached as soon as the drawable is created, so a second request for
                // this URL shares it.
                addCache(url, drawable.getConstantState());
            } else {
                drawable = state.newDrawable();
            }
        }
        
        return drawable;
    }
    
    public static Drawable getDrawable(String url) {
        // -1 for both dimensions passes no target size.
        return getDrawable(url, -1, -1);
    }
    
    public static Bitmap getBitmapFromRemoved(int width, int height) {
        return memCache.getBitmapFromRemoved(width, height);
    }
    
    public static void addCache(String url, Drawable.ConstantState state) {
        // URL states are keyed by their own mUrl and marked cached. Any other state is stored
        // under the given url.
        if (state instanceof URLDrawableState) {
            memCache.put((URLDrawableState) state);
        } else {
            memCache.put(url, state);
        }
    }
    
    public static Drawable.ConstantState getCache(String url) {
        return memCache.get(url);
    }
    
    public static Drawable.ConstantState getStateFromCache(String url) {
        return memCache.get(url);
    }

    @Deprecated
    public static Drawable getDrawableOld(String url, boolean useCache) {
        Drawable drawable = null;
        if (FileUtil.isGif(url)) {
            Drawable.ConstantState state = memCache.get(url);
            if (state == null) {
                try {
                    GifAnimationDrawable gifDrawable = new GifAnimationDrawable(new File(url), false);
                    drawable = gifDrawable;
                    gifDrawable.setOneShot(false);
                } catch (Exception ioe) {
                    ioe.printStackTrace();
                }
            } else {
                drawable = state.newDrawable();
            }
        } else {
            if (useCache) {
                drawable = getDrawableImmediate(url);
            } else {
                try{
                    drawable = Drawable.createFromPath(url);
                }catch (OutOfMemoryError e){
                    Logging.E(TAG, "getDrawableOld", e);
                }
            }
        }
        return drawable;
    }

    public static Drawable getBitmapDrawable(String url) {
        // There is no null check, so a failed decode yields a drawable wrapping a null bitmap.
        Bitmap bitmap = BitmapFactory.decodeFile(url);
        return new BitmapDrawable(bitmap);
    }

    /**
     * Centre-crops the image to outputRatio, which is width over height. For 400x300 with ratio 1,
     * cutRatio is 1.33, so cutWidth is 100 and the crop starts at x=50, giving 300x300. For
     * 300x400, cutHeight is 100 and the crop starts at y=50.
     */
    public static Drawable getResizeBitmapDrawable(String url, float outputRatio){
        Drawable drawable = null;
        Bitmap srcBmp = BitmapFactory.decodeFile(url);
        if(null != srcBmp){
            float cutWidth = 0;
            float cutHeight = 0;
            float cutRatio = srcBmp.getWidth()/(float)srcBmp.getHeight();
            if (cutRatio > outputRatio){
                cutWidth = srcBmp.getWidth() - (srcBmp.getHeight()*outputRatio);
            } else {
                cutHeight = srcBmp.getHeight() - (srcBmp.getWidth()/outputRatio);
            }
            Bitmap cutBmp = Bitmap.createBitmap(srcBmp, (int) cutWidth/2, (int) cutHeight/2, (int)(srcBmp.getWidth() - cutWidth), (int)(srcBmp.getHeight() - cutHeight));

            drawable = new BitmapDrawable(cutBmp);
        }
        return drawable;
    }

    @Deprecated
    public static NinePatchDrawable getNinePatchDrawableOld(String url) {
        // Never decodes; it returns a drawable only from a cached state, which it casts to
        // NinePatchDrawable.
        Drawable.ConstantState state = ImageManager.getStateFromCache(url);
        if (state != null) {
            return ((NinePatchDrawable) state.newDrawable());
        }

        return null;
    }

    public static int changeCacheSize(int maxSize) {
        // The argument is passed to ImageCache.changeSize as the delta to add.
        return memCache.changeSize(maxSize);
    }
    
    public static void clearCache(String url) {
        // Removal triggers entryRemoved, which may move the bitmap into the reuse pool.
        memCache.remove(url);
    }
}
