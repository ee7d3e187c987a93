/*
 * Loads stamp images into image views with Picasso. For packs the stamp data manager reports as
 * downloaded it uses a local file; otherwise it uses a remote URL built from the pack's prefix.
 * The file names here must match the ones StampConverter requires for a pack to count as complete.
 */
package jp.obdanor.simeji.stamp.data;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.talrabex.android.input.simeji.util.ExternalStrageUtil;
import com.squareup.picasso.Picasso;

import java.io.File;

import org.json.JSONObject;

public class StampImageHelper {

    //表情包应用图
    public static final String APP_IMG = "main_app.png";
    //表情包贴图
    public static final String KB_IMG = "main_kb.png";

    private static void loadUrl(Context context, String url, ImageView view) {
        Picasso.with(context.getApplicationContext()).load(url).into(view);
    }

    private static void loadFile(Context context, File file, ImageView view) {
        Picasso.with(context.getApplicationContext()).load(file).into(view);
    }

    /**
     * index goes straight into the file name, so it is one-based to match the converter's
     * numbering. Index 5 gives <stamp dir>/<id>/005.png, or prefix followed by 005.png. The
     * extension is always png, whatever the pack's format.
     */
    public static void loadStampAtPosition(Context context, StampDataManager stampDataManager, JSONObject stampInfo, int index, ImageView view) {
        if (context != null && stampDataManager != null && stampInfo != null) {
            int stampId = stampInfo.optInt("id");
            if (stampDataManager.isStampDownloaded(stampId)) {
                File imgFile = new File(String.format("%s/%d/%03d.%s",
                        ExternalStrageUtil.createStampDir().getAbsoluteFile(), stampId, index, "png"));
                loadFile(context, imgFile, view);
            } else {
                String imgFileUrl = String.format("%s%03d.%s",
                        stampInfo.optString("prefix"), index, "png");
                loadUrl(context, imgFileUrl, view);
            }
        }
    }

    /**
     * Loads the banner field as a URL; the banner is never read from disk.
     */
    public static void loadBanner(Context context, JSONObject stampInfo, ImageView view) {
        if (context != null && stampInfo != null) {
            loadUrl(context, stampInfo.optString("banner"), view);
        }
    }

    /**
     * Makes the same file-or-URL choice as loadStampAtPosition, using the pack's app image name.
     */
    public static void loadStampIcon(Context context, StampDataManager stampDataManager, JSONObject stampInfo, ImageView view) {
        if (context != null && stampDataManager != null && stampInfo != null) {
            int stampId = stampInfo.optInt("id");
            if (stampDataManager.isStampDownloaded(stampId)) {
                File imgFile = new File(String.format("%s/%d/%s",
                        ExternalStrageUtil.createStampDir().getAbsoluteFile(), stampId, APP_IMG));
                loadFile(context, imgFile, view);
            } else {
                String imgFileUrl = String.format("%s%s",
                        stampInfo.optString("prefix"), APP_IMG);
                loadUrl(context, imgFileUrl, view);
            }
        }
    }

    public static void loadCustomStamp(Context context, JSONObject stampInfo, ImageView view) {
        if (context != null && stampInfo != null) {
            String filename = stampInfo.optString("path");
            // The path field is resolved relative to the stamp directory.
            File customStampFile = new File(ExternalStrageUtil.createStampDir(), filename);
            loadFile(context, customStampFile, view);
        }
    }

    /**
     * Passes the caller's context to Picasso directly and expects non-null arguments.
     */
    public static void loadCollectionStamp(Context context, JSONObject stampInfo,
                                           StampDataManager dataManager, ImageView view, boolean thumbnail) {
        if (dataManager.isStampVoted(stampInfo)) {
            // Voted stamps are read from the collections folder; for example, id 7 with format gif
            // gives <stamp dir>/collections/7.gif.
            String path = ExternalStrageUtil.createStampDir().getAbsolutePath() + "/collections" + File.separator + stampInfo.optString("id") + "." + stampInfo.optString("format");
            Picasso.with(context).load(new File(path)).into(view);
        } else {
            String stamp = stampInfo.optString("stamp");
            // The thumbnail URL replaces the full one when requested; if the chosen field is
            // empty, nothing is loaded.
            if (thumbnail) {
                stamp = stampInfo.optString("stamp_thumb");
            }
            if (!TextUtils.isEmpty(stamp)) {
                Picasso.with(context).load(stamp).into(view);
            }
        }
    }
}
