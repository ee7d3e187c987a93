/*
 * Loads, downloads and caches bitmaps, mostly with BitmapFactory, reading image bounds first to
 * choose a sample size. downloadImage saves a fetched image under DIR_PATH, named by the URL's
 * hashCode. getCacheImage and isCacheImage use the same key to find it later. downloadImageAsync
 * runs that download on an AsyncTask and reports the outcome to a listener. decodeNetFile instead
 * buffers the response in memory and decodes it directly, reusing a same-sized bitmap from
 * ImageManager through addInBitmapOptions when one is available.
 */
package jp.obdanor.simeji.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.UserLog;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

import jp.obdanor.simeji.image.ImageManager;

public class ImageUtils {
    /**
     * Cache folder under external storage, with a trailing slash so file names can be appended
     * directly. It is set once by the static block and is null when no external storage directory
     * is reported.
     */
    public static String DIR_PATH;

    private static final String TAG = ImageUtils.class.getSimpleName();

    /**
     * Characters that Uri.encode leaves untouched in decodeNetFile, so the separators, query marks
     * and existing percent escapes of a full URL survive while other characters are escaped.
     */
    protected static final String ALLOWED_URI_CHARS = "@#&=*+-_.,:!?()/~'%";

    static {
        if (Environment.getExternalStorageDirectory() != null) {
            DIR_PATH = Environment.getExternalStorageDirectory() + "/simeji/cache/";
        } else {
            DIR_PATH = null;
        }
    }

