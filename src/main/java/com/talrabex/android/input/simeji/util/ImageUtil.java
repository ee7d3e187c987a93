package com.talrabex.android.input.simeji.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image helpers: dp to px, drawable to bitmap, and writing a bitmap to a file (JPEG for .jpg and
 * .jpeg names, PNG otherwise). A null bitmap or a write error leaves no file.
 */
public class ImageUtil {

    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Draws the drawable at its bounds' size, or its intrinsic size when it has no bounds. */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && drawable.getBounds().isEmpty()) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = drawable.getBounds().width();
        int h = drawable.getBounds().height();
        if (w <= 0 || h <= 0) {
            w = Math.max(1, drawable.getIntrinsicWidth());
            h = Math.max(1, drawable.getIntrinsicHeight());
            drawable.setBounds(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-drawable.getBounds().left, -drawable.getBounds().top);
        drawable.draw(canvas);
        return bitmap;
    }

    public static void saveImageAsJPEG(Bitmap bitmap, String path) {
        save(bitmap, new File(path), Bitmap.CompressFormat.JPEG);
    }

    public static void savePhotoToSDCard(Bitmap bitmap, String path) {
        String lower = path.toLowerCase();
        save(bitmap, new File(path), lower.endsWith(".jpg") || lower.endsWith(".jpeg")
                ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG);
    }

    public static void savePhotoToSDCard(Bitmap bitmap, String dir, String name) {
        savePhotoToSDCard(bitmap, new File(dir, name).getAbsolutePath());
    }

    public static void save(Bitmap bitmap, File file, Bitmap.CompressFormat format) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        boolean ok = false;
        try {
            out = new FileOutputStream(file);
            ok = bitmap.compress(format, 100, out);
            out.flush();
        } catch (IOException e) {
            ok = false;
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    ok = false;
                    e.printStackTrace();
                }
                if (!ok) {
                    file.delete();
                }
            }
        }
    }
}
