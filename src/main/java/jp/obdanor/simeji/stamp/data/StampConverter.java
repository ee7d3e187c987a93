/*
 * Turns cursor rows from the downloaded-stamp table into a JSON array of stamp objects, and checks
 * each stamp's files on disk along the way. A row is kept only if its folder holds every numbered
 * image plus the app and keyboard images. Rows that fail the check are collected and passed to the
 * owning provider's delete, which removes both the folder and the row. The provider wraps its
 * cursor fetcher in this converter and fetches through it on refresh, so each refresh also clears
 * out incomplete downloads.
 */
package jp.obdanor.simeji.stamp.data;

import android.database.Cursor;

import com.talrabex.android.input.simeji.util.ExternalStrageUtil;
import com.baidu.simeji.common.data.core.AbstractFetcherConverter;
import com.baidu.simeji.common.data.core.DataFetcher;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StampConverter extends AbstractFetcherConverter<Cursor, JSONArray> {

    /**
     * Owning provider, used here only to delete stamps whose files are incomplete.
     */
    final StampDownloadedProvider provider;

    public StampConverter(StampDownloadedProvider provider, DataFetcher fetcher) {
        super(fetcher);
        this.provider = provider;
    }

    @Override
    protected JSONArray convert(Cursor cursor) {
        // Stays null when no cursor is given, so callers get null rather than an empty array.
        JSONArray ret = null;
        if (cursor != null) {
            int idIndex = cursor.getColumnIndex("_id");
            int titleIndex = cursor.getColumnIndex("TITLE");
            int subTitleIndex = cursor.getColumnIndex("SUB_TITLE");
            int descIndex = cursor.getColumnIndex("DESC");
            int countIndex = cursor.getColumnIndex("COUNT");
            int stampFormatIndex = cursor.getColumnIndex("FORMAT");
            int bannerIndex = cursor.getColumnIndex("BANNER");
            int packageIndex = cursor.getColumnIndex("PACKAGE");
            int prefixIndex = cursor.getColumnIndex("PREFIX");

            //正常数据
            ret = new JSONArray();
            //下载不完整数据
            JSONArray inValidStamps = new JSONArray();

            // On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop is
            // skipped and an empty array is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                JSONObject item = new JSONObject();
                try {
                    String format = cursor.getString(stampFormatIndex);
                    int count = cursor.getInt(countIndex);

                    item.put("format", format);
                    item.put("id", cursor.getInt(idIndex));

                    //校验表情图包本地文件完整性
                    boolean invalidStamp = false;
                    File dirCheck = ExternalStrageUtil.createStampDir();
                    // Each stamp has its own folder named by its row id; for example, id 12 uses
                    // <stamp dir>/12.
                    File dirStampPackage = new File(dirCheck, String.valueOf(cursor.getInt(idIndex)));
                    if (!dirStampPackage.exists() || !dirStampPackage.isDirectory()) {
                        invalidStamp = true;
                    }
                    boolean allStampDownload = true;
                    for (int i = 0; i < count; ++i) {
                        // Images are numbered from one, with three digits and the row's format as
                        // the extension. Count 3 with format png needs 001.png, 002.png and
                        // 003.png, and the first missing file ends the scan.
                        File imgFile = new File(dirStampPackage, String.format("%03d.%s", i + 1, format));
                        if (!imgFile.exists() || !imgFile.isFile()) {
                            allStampDownload = false;
                            break;
                        }
                    }
                    if (!allStampDownload) {
                        invalidStamp = true;
                    }
                    File appImgFile = new File(dirStampPackage, StampImageHelper.APP_IMG);
                    if (!appImgFile.exists() || !appImgFile.isFile()) {
                        invalidStamp = true;
                    }
                    File kbImgFile = new File(dirStampPackage, StampImageHelper.KB_IMG);
                    if (!kbImgFile.exists() || !kbImgFile.isFile()) {
                        invalidStamp = true;
                    }

                    // Invalid items get the same fields as valid ones, but delete reads only the
                    // id.
                    item.put("title", cursor.getString(titleIndex));
                    item.put("subtitle", cursor.getString(subTitleIndex));
                    item.put("desc", cursor.getString(descIndex));
                    item.put("stamp_count", count);
                    item.put("banner", cursor.getString(bannerIndex));
                    item.put("package", cursor.getString(packageIndex));
                    item.put("prefix", cursor.getString(prefixIndex));

                    if (invalidStamp) {
                        inValidStamps.put(item);
                    } else {
                        ret.put(item);
                    }
                } catch (JSONException e) {
                    // A row whose put fails is left out of both arrays, so it is neither returned
                    // nor deleted.
                    e.printStackTrace();
                }
                cursor.moveToNext();
            }
            // The cursor is closed here, so callers must not use it after convert returns.
            cursor.close();

            if (inValidStamps.length() > 0) {
                // Removes the incomplete stamps' folders and rows in one batch, so only valid
                // stamps reach the returned array.
                provider.delete(inValidStamps);
            }
        }
        return ret;
    }
}