    /**
     * Returns null when the path is null, the file is missing, or decoding fails or runs out of
     * memory; errors are logged, not thrown. Passing -1 for both sizes makes addCalcSampleSize set
     * inSampleSize to 1 without reading bounds, so the image decodes at full size.
     */
    public static Bitmap decodeLocalFile(String path) {
        Bitmap bitmap = null;

        if (path != null && new File(path).exists()) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();

                addCalcSampleSize(new FileInputStream(path), options, -1, -1);

                bitmap = BitmapFactory.decodeFile(path, options);
            } catch (OutOfMemoryError e) {
                Logging.E(TAG, "decodeSampledBitmapFromLocalPath oom", e);
            } catch (Exception e) {
                Logging.E(TAG, "decodeSampledBitmapFromLocalPath", e);
            }
        }

        return bitmap;
    }

    /**
     * Writes the bitmap as JPEG at quality 100 to DIR_PATH plus filename, creating the folder
     * first. I/O errors are printed and swallowed, so callers can only learn of success by
     * checking the file, as downloadImage does through isCacheImage.
     */
    public static void saveImageFile(Bitmap bitmap, String filename) {
        // A null DIR_PATH makes new File throw here.
        File dir = new File(DIR_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(DIR_PATH + filename);

        BufferedOutputStream outStream = null;
        try {
            outStream = new BufferedOutputStream(new FileOutputStream(file));
            if (outStream != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            }
            outStream.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed on every path, including after a failed compress or flush.
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same as saveImageFile, but writes PNG, which keeps transparency.
     */
    public static void savePNGImageFile(Bitmap bitmap, String filename) {
        File dir = new File(DIR_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(DIR_PATH + filename);

        BufferedOutputStream outStream = null;
        try {
            outStream = new BufferedOutputStream(new FileOutputStream(file));
            if (outStream != null) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            }
            outStream.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Looks up the file by the same hashCode-derived name that downloadImage writes, so the URL
     * string must match exactly. A missing file yields null through decodeLocalFile.
     */
    public static Bitmap getCacheImage(String url) {
        return decodeLocalFile(DIR_PATH + String.valueOf(url.hashCode()));
    }

    /**
     * Only tests that the file exists; it does not check whether the file decodes.
     */
    public static boolean isCacheImage(String url) {
        return (new File(DIR_PATH + String.valueOf(url.hashCode()))).exists();
    }

    /**
     * Returns at once; the download runs on the AsyncTask's background thread, and the listener is
     * called afterwards from onPostExecute.
     */
    public static void downloadImageAsync(String url, OnAsyncImageDownloadListener listener) {
        new AsyncImageDownloader(listener).execute(url);
    }

    /**
     * Blocking network call, so it belongs off the main thread, as AsyncImageDownloader runs it.
     * Returns true only when the response is 200 and the cache file exists afterwards; any
     * exception is logged and yields false.
     */
    public static boolean downloadImage(String url) {
        HttpURLConnection httpConnection = null;
        InputStream inputStream = null;
        boolean imageDownloaded = false;

        try {
            // The URL is percent-decoded before connecting, but the cache key below is hashed from
            // the original string, which is the form getCacheImage receives.
            URL requestUrl = new URL(URLDecoder.decode(url, "UTF-8"));
            httpConnection = (HttpURLConnection) requestUrl.openConnection();
            if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                String contentType = httpConnection.getContentType();
                if (contentType != null) {
                    contentType = contentType.trim();
                }
                inputStream = httpConnection.getInputStream();

                // A Content-Type ending in png, such as image/png, is saved as PNG. Everything
                // else, including a missing header, is re-encoded as JPEG.
                if (contentType != null && contentType.toLowerCase().endsWith("png")) {
                    ImageUtils.savePNGImageFile(BitmapFactory.decodeStream(inputStream), String.valueOf(url.hashCode()));
                } else {
                    ImageUtils.saveImageFile(BitmapFactory.decodeStream(inputStream), String.valueOf(url.hashCode()));
                }
                // The save methods return nothing and swallow errors, so success is judged by
                // whether the file now exists.
                imageDownloaded = isCacheImage(url);
            }
        } catch (Exception e) {
            Logging.E(TAG, "IO exception", e);
        } finally {
            IoUtils.closeStream(inputStream);
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
        }

        return imageDownloaded;
    }

    /**
     * Fetches and decodes a remote image without using the disk cache, returning null after any
     * logged failure. The body is buffered because it is parsed three times: bounds in
     * addInBitmapOptions, bounds again in addCalcSampleSize, then the real decode. Each helper
     * closes its stream, so each pass gets a fresh ByteArrayInputStream.
     */
    public static Bitmap decodeNetFile(String url, int reqWidth, int reqHeight) {
        Bitmap bitmap = null;

        InputStream in = null;
        ByteArrayOutputStream out = null;
        try {
            UserLog.addCount(App.instance, 1192);
            String encodedUrl = Uri.encode(url, ALLOWED_URI_CHARS);
            in = HttpUtil.getInputStream(new URL(encodedUrl), url.startsWith("https"));
            out = new ByteArrayOutputStream();
            IoUtils.copy(in, out, false);
            byte[] data = out.toByteArray();
            if (data != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();

                addInBitmapOptions(new ByteArrayInputStream(data), options);
                addCalcSampleSize(new ByteArrayInputStream(data), options, reqWidth, reqHeight);

                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            }
        } catch (MalformedURLException e) {
            Logging.E(TAG, "Malformed URL", e);
        } catch (OutOfMemoryError e) {
            Logging.E(TAG, "Out of memory", e);
            // On out-of-memory a garbage collection is requested, and null is returned.
            System.gc();
        } catch (UnsupportedEncodingException e) {
            Logging.E(TAG, "Unsupported encoding", e);
        } catch (IOException e) {
            Logging.E(TAG, "IO exception", e);
        } finally {
            IoUtils.closeStream(in);
            IoUtils.closeStream(out);
        }

        return bitmap;
    }

    /**
     * Decodes bounds only, then takes the larger shrink ratio plus one, truncated. For example,
     * 4000x3000 into 1000x1000 gives ratios 4 and 3, so inSampleSize is (int)5.0 = 5. An image
     * already within the limits, or a non-positive limit, gives 1.
     */
    public static Bitmap decodeImageFile(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        float sampleSize = 0;
        // How much to scale down the source image
        if (maxWidth > 0 && maxHeight > 0 && (options.outWidth > maxWidth || options.outHeight > maxHeight)) {
            float scaleWidth = (float) options.outWidth / maxWidth;
            float scaleHeight = (float) options.outHeight / maxHeight;
            sampleSize = scaleWidth < scaleHeight ? scaleHeight : scaleWidth;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = (int) (sampleSize + 1.0f);
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Same sizing as decodeImageFile, except that 1.5 is added before truncating. A ratio of 3.6
     * gives (int)5.1 = 5 here but 4 in decodeImageFile; with no shrinking, 1.5 truncates to 1.
     */
    public static Bitmap decodeImageRes(Resources resources, int id, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, id, options);

        float sampleSize = 0;
        if (maxWidth > 0 && maxHeight > 0 && (options.outWidth > maxWidth || options.outHeight > maxHeight)) {
            float scaleWidth = (float) options.outWidth / maxWidth;
            float scaleHeight = (float) options.outHeight / maxHeight;
            sampleSize = scaleWidth < scaleHeight ? scaleHeight : scaleWidth;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = (int) (sampleSize + 1.5);
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeResource(resources, id, options);
    }

    /**
     * Reads bounds, closes the stream, then asks ImageManager's pool for a bitmap of exactly those
     * dimensions to decode into. Returns true whenever the pool supplied one, even when the SDK
     * check below does not apply it. inJustDecodeBounds is reset so the same options serve the
     * real decode.
     */
    public static boolean addInBitmapOptions(InputStream in, BitmapFactory.Options options) {
        boolean coupled = false;
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, options);
        IoUtils.closeStream(in);
        options.inJustDecodeBounds = false;

        Bitmap inBitmap = ImageManager.getBitmapFromRemoved(options.outWidth, options.outHeight);
        if (inBitmap != null) {
            coupled = true;
            Logging.D(TAG, "Using inBitmap");
            // If we're running on Honeycomb or newer, try to use inBitmap
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // inBitmap only works with mutable bitmaps
                options.inMutable = true;
                options.inBitmap = inBitmap;
                options.inPurgeable = true;
            }
        }
        return coupled;
    }

    /**
     * Calculate an inSampleSize for use in a {@link android.graphics.BitmapFactory.Options} object when decoding
     * bitmaps using the decode* methods from {@link android.graphics.BitmapFactory}. The stream is always closed.
     *
     * @param in        InputStream of an image file.
     * @param options   An options object whose out* params are populated by decoding the stream's bounds
     * @param reqWidth  The requested width of the resulting bitmap
     * @param reqHeight The requested height of the resulting bitmap
     * @return          The value to be used for inSampleSize
     */
    public static int addCalcSampleSize(InputStream in, BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Both sizes non-positive means no limit; the stream is still closed below.
        if (reqWidth <= 0 && reqHeight <= 0) {
            options.inSampleSize = 1;
        } else {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, options);
            options.inJustDecodeBounds = false;

            // Raw height and width of image
            final int height = options.outHeight;
            final int width = options.outWidth;

            // If the image already fits, inSampleSize keeps whatever value the options already
            // held.
            if (height > reqHeight || width > reqWidth) {
                // Calculate ratios of height and width to requested height and width
                final int heightRatio = Math.round((float) height / (float) reqHeight);
                // For example, 400x250 against 100x100 gives heightRatio round(2.5) = 3 and
                // widthRatio 4, so inSampleSize is 3.
                final int widthRatio = Math.round((float) width / (float) reqWidth);

                // Choose the smallest ratio as inSampleSize value, this will guarantee
                // a final image with both dimensions larger than or equal to the
                // requested height and width.
                options.inSampleSize = Math.min(widthRatio, heightRatio);
            }
        }

        // The stream is closed on both branches, so callers must not reuse it.
        IoUtils.closeStream(in);

        return options.inSampleSize;
    }

    /**
     * True on API 11 and up, the versions where addInBitmapOptions sets inBitmap; canRecycle is
     * its exact complement.
     */
    public static boolean canInBitmap() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean canRecycle() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * Copies pixels row by row into a new width*height array with a stride of width, returning
     * null for a null bitmap. The array is a separate copy, so recycling leaves it intact, but the
     * bitmap itself must not be used afterwards.
     */
    public static int[] getPixels(Bitmap bitmap, boolean recycle) {
        int[] pixels = null;
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            if (recycle) {
                bitmap.recycle();
            }
        }
        return pixels;
    }

    /**
     * Runs downloadImage on a background thread and maps its result to the listener's two
     * callbacks; only the first URL passed to execute is used.
     */
    public static class AsyncImageDownloader extends AsyncTask<String, Void, Boolean> {
        private OnAsyncImageDownloadListener listener;

        public AsyncImageDownloader(OnAsyncImageDownloadListener listener) {
            this.listener = listener;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return ImageUtils.downloadImage(params[0]);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // With a null listener nothing is reported, but the cache file is still written.
            if (listener != null) {
                if (result) {
                    listener.onFinished();
                } else {
                    listener.onFailure();
                }
            }
        }

    }

    /**
     * When a listener is set, onPostExecute calls exactly one of these per download.
     */
    public interface OnAsyncImageDownloadListener {

        void onFinished();

        void onFailure();

    }
}
