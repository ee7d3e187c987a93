/*
 * Loads, resizes, rotates and saves images for the image picker, and offers helpers for file
 * names, storage space and MediaStore lookups. Opening runs getBitmapSample (a bounds pass, then a
 * subsampled decode), then resizeBitmap/scaleBitmap to fit the target box, then a rotation taken
 * from QueryImage. OpenMainImageThread runs that chain on a worker thread and posts the result to
 * a Handler. Every saveImage overload ends in the eight-argument one, which checks free space,
 * writes the compressed file and asks the media scanner to index it; FileSaveAsyncTask runs that
 * in the background and reports through OnFileSavedListener. Bitmaps passed to resizeBitmap and
 * scaleBitmap are recycled, so callers must keep only the returned bitmap.
 */
package jp.obdanor.simeji.imagepicker;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.provider.MediaStore;

import com.talrabex.android.input.simeji.util.ExternalStrageUtil;
import com.talrabex.android.input.simeji.util.Logging;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

public class ImageFile
{
    /**
     * Negative status codes sent to Handler messages and OnFileSavedListener; of these, only
     * OTHER_ERROR and OUT_OF_MEMORY are produced in this class, alongside SUCCESSED (0).
     */
    public static final int FILE_NOT_EXSIT = -2;
    public static final int URI_NOT_EXSIT = -3;
    public static final int FILE_PATH_NOT_EXIST = -4;
    public static final int OTHER_ERROR = -1;
    public static final int OUT_OF_MEMORY = -5;
    public static final int STILL_RUNNING = -6;
    public static final int SDCARD_FULL = -7;
    public static final int IO_ERROR = -8;

    /**
     * Format selectors for the saveImage overloads; TYPE_GIF has no branch there, so passing it
     * throws.
     */
    public static final int TYPE_JPG = 0;
    public static final int TYPE_PNG = 1;
    public static final int TYPE_GIF = 2;

    public final static int JPEG_QUALITY = 100;

    public static final int SUCCESSED = 0;

    private final static float MAX_SCALE_SELECTED = 3.0f;

    /**
     * Five MiB (5 * 1024 * 1024 bytes); isSdcardFull reports full below this.
     */
    public static final long MIN_SD_CARD_SPACE = 5 * 1024 * 1024;

    private FileSaveAsyncTask mFileSaveAsyncTask;

    private static final String TAG = "ImageFile";
    /**
     * Read by FileSaveAsyncTask.onPostExecute; when it is null the save result is dropped.
     */
    OnFileSavedListener mOnFileSavedListener;

    private OpenMainImageThread mOpenMainImageThread = null;

