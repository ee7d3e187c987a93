package jp.obdanor.simeji.imagepicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.LruCache;

import com.talrabex.android.input.simeji.util.ExternalStrageUtil;

import java.io.File;

/**
 * The picker's bitmap cache: decoded drawables in memory, kept across configuration changes in a
 * retained fragment, and a folder for the files that loaders write as their disk cache.
 */
public class ImageCache {
    private static final String TAG = "ImageCache";

    private final ImageCacheParams mCacheParams;
    private LruCache<String, BitmapDrawable> mMemoryCache;

    public static class ImageCacheParams {
        /** Memory cache size in kilobytes: an eighth of the VM's memory. */
        public int memCacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        public File diskCacheDir;

        public ImageCacheParams(Context context, String diskCacheDirectoryName) {
            diskCacheDir = new File(ExternalStrageUtil.createCacheDir(), diskCacheDirectoryName);
        }
    }

    private ImageCache(ImageCacheParams cacheParams) {
        mCacheParams = cacheParams;
        mMemoryCache = new LruCache<String, BitmapDrawable>(cacheParams.memCacheSize) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                Bitmap bitmap = value.getBitmap();
                int size = bitmap == null ? 0 : bitmap.getByteCount() / 1024;
                return size == 0 ? 1 : size;
            }
        };
    }

    /**
     * Returns the cache kept by the retained fragment of this manager, creating both when there is
     * none yet.
     */
    public static ImageCache getInstance(FragmentManager fragmentManager, ImageCacheParams cacheParams) {
        RetainFragment retainFragment = findOrCreateRetainFragment(fragmentManager);
        ImageCache imageCache = (ImageCache) retainFragment.getObject();
        if (imageCache == null) {
            imageCache = new ImageCache(cacheParams);
            retainFragment.setObject(imageCache);
        }
        return imageCache;
    }

    public BitmapDrawable getBitmapFromMemCache(String data) {
        return data == null ? null : mMemoryCache.get(data);
    }

    public void addBitmapToCache(String data, BitmapDrawable value) {
        if (data == null || value == null) {
            return;
        }
        mMemoryCache.put(data, value);
    }

    /** Creates the disk cache folder; runs off the main thread. */
    public void initDiskCache() {
        File dir = mCacheParams.diskCacheDir;
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
    }

    /** Empties the memory cache and deletes the files of the disk cache folder. */
    public void clearCache() {
        clearMemCache();
        File[] files = mCacheParams.diskCacheDir == null ? null : mCacheParams.diskCacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    public void clearMemCache() {
        mMemoryCache.evictAll();
    }

    /** The files are written whole by the loaders, so there is nothing buffered to flush. */
    public void flush() {
    }

    public void close() {
        clearMemCache();
    }

    public void clearRetainFragment(FragmentManager fragmentManager) {
        Fragment fragment = fragmentManager.findFragmentByTag(TAG);
        if (fragment != null) {
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    private static RetainFragment findOrCreateRetainFragment(FragmentManager fm) {
        RetainFragment fragment = (RetainFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RetainFragment();
            fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
        }
        return fragment;
    }

    /** A fragment without a view that survives configuration changes and holds the cache. */
    public static class RetainFragment extends Fragment {
        private Object mObject;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }

        public void setObject(Object object) {
            mObject = object;
        }

        public Object getObject() {
            return mObject;
        }
    }
}
