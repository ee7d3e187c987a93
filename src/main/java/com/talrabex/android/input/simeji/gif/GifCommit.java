/*
 * Sends a stamp image from the stamp directory to the app behind the current editor through an
 * ACTION_SEND intent. Both commit overloads build a path in the stamp directory and turn a .png
 * into a .jpg copy with covertPngToJpg. They then call commitToNormal, which refuses listed
 * packages, asks the target package for activities that take image sends, and starts the first
 * match. Every refusal or failure shows a "not supported" toast. The toast is throttled by the
 * shared static toastTime, so failures less than three seconds apart show only one toast.
 */
package com.talrabex.android.input.simeji.gif;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;
import android.widget.Toast;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.symbol.gif.GifSymbol;
import com.talrabex.android.input.simeji.util.ExternalStrageUtil;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GifCommit {

    public static void commit(GifSymbol symbol, EditorInfo info) {
        // Nothing happens when the symbol or its path is null.
        if (symbol != null && symbol.path != null) {
            UserLog.addCount(784);
            // Every '/' is stripped from the symbol path, so "a/b.png" becomes the flat file
            // "ab.png" in the stamp directory.
            String filePath = ExternalStrageUtil.createStampDir().getAbsolutePath() + "/" + symbol.path.replaceAll("\\/", "");
            filePath = covertPngToJpg(filePath);
            // info must be non-null; its packageName picks the app that receives the image.
            commitToNormal(App.instance, info.packageName, filePath);
        }
    }

    private static void commitToNormal(Context context, String packageName, String filePath) {
        // One timestamp serves the three-second toast check in every failure branch below.
        long now = (new Date()).getTime();
        String[] blackList = BLACK_LIST;
        int length = blackList.length;

        for (int i = 0; i < length; ++i) {
            // A listed package gets the throttled toast and no intent.
            if (blackList[i].equals(packageName)) {
                // Example: with toastTime 10000 and now 12000 the gap is 2000 ms, so no toast
                // appears; at now 13001 the toast shows and toastTime becomes 13001.
                if (now - toastTime > 3000L) {
                    toastTime = now;
                    Toast.makeText(context, R.string.gif_no_support, Toast.LENGTH_SHORT).show();
                }

                return;
            }
        }

        List intents = new ArrayList();
        Intent queryIntent = new Intent(Intent.ACTION_SEND);
        queryIntent.setType("image/*");
        queryIntent.setPackage(packageName);
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(queryIntent, 0);
        if (!resolveInfos.isEmpty()) {
            // One intent is built per matching activity. All of them are identical, and only the
            // first one is started.
            for (ResolveInfo resolveInfo : resolveInfos) {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("image/*");
                File file = new File(filePath);
                // If the file is missing, the intent is still sent, but without EXTRA_STREAM.
                if (file != null && file.exists() && file.isFile()) {
                    Uri uri = Uri.fromFile(file);
                    sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                }

                sendIntent.setPackage(packageName);
                intents.add(sendIntent);
            }

            if (intents != null && intents.size() > 0) {
                // Only the first built intent is used; the rest are dropped.
                Intent intent = (Intent) intents.remove(0);
                // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a non-Activity
                // context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                try {
                    context.startActivity(intent);
                    UserLog.addCount(785);
                } catch (Exception e) {
                    if (now - toastTime > 3000L) {
                        toastTime = now;
                        Toast.makeText(context, R.string.gif_no_support, Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (now - toastTime > 3000L) {
                toastTime = now;
                Toast.makeText(context, R.string.gif_no_support, Toast.LENGTH_SHORT).show();
            }
        } else if (now - toastTime > 3000L) {
            toastTime = now;
            Toast.makeText(context, R.string.gif_no_support, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Takes a bare file name that already lies inside the stamp directory; no slash stripping is
     * done here.
     */
    public static void commit(String fileName, EditorInfo info) {
        File file = new File(ExternalStrageUtil.createStampDir().getAbsolutePath() + File.separator + fileName);
        String filePath = file.getAbsolutePath();
        filePath = covertPngToJpg(filePath);
        commitToNormal(App.instance, info.packageName, filePath);
    }

    /**
     * Returns the .jpg path for .png input and the path unchanged otherwise. The jpg is rewritten
     * on every call; if conversion throws, the jpg is deleted and the original path is returned.
     */
    public static String covertPngToJpg(String path) {
        String result = path;
        if (path.endsWith(".png")) {
            // Example: "/x/a.png" becomes "/x/a.jpg", written next to the source file.
            result = path.substring(0, path.length() - ".png".length()) + ".jpg";
            FileOutputStream stream = null;

            try {
                File file = new File(result);
                if (!file.exists() || !file.isFile()) {
                    file.createNewFile();
                }

                stream = new FileOutputStream(result);
                // decodeFile returns null when the image cannot be read. The getWidth call that
                // follows then throws, and the catch falls back to the original path.
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                // draw onto an opaque white background, JPEG has no alpha
                Bitmap jpgBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(jpgBitmap);
                canvas.drawColor(-1);
                canvas.drawBitmap(bitmap, 0.0F, 0.0F, null);
                // Quality 100 is the maximum JPEG quality setting.
                jpgBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                jpgBitmap.recycle();
                bitmap.recycle();
            } catch (Exception e) {
                e.printStackTrace();
                // Deletes the partly written jpg so it is not sent in place of the png.
                new File(result).delete();
                result = path;
            } finally {
                // The stream is closed on both the success path and the failure path.
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        }

        return result;
    }

    /**
     * Packages that are never sent an intent, compared by exact string equality.
     */
    private static final String[] BLACK_LIST = new String[]{"jp.co.nttdocomo.carriermail"};
    /**
     * Static and public, so the three-second toast throttle is shared by every commit in the
     * process.
     */
    public static long toastTime = 0L;
}