    /**
     * Draws path with paint into a width x height mask in row-major order: index y * width + x is
     * 1 where any pixel bits were drawn and 0 elsewhere. The temporary bitmap is recycled in
     * finally. If allocating the array fails the result is null; if a later step fails, the array
     * can come back wholly or partly zero.
     */
    public static int[] markBitmap(int width, int height, Path path,
            Paint paint)
    {
        Bitmap renderBitmap = null;
        int[] data = null;
        try{
            data = new int[width * height];
            renderBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            Canvas cv = new Canvas(renderBitmap);
            cv.drawPath(path, paint);
            renderBitmap.getPixels(data, 0, width, 0, 0, width, height);
            for (int i = 0; i < data.length; i++)
            {
                // Any nonzero ARGB value, including faint antialiased edge pixels, counts as
                // marked.
                if (data[i] != 0)
                {
                    data[i] = 1;
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        catch (OutOfMemoryError e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (renderBitmap != null)
            {
                renderBitmap.recycle();
            }
        }
        return data;
    }

    public static Bitmap getBitmapSample(Context context, Uri uri, int width, int height)
            throws FileNotFoundException
    {
        if (uri == null)
        {
            return null;
        }

        Bitmap sampled = null;
        InputStream in = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPurgeable = true;
        in = context.getContentResolver().openInputStream(uri);
        // Bounds-only pass: fills outWidth and outHeight without allocating pixels.
        opts.inJustDecodeBounds = true;

        BitmapFactory.decodeStream(in, null, opts);
        int size = 1;
        int longest_side = 0;
        int shortest_side = 0;

        // The long side is checked against width and the short side against height, so the result
        // does not depend on the image's orientation.
        if (opts.outHeight > opts.outWidth)
        {
            longest_side = opts.outHeight;
            shortest_side = opts.outWidth;
        }
        else
        {
            longest_side = opts.outWidth;
            shortest_side = opts.outHeight;
        }

        // Grow the sample size until the image fits the requested bounds
        while ((shortest_side > (size + 1) * height || longest_side > (size + 1) * width))
        {
            // The loop stops one step before the image would fit, keeping the decoded bitmap
            // roughly at or above the box when the source is larger; resizeBitmap finishes the
            // scaling. Example: 4000 x 3000 with width 1000 and height 800 stops at size 3, since
            // 3000 <= 4 * 800 and 4000 <= 4 * 1000, and 4000 / 3 is still above 1000.
            size += 1;
        }

        try
        {
            in.close();
        }
        catch (IOException ex)
        {
            Logging.E(TAG, "file close error");
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        in = context.getContentResolver().openInputStream(uri);

        opts.inJustDecodeBounds = false;
        opts.inSampleSize = size;
        opts.inDither = true;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        sampled = BitmapFactory.decodeStream(in, null, opts);
        try
        {
            in.close();
        }
        catch (IOException ex)
        {
            Logging.E(TAG, "file close error");
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return sampled;
    }

    /**
     * Reads the dimensions without decoding pixels; returns null when opening the URI throws
     * FileNotFoundException.
     */
    public static Point getBitmapSize(Context context, Uri uri)
    {
        InputStream in = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        Point point = null;
        try
        {
            in = context.getContentResolver().openInputStream(uri);
            opts.inJustDecodeBounds = true;

            BitmapFactory.decodeStream(in, null, opts);
            point = new Point(opts.outWidth, opts.outHeight);
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (in != null)
                {
                    in.close();
                }
            }
            catch (IOException e)
            {
                Logging.E(TAG, "file close error");
            }
        }
        return point;
    }

    /**
     * Splits dst at its last slash into a directory (slash kept) and a file prefix, then picks the
     * extension and compressor; e.g. "dir/sub/out" with TYPE_JPG writes "dir/sub/out.jpg". Returns
     * null when there is no slash or the only slash is at index 0. PNG always passes quality 100.
     */
    public static Uri saveImage(Context context, Bitmap bmp, String dst,
            int format, int quality) throws Exception
    {
        int slashIdx = dst.lastIndexOf('/');
        if(slashIdx <= 0){
            return null;
        }

        String dstPath = dst.substring(0,slashIdx+1);
        String filePrefix = dst.substring(slashIdx+1,dst.length());

        if (format == TYPE_PNG)
        {
            return saveImage(context, bmp, dstPath, filePrefix, ".png",
                    "image/png", Bitmap.CompressFormat.PNG, 100);
        }
        else if (format == TYPE_JPG)
        {
            return saveImage(context, bmp, dstPath, filePrefix, ".jpg",
                    "image/jpeg", Bitmap.CompressFormat.JPEG, quality);
        }
        else
        {
            throw new Exception("");
        }
    }

    /**
     * Strips only a lowercase .jpg or .png suffix, and only when something precedes it: ".jpg"
     * alone and "a.PNG" are returned unchanged.
     */
    public static String removeImageExtensionName(String name)
    {
        if (name.endsWith(".jpg") || name.endsWith(".png"))
        {
            int length = name.length();
            if (length > 4)
                name = name.substring(0, length - 4);
        }
        return name;
    }

    /**
     * Keeps the text after the last slash, then cuts at the first dot, so "dir/photo.v2.jpg"
     * becomes "photo"; null passes through as null.
     */
    public static String getFileNameFromPath(String name)
    {
        if (name == null)
            return null;
        if (name.contains("/"))
        {
            int s = name.lastIndexOf("/") + 1;
            int n = name.length();
            Logging.E(TAG, String.format("name: %s. s: %d. n:%d", name, s, n));
            name = name.substring(s, n);
        }
        if (name.contains("."))
            name = name.substring(0, name.indexOf("."));
        return name;
    }

    public static boolean isSdcardExist()
    {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Free space is taken as (available blocks - 4) * block size and compared with
     * MIN_SD_CARD_SPACE; e.g. 4096-byte blocks with 1284 available give 1280 * 4096 = 5242880,
     * exactly 5 MiB, which is not full.
     */
    public static boolean isSdcardFull(){
        File path = Environment.getExternalStorageDirectory();
        String sdcard = path.getPath();
        path = new File(sdcard);
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks() - 4L;
        long size = availableBlocks * blockSize;
        Logging.E(TAG, String.valueOf(size));
        return  (size < MIN_SD_CARD_SPACE);
    }

    /**
     * Common writer for all save paths: creates missing directories, writes dstPath + filePrefix +
     * suffix and returns its file Uri. The space check throws before the try, so callers see it as
     * "SdCardException"; inside the try IOExceptions are rethrown as they are and any other
     * failure becomes "cannot save image".
     */
    public static Uri saveImage(Context context, Bitmap bmp, String dstPath,
            String filePrefix, String suffix, String type,
            Bitmap.CompressFormat fmt, int quality) throws Exception
    {
        if(isSdcardFull()){
            throw new Exception("SdCardException");
        }
        String dst = dstPath + filePrefix + suffix;
        new File(dstPath).mkdirs();
        FileOutputStream out = null;
        File file = new File(dst);
        try
        {
            file.createNewFile();
            out = new FileOutputStream(file);
            bmp.compress(fmt, quality, out);
            out.close();
            // Files under the skin temp directory are not broadcast to the media scanner; every
            // other path is.
            if(! dst.startsWith(ExternalStrageUtil.createSkinTmpDir().getAbsolutePath())){
                fileScan(context, dst);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw e;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new Exception("cannot save image");
        }
        return Uri.fromFile(new File(dst));
    }

    public static void fileScan(Context ctx, String fileName)
    {
        Uri uri = Uri.parse((new StringBuilder()).append("file://")
                .append(fileName).toString()
                .replaceAll("%", "%25")
                .replaceAll("#", "%23")
                .replaceAll(" ", "%20"));
        ctx.sendBroadcast(new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }

    /**
     * For a landscape bitmap the box is width x height; for a square or portrait one the arguments
     * are swapped, so width always bounds the longer side (1000 x 800 becomes 800 x 1000 for a
     * portrait image). Throws a bare Exception when decoding returns null or resizing fails.
     */
    public static Bitmap openImage(Context context, Uri uri, int width, int height, boolean fromCamera) throws Exception {
        Bitmap bitmap = getBitmapSample(context, uri, width, height);
        if (bitmap == null) {
            throw new Exception();
        }

        try {
            if (bitmap.getWidth() > bitmap.getHeight()) {
                bitmap = resizeBitmap(bitmap, width, height);
            } else {
                bitmap = resizeBitmap(bitmap, height, width);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception();
        }
        // Rotation is applied after resizing, so the rotated copy is built from the smaller
        // bitmap.
        int rotation = QueryImage.getImageRotationAngleFromMedia(context, uri, fromCamera);
        if (rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.setRotate(rotation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    /**
     * The scale factor is the larger side ratio, so both sides end inside the box with the aspect
     * ratio kept; e.g. 3000 x 2000 into 1000 x 1000 gives factors 3 and 2, scale 3, result 1000 x
     * 666. A bitmap already inside the box (factor below 1) is not enlarged but copied to a
     * mutable bitmap. The input is recycled in both branches.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        int bitWidth = bitmap.getWidth();
        int bitHeight = bitmap.getHeight();
        float width_factor = (float) bitWidth / width;
        float height_factor = (float) bitHeight / height;
        float scaleFactor = width_factor > height_factor ? width_factor : height_factor;
        if (scaleFactor < 1) {
            // getConfig can return null, so ARGB_8888 is the fallback for the copy.
            Bitmap.Config config = bitmap.getConfig();
            if (config == null) {
                config = Bitmap.Config.ARGB_8888;
            }
            Bitmap tmp = bitmap.copy(config, true);
            bitmap.recycle();
            bitmap = tmp;
            Logging.D("J_L", "imagefile resize recycle");
        } else {
            bitmap = scaleBitmap(bitmap, scaleFactor);
        }
        return bitmap;
    }

    /**
     * Draws the bitmap shrunk by scale into a new bitmap of the same config (ARGB_8888 when
     * unknown) and recycles the source. destHeight holds fromWidth / scale and destWidth holds
     * fromHeight / scale, passed to createBitmap in that order, so the result is fromWidth / scale
     * wide and fromHeight / scale tall, truncated: 1000 x 666 at 1.2 gives 833 x 555. A scale
     * large enough to truncate a side to 0 makes createBitmap throw.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        int fromWidth = bitmap.getWidth();
        int fromHeight = bitmap.getHeight();
        int destHeight = (int) (fromWidth / scale);
        int destWidth = (int) (fromHeight / scale);
        Bitmap destBitmap = null;
        Bitmap.Config config = bitmap.getConfig();
        if (config == null) {
            destBitmap = Bitmap.createBitmap(destHeight, destWidth, Bitmap.Config.ARGB_8888);
        } else {
            destBitmap = Bitmap.createBitmap(destHeight, destWidth, config);
        }
        Canvas canvas = new Canvas(destBitmap);
        Paint paint = new MyPaint();
        canvas.drawBitmap(bitmap, new Rect(0, 0, fromWidth, fromHeight), new Rect(0,
                0, destHeight, destWidth), paint);
        bitmap.recycle();
        Logging.D("J_L", "imagefile.scalebitmap recycle");
        return destBitmap;
    }

    /**
     * Same as the dst-string overload, but directory and prefix come separately; dstPath must end
     * with a separator because the two are joined by plain concatenation.
     */
    public static Uri saveImage(Context context, Bitmap bmp, String dstPath,
            String filePrefix, int format, int quality) throws Exception
    {
        if (format == TYPE_PNG)
        {
            return saveImage(context, bmp, dstPath, filePrefix, ".png",
                    "image/png", Bitmap.CompressFormat.PNG, 100);
        }
        else if (format == TYPE_JPG)
        {
            return saveImage(context, bmp, dstPath, filePrefix, ".jpg",
                    "image/jpeg", Bitmap.CompressFormat.JPEG, quality);
        }
        else
        {
            throw new Exception("");
        }
    }

    /**
     * Linear scan of every external image row, comparing the DATA column to filePath exactly; the
     * first match gives the fixed media content URI with its _ID appended. Returns null when
     * nothing matches or the query fails, including a null cursor, whose NullPointerException is
     * caught.
     */
    public static Uri getContentUri(Context context, String filePath)
    {
        Cursor cursor = null;
        Uri uri = null;
        try
        {
            final Uri contentUri = Uri.parse("content://media/external/images/media");
            cursor = context.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null,
                    null, MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                String data = cursor.getString(cursor
                        .getColumnIndex(MediaStore.Images.ImageColumns.DATA));

                if (filePath.equals(data))
                {
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                    uri = Uri.withAppendedPath(contentUri, "" + id);
                    return uri;
                }
                cursor.moveToNext();
            }
            return uri;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return uri;
    }

    /**
     * Repeatedly shrinks an image file until it is at most size bytes and returns the Uri of the
     * last file written, or the input's own Uri when it already fits. Each pass decodes the
     * previous output, scales each side by 1/1.2 and saves it as JPEG under the temp path's
     * "bitmaptemp" name, so sides go to about 0.83, 0.69, 0.58 of the original. Any failure stops
     * the loop and the last Uri is returned.
     */
    public static Uri getBitmapBySize(Context context, File file, float size) {
        Uri uri = Uri.fromFile(file);
        int quality = 0;
        // Ratio 6 or more gives quality 70, 3 to 5 gives 80, below 3 gives 90. Whenever the loop
        // runs the file exceeds size, so the ratio truncates to 0 and quality is 90; e.g. size
        // 200000 and a 500000-byte file give 0.
        int tmp = (int) (size / file.length());
        if (tmp >= 6) {
            quality = 70;
        } else if (tmp >= 3) {
            quality = 80;
        } else {
            quality = 90;
        }
        long length = file.length();
        int times = 0;
        File mFile = file;
        while (length > size) {
            ++times;
            InputStream inputStream = null;
            try {
                inputStream = new FileInputStream(mFile);
                uri = ImageFile.saveImage(context, scaleBitmap(BitmapFactory
                        .decodeStream(inputStream), 1.2f), Directories
                        .getTempPath()
                        + "bitmaptemp", TYPE_JPG, quality);
                // The saved Uri is turned back into a File so the next pass reads it and its
                // length decides whether to continue.
                mFile = new File(new URI(uri.toString()));
                length = mFile.length();
            } catch (Exception ex) {
                ex.printStackTrace();
                break;
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return uri;
    }

    /**
     * The MediaStore ORIENTATION column is preferred; EXIF is read only when that gives 0, which
     * also covers a URI with no matching row or a failed query.
     */
    public static int getImageOrientation(Context context, Uri uri)
    {
        int orientation = getOrientationFromMedia(context, uri);
        if (orientation == 0)
        {
            orientation = getOrientationFromExif(uri);
        }
        return orientation;
    }

    /**
     * Only file-scheme URIs are read; other non-null schemes and IOExceptions give 0. A missing
     * tag is read as 1 before conversion by Shared.exifOrientationToDegrees.
     */
    private static int getOrientationFromExif(Uri uri)
    {
        int orientation = 0;
        try
        {
            if (uri.getScheme().equals("file"))
            {
                ExifInterface exif = new ExifInterface(uri.getPath());
                orientation = Shared.exifOrientationToDegrees(exif.getAttributeInt(
                        ExifInterface.TAG_ORIENTATION, 1));
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return orientation;
    }

    /**
     * Returns the ORIENTATION value from the first row of createCursor's result, or 0 with no
     * cursor or no row; the cursor is closed here.
     */
    private static int getOrientationFromMedia(Context context, Uri uri)
    {
        ContentResolver contentResolver = context.getContentResolver();
        int orientation = 0;
        Cursor cursor = createCursor(contentResolver, uri);
        if (cursor != null)
        {
            if (cursor.moveToFirst())
                orientation = cursor.getInt(INDEX_ORIENTATION);
            cursor.close();
        }
        return orientation;
    }

    /**
     * Must match the position of ORIENTATION in IMAGE_PROJECTION (fourth entry, index 3);
     * reordering the projection changes which column is read.
     */
    private static final int INDEX_ORIENTATION = 3;
    /**
     * Three MIME types bound to the three placeholders of WHERE_CLAUSE; the two counts must stay
     * equal.
     */
    private static final String[] ACCEPTABLE_IMAGE_TYPES = new String[] { "image/jpeg", "image/png", "image/gif" };
    private static final String WHERE_CLAUSE = "(" + MediaStore.Images.Media.MIME_TYPE + " in (?, ?, ?))";

    private static final String[] IMAGE_PROJECTION = new String[] {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.ORIENTATION,
            MediaStore.Images.Media.DATA,
    };

    /**
     * SQL ordering, newest first: DATE_TAKEN is used unless it is null or 0, in which case
     * DATE_MODIFIED * 1000 is used instead, scaling its seconds to DATE_TAKEN's milliseconds; ties
     * fall back to _ID descending.
     */
    private static String sortOrder()
    {
        return new StringBuilder()
                .append("case ifnull(") // handle the null case
                .append(MediaStore.Images.Media.DATE_TAKEN)
                .append(",0) when 0 then ") // handle the 0 case
                .append(MediaStore.Images.Media.DATE_MODIFIED) // use date modified when null
                .append("*1000 else ")
                .append(MediaStore.Images.Media.DATE_TAKEN)
                .append(" end")
                .append(" DESC")
                .append(", ")
                .append(MediaStore.Images.Media._ID)
                .append(" DESC")
                .toString();
    }

    /**
     * File URIs are looked up in the external images table by exact DATA path; any other URI is
     * queried directly, limited to JPEG, PNG and GIF rows. Any exception, including one from a
     * null scheme, is swallowed and yields null.
     */
    private static Cursor createCursor(ContentResolver contentResolver,
            Uri uri)
    {
        Cursor result = null;
        try
        {
            if (uri.getScheme().startsWith("file"))
            {
                String[] selArgs = new String[] {""};
                selArgs[0] = uri.getPath();
                result = MediaStore.Images.Media.query(contentResolver,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        IMAGE_PROJECTION,
                        "(" + MediaStore.Images.Media.DATA + "=?)",
                        selArgs, sortOrder());
            }
            else
            {
                result = MediaStore.Images.Media.query(contentResolver, uri,
                        IMAGE_PROJECTION, WHERE_CLAUSE, ACCEPTABLE_IMAGE_TYPES,
                        sortOrder());
            }
        }
        catch (Exception e)
        {

        }
        return result;
    }

    /**
     * Runs the format-based saveImage off the UI thread with quality fixed at 100. execute must
     * receive, in order, a Context, a Bitmap, the directory path, the file prefix and an Integer
     * format; the casts run before the try, so a wrong type does not become OTHER_ERROR.
     */
    class FileSaveAsyncTask extends AsyncTask<Object, Void, Integer>
    {

        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs on the UI
         * thread after the background work; stays null when saving failed.
         */
        private Uri uri;

        @Override
        protected Integer doInBackground(Object... params)
        {
            Context context = (Context) params[0];
            Bitmap bmp = (Bitmap) params[1];
            String dstPath = (String) params[2];
            String filePrefix = (String) params[3];
            Integer format = (Integer) params[4];

            try
            {
                uri = ImageFile
                        .saveImage(context, bmp, dstPath, filePrefix, format, 100);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return ImageFile.OTHER_ERROR;
            }
            return ImageFile.SUCCESSED;
        }

        @Override
        protected void onPostExecute(Integer result)
        {
            if (mOnFileSavedListener != null)
            {
                mOnFileSavedListener.onFileSaved(result, uri);
            }
        }

    }

    /**
     * Callback for FileSaveAsyncTask: result is SUCCESSED or OTHER_ERROR, and uri is null on
     * failure.
     */
    public interface OnFileSavedListener
    {
        public void onFileSaved(int result, Uri uri);
    }

    /**
     * Runs openImage on a worker thread and posts one Message to mHandler: obj is the bitmap (null
     * on failure) and arg1 is SUCCESSED, OUT_OF_MEMORY or OTHER_ERROR. The Handler's looper
     * decides which thread receives it.
     */
    class OpenMainImageThread extends Thread
    {
        Context mContext;
        Uri mUri;
        int mWidth;
        int mHeight;
        Handler mHandler;
        boolean mFromCamera;
        private Bitmap bitmap;

        public OpenMainImageThread(Context context, Uri uri, int width, int height,Handler handler, boolean fromCamera)
        {
            this.mContext = context;
            this.mUri = uri;
            this.mWidth = width;
            this.mHeight = height;
            this.mHandler = handler;
            this.mFromCamera = fromCamera;
        }

        @Override
        public void run()
        {
            int status = ImageFile.SUCCESSED;
            try
            {
                bitmap = ImageFile.openImage(mContext, mUri, mWidth,mHeight, mFromCamera);
            }
            catch(OutOfMemoryError e)
            {
                status = ImageFile.OUT_OF_MEMORY;
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                status = ImageFile.OTHER_ERROR;
            }
            Message msg = new Message();
            msg.obj = bitmap;
            msg.arg1 = status;

            mHandler.sendMessage(msg);
        }
    }
}
