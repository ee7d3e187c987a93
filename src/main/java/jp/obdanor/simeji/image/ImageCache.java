/*
 * Caches Drawable.ConstantState objects by URL, with size measured mainly as bitmap bytes so the
 * budget limits memory. When bitmap reuse is supported, URL states removed from the cache are kept
 * through soft references if their bitmaps are mutable, alive and not displayed.
 * getBitmapFromRemoved can then hand out a bitmap of matching dimensions. trimMemory drops URL
 * states that are not on screen, and changeSize corrects the tracked total when a cached state's
 * memory changes after insertion.
 */
package jp.obdanor.simeji.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.NinePatchDrawable;
import android.util.LruCache;

import com.talrabex.android.input.simeji.util.Logging;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import jp.obdanor.simeji.util.ImageUtils;

class ImageCache extends LruCache<String, Drawable.ConstantState> {
    private static final String TAG = ImageCache.class.getSimpleName();
    private static final String TAG_MEM = "mem";

    /**
     * Null when ImageUtils.canInBitmap() is false, which turns off pooling. Iteration still locks
     * the set explicitly, because a synchronized set does not guard iterators.
     */
    private final Set<SoftReference<Drawable.ConstantState>> mRemovedEntries;

    ImageCache(int maxSize) {
        super(maxSize);
        // maxSize is a byte count; it is logged in kilobytes.
        Logging.D(TAG_MEM, "Runtime.getRuntime().maxMemory(): " + maxSize / 1024f +"kb");

        mRemovedEntries = ImageUtils.canInBitmap() ? Collections
                .synchronizedSet(new HashSet<SoftReference<Drawable.ConstantState>>()) : null;
    }


    /**
     * Marks the state as cached and keys it by its own mUrl.
     */
    public Drawable.ConstantState put(URLDrawableState state) {
        if (state == null) {
            return null;
        }
        state.setCached(true);
        return put(state.mUrl, state);
    }

    @Override
    protected int sizeOf(String key, Drawable.ConstantState state) {
        int byteCount = 1; // default value
        if (state == null) {
            return byteCount;
        }
        if (state instanceof DrawableContainer.DrawableContainerState) {
            Drawable[] arr = ((DrawableContainer.DrawableContainerState) state).getChildren();
            byteCount = 0;
            for (Drawable d : arr) {
                if (d == null) {
                    continue;
                }
                if (d instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
                    if (bitmap == null) {
                        continue;
                    }
                    byteCount += bitmap.getRowBytes() * bitmap.getHeight();
                } else if (d instanceof URLDrawable) {
                    byteCount += ((URLDrawable) d).getConstantState().mMemorySize;
                }
            }
        } else {
            // A drawable is created only to test its type.
            Drawable d = state.newDrawable();
            if (d instanceof URLDrawable) {
                // This cast relies on a URLDrawable's constant state being a URLDrawableState.
                byteCount = ((URLDrawableState) state).mMemorySize;
            } else if (d instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
                if (bitmap != null) {
                    byteCount = bitmap.getRowBytes() * bitmap.getHeight();
                } // else byteCount keeps the default value
            } else if (d instanceof NinePatchDrawable) {
                NinePatchDrawable nd = (NinePatchDrawable) d;

                if (nd != null)
                    byteCount= nd.getIntrinsicHeight() * nd.getIntrinsicWidth();
            }
        }

        return byteCount;
    }

    @Override
    protected void entryRemoved(boolean evicted, String key, Drawable.ConstantState oldValue,
            Drawable.ConstantState newValue) {
        super.entryRemoved(evicted, key, oldValue, newValue);
        // Nothing is pooled when an entry is replaced by the same object or when pooling is off.
        if (mRemovedEntries != null && oldValue != null && oldValue != newValue
                && oldValue instanceof URLDrawableState) {
            URLDrawableState state = (URLDrawableState) oldValue;
            Bitmap bitmap = state.getSuccessdBitmap();
            // Bitmaps still on screen, recycled or immutable are not pooled, since reusing them
            // would overwrite pixels in use or fail.
            if (!state.isBeingDisplayed() && bitmap != null && !bitmap.isRecycled()
                    && bitmap.isMutable()) {
                synchronized (mRemovedEntries) {
                    mRemovedEntries.add(new SoftReference<Drawable.ConstantState>(state));
                }
            }
        }
    }

    /**
     * Scans the pool and returns the first bitmap whose state's intrinsic size equals the request,
     * removing it from the pool. Recycled or immutable entries met on the way are pruned. Returns
     * null when pooling is off or nothing matches.
     */
    Bitmap getBitmapFromRemoved(int width, int height) {
        if (mRemovedEntries != null) {
            synchronized (mRemovedEntries) {
                for (Iterator<SoftReference<Drawable.ConstantState>> iterator = mRemovedEntries
                        .iterator(); iterator.hasNext();) {
                    Drawable.ConstantState state = iterator.next().get();
                    if (state != null && state instanceof URLDrawableState) {
                        URLDrawableState urlState = (URLDrawableState) state;
                        Bitmap bitmap = urlState.getSuccessdBitmap();
                        if (bitmap.isRecycled() || !bitmap.isMutable()) {
                            iterator.remove();
                        } else if (urlState.getIntrinsicWidth() == width
                                && urlState.getIntrinsicHeight() == height) {
                            iterator.remove();
                            return bitmap;
                        }
                    }
                }
            }
        }
        return null;
    }

    void trimMemory() {
        printMemInfo();
        // Iterates a snapshot copy, so remove() does not disturb the loop.
        Map<String, Drawable.ConstantState> snapShot = snapshot();
        for (Map.Entry<String, Drawable.ConstantState> entry : snapShot.entrySet()) {
            Drawable.ConstantState constantState = entry.getValue();
            if (constantState == null) {
                remove(entry.getKey());
                continue;
            }
            if (constantState instanceof URLDrawableState) {
                URLDrawableState urlDrawableState = (URLDrawableState) constantState;
                // Displayed states stay cached; removed ones may go to the reuse pool through
                // entryRemoved.
                if (!urlDrawableState.isBeingDisplayed()) {
                    remove(entry.getKey());
                }
            }
        }
    }

    /**
     * Adds delta bytes to the cache's size when a cached URL state finishes (or drops) its bitmap
     * after it was put, then trims to the budget. Returns the size.
     */
    int changeSize(int delta) {
        synchronized (this) {
            try {
                // Writes LruCache's private size field through reflection. If that fails, the
                // trace is printed, the size is unchanged, and the trim still runs.
                java.lang.reflect.Field field = LruCache.class.getDeclaredField("size");
                field.setAccessible(true);
                // The size is clamped at zero: size 1000 with delta -1500 becomes 0.
                field.setInt(this, Math.max(0, field.getInt(this) + delta));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        trimToSize(maxSize());
        return size();
    }

    public void printMemInfo() {
    }
}
