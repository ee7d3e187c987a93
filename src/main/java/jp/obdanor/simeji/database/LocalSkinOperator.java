/*
 * Reads and writes skin rows through the content resolver at LocalSkinContent.CONTENT_URI. It
 * builds LocalSkinContent objects from cursor columns 1 through 10, while column 0 holds the row
 * id used to address updates. The history getters build ordered lists: a default entry first, a
 * white default moved or inserted at index 1, then the remaining rows newest first. Writers look
 * up an existing row by skin id or name, update it in place when found and insert otherwise.
 * Provider failures are logged and swallowed, so callers see empty lists, false, zero or no change
 * instead of an exception.
 */
package jp.obdanor.simeji.database;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;

import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.ArrayList;
import java.util.List;

public class LocalSkinOperator {
    /**
     * Supplies the content resolver for every query, plus the resources and shared preferences
     * used for default colors.
     */
    private Context context;

    public LocalSkinOperator(Context context) {
        this.context = context;
    }

    /**
     * Index 0 is the stored DEFAULT row with pament 0, or an unsaved normal default with flick
     * value 5 when none exists. Then come rows with pament 0 or 4, excluding self skins and the
     * index-0 skin, newest first, with the white default placed at index 1. For example, rows A
     * (newest), white, B give [default, A], then [default, white, A], then [default, white, A, B].
     */
    public List<LocalSkinContent> getFreeSkinHistory() {
        List list = new ArrayList();
        List defaultSkins = getSkin("pament = 0 and name =  'DEFAULT' ", null, null);
        // Overwritten in both branches below; it is the id excluded from the later query so the
        // index-0 skin is not listed twice.
        String skinId = new String();
        if (defaultSkins.size() > 0) {
            skinId = ((LocalSkinContent) defaultSkins.get(0)).skinId;
            list.add(defaultSkins.get(0));
        } else {
            skinId = "skinid_default_toggle_normal";
            list.add(new LocalSkinContent("skinid_default_toggle_normal",
                    "DEFAULT", 1, 0, System.currentTimeMillis(), null, null, 0, 5,
                    -1));
        }
        // Self skins carry the skinid_selfskin_ prefix produced by getSelfSkinId and are read
        // separately by getSelfSkin.
        List skins = getSkin("pament in ('0', '4')  and skinid not like 'skinid_selfskin_%' and skinid not in (?)",
                new String[]{skinId}, "time desc");
        Resources resources = context.getResources();
        boolean white = false;
        for (int i = 0; i < skins.size(); i++) {
            LocalSkinContent content = (LocalSkinContent) skins.get(i);
            if (content.skinId.equals("skinid_default_toggle_white")) {
                white = true;
                // Index 1 exists because one entry was added above in either branch.
                list.add(1, content);
            } else {
                list.add(content);
            }
        }
        // No stored white row was met, so an unsaved one is made with the current time and the
        // black keytop color resource in the slot where addSelfSkin passes the text color.
        if (!white) {
            Logging.D("liyan", "add white");
            LocalSkinContent whiteSkin = new LocalSkinContent("skinid_default_toggle_white",
                    "DEFAULT WHITE", 1, 0, System.currentTimeMillis(), null, null, 0,
                    0xe, resources.getColor(R.color.keytop_color_black));
            list.add(1, whiteSkin);
        }
        return list;
    }

    /**
     * Starts with two fresh defaults, normal then white, both with flick value 0xe and color -1.
     * It then adds the stored DEFAULT row if there is one, then every other non-self row whatever
     * its pament, newest first. When no DEFAULT row exists, the white id is the one excluded, so a
     * stored row with the normal id can still follow the two fresh entries.
     */
    public List<LocalSkinContent> getSkinHistory() {
        List list = new ArrayList();
        List defaultSkins = getSkin("pament = 0 and name =  'DEFAULT' ", null, null);
        String skinId = new String();
        list.add(new LocalSkinContent("skinid_default_toggle_normal", "DEFAULT", 1, 0,
                System.currentTimeMillis(), null, null, 0, 0xe, -1));
        list.add(new LocalSkinContent("skinid_default_toggle_white", "DEFAULT WHITE", 1,
                0, System.currentTimeMillis(), null, null, 0, 0xe,
                -1));
        if (defaultSkins.size() > 0) {
            skinId = ((LocalSkinContent) defaultSkins.get(0)).skinId;
            list.add(defaultSkins.get(0));
        } else {
            skinId = "skinid_default_toggle_white";
        }
        List skins = getSkin("skinid not like 'skinid_selfskin_%' and skinid not in (?)",
                new String[]{skinId}, "time desc");
        for (int i = 0; i < skins.size(); i++) {
            list.add(skins.get(i));
        }
        return list;
    }

    /**
     * Assembled like getFreeSkinHistory, but the query also accepts pament 2 and drops rows whose
     * notedata starts with the theme collection prefix. The explicit null test keeps rows without
     * notedata, because NOT LIKE on NULL is not true in SQL.
     */
    public List<LocalSkinContent> getFreeOrCostSkinHistory() {
        List list = new ArrayList();
        List defaultSkins = getSkin("pament = 0 and name =  'DEFAULT' ", null, null);
        String skinId = new String();
        if (defaultSkins.size() > 0) {
            skinId = ((LocalSkinContent) defaultSkins.get(0)).skinId;
            list.add(defaultSkins.get(0));
        } else {
            skinId = "skinid_default_toggle_normal";
            list.add(new LocalSkinContent("skinid_default_toggle_normal",
                    "DEFAULT", 1, 0, System.currentTimeMillis(), null, null, 0, 5, -1));
        }
        List skins = getSkin("pament in ('0', '2', '4')  and skinid not like 'skinid_selfskin_%' and skinid not in (?) and (notedata is null or notedata not like 'com.talrabex.android.input.simeji.theme.collection.%')",
                new String[]{skinId}, "time desc");
        Resources resources = context.getResources();
        boolean white = false;
        for (int i = 0; i < skins.size(); i++) {
            LocalSkinContent content = (LocalSkinContent) skins.get(i);
            if (content.skinId.equals("skinid_default_toggle_white")) {
                white = true;
                list.add(1, content);
            } else {
                list.add(content);
            }
        }
        if (!white) {
            Logging.D("liyan", "add white");
            LocalSkinContent whiteSkin = new LocalSkinContent("skinid_default_toggle_white",
                    "DEFAULT WHITE", 1, 0, System.currentTimeMillis(), "", null, 0,
                    0xe, resources.getColor(R.color.keytop_color_black));
            list.add(1, whiteSkin);
        }
        return list;
    }

    public List<LocalSkinContent> getCostSkin() {
        return getSkin("pament = '2' ", null, "time desc");
    }

    public List<LocalSkinContent> getInvitationSkin() {
        return getSkin("pament = '4' ", null, "time desc");
    }

    public List<LocalSkinContent> getSpecialSkin() {
        return getSkin("pament in ('4', '2') ", null, "time desc");
    }

    /**
     * Has no null test on notedata, so rows whose notedata is null are left out, and rows come in
     * the provider's default order.
     */
    public List<LocalSkinContent> getCostSkinWithoutExt() {
        return getSkin("pament = '2' and notedata not like 'com.talrabex.android.input.simeji.theme.collection.%'",
                null, null);
    }

    /**
     * A null selection and null sort order request every row in the provider's default order.
     */
    public List<LocalSkinContent> getAllSkin() {
        return getSkin(null, null, null);
    }

    public List<LocalSkinContent> getSelfSkin() {
        return getSkin("skinid like 'skinid_selfskin_%'", null, "time desc");
    }

    /**
     * Matches rows whose type is 1 and whose notedata carries the collection prefix.
     */
    public List<LocalSkinContent> getExtButtonSkin() {
        return getSkin("type = '1' and notedata like 'com.talrabex.android.input.simeji.theme.collection.%'", null, null);
    }

    /**
     * Column 0, the row id, is skipped, so CONTENT_PROJECTION must keep the constructor's field
     * order in columns 1 to 10. A null cursor or empty result gives an empty list. An exception
     * mid-loop keeps the rows read so far; the result is never null.
     */
    private List<LocalSkinContent> getSkin(String selection, String[] selectionArgs, String sortOrder) {
        List list = new ArrayList();
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(LocalSkinContent.CONTENT_URI,
                    LocalSkinContent.CONTENT_PROJECTION, selection, selectionArgs,
                    sortOrder);
            if ((cursor != null) && (cursor.moveToFirst())) {
                do {
                    LocalSkinContent content = new LocalSkinContent(cursor.getString(1),
                            cursor.getString(2),
                            cursor.getInt(3),
                            cursor.getInt(4),
                            cursor.getLong(5),
                            cursor.getString(6),
                            cursor.getString(7),
                            cursor.getInt(8),
                            cursor.getInt(9),
                            cursor.getInt(10));
                    list.add(content);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Logging.E(e.toString());
        } finally {
            // Runs on every path, including the early returns and exceptions, so the cursor is not
            // left open.
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Returns true when at least one row has this googleid. A failed query also returns false, so
     * a failure looks the same as absence.
     */
    public boolean hasSkin(String googleId) {
        Cursor cursor = null;
        ContentResolver contentResolver = context.getContentResolver();
        try {
            cursor = contentResolver.query(LocalSkinContent.CONTENT_URI, LocalSkinContent.CONTENT_PROJECTION,
                    "googleid = ? ", new String[]{googleId}, null);
            if ((cursor != null) && (cursor.moveToFirst())) {
                // The finally block still closes the cursor before this value reaches the caller.
                return true;
            }
        } catch (Exception e) {
            Logging.E(e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Same check as hasSkin, matched on skinid instead.
     */
    public boolean hasSkinBySkinId(String skinId) {
        Cursor cursor = null;
        ContentResolver contentResolver = context.getContentResolver();
        try {
            cursor = contentResolver.query(LocalSkinContent.CONTENT_URI, LocalSkinContent.CONTENT_PROJECTION,
                    "skinid = ? ", new String[]{skinId}, null);
            if ((cursor != null) && (cursor.moveToFirst())) {
                return true;
            }
        } catch (Exception e) {
            Logging.E(e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Upserts by skin id. If a match exists, the first match's row id forms an item URI and all
     * values from toContentValues overwrite that row. Otherwise a new row is inserted and the id
     * parsed from its URI is discarded.
     */
    public void addSkin(LocalSkinContent content) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(LocalSkinContent.CONTENT_URI,
                    LocalSkinContent.CONTENT_PROJECTION, "skinid=?", new String[]{content.skinId},
                    null);
            ContentValues values = content.toContentValues();
            if ((cursor != null) && (cursor.moveToFirst())) {
                int id = cursor.getInt(0);
                Uri uri = ContentUris.withAppendedId(LocalSkinContent.CONTENT_URI, id);
                contentResolver.update(uri, values, null, null);
            } else {
                ContentUris.parseId(contentResolver.insert(LocalSkinContent.CONTENT_URI, values));
            }
        } catch (Exception e) {
            Logging.E(e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * The same upsert as addSkin, but matched by name, so a skin with an existing name replaces
     * the first matching row, skin id included.
     */
    public void addDefaultSkin(LocalSkinContent content) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(LocalSkinContent.CONTENT_URI, LocalSkinContent.CONTENT_PROJECTION,
                    "name=?", new String[]{content.name},
                    null);
            ContentValues values = content.toContentValues();
            if ((cursor != null) && (cursor.moveToFirst())) {
                int id = cursor.getInt(0);
                Uri uri = ContentUris.withAppendedId(LocalSkinContent.CONTENT_URI, id);
                contentResolver.update(uri, values, null, null);
            } else {
                contentResolver.insert(LocalSkinContent.CONTENT_URI, values);
            }
        } catch (Exception e) {
            Logging.E(e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Stores a user-made skin under one of four fixed slot ids, using the current preference flick
     * and text color. The stored name is the text after the first underscore when there is one:
     * "my_theme_x" splits to three parts and becomes "theme".
     */
    public void addSelfSkin(String skinId, String skinName, int index) {
        long currentTime = System.currentTimeMillis();
        String selfSkinId = getSelfSkinId(index);
        LocalSkinContent content = new LocalSkinContent(selfSkinId,
                skinName.split("_").length > 1 ? skinName.split("_")[1] : skinName, 0, 0, currentTime,
                null, null, 0, getFlick(), getTextColor());
        addSkin(content);
    }

    /**
     * Reads the preview keytop color from a preference file opened with MODE_MULTI_PROCESS,
     * returning -1 when the key is absent.
     */
    protected int getTextColor() {
        return context.getSharedPreferences("SHARED_PROCESS_PREFERENCE_KEYTOP_COLOR", Context.MODE_MULTI_PROCESS).getInt("keyboard_preview_keytop_color", -1);
    }

    /**
     * Current flick color index from the theme preferences, 0xe when unset.
     */
    protected int getFlick() {
        return SimejiPreference.getIntAboutThemePreference(context, "flick_prev_pref_color_index", 0xe);
    }

    /**
     * Writes only when skinName has the theme collection prefix, otherwise nothing is stored;
     * bigImg and skinName go to the six-value constructor.
     */
    public void addExtSkin(String skinId, String skinName, String bigImg) {
        if (skinName.startsWith("com.talrabex.android.input.simeji.theme.collection.")) {
            long currentTime = System.currentTimeMillis();
            LocalSkinContent content = new LocalSkinContent(skinId, bigImg, 1, 2, currentTime, skinName);
            addSkin(content);
        }
    }

    /**
     * Upserts through addSkin with 2 in the fourth constructor slot, flick value 0xe and color -1.
     * Its time is now, so it sorts first in time-desc queries.
     */
    public void addCostSkin(String skinId, String smallImg, String bigImg, int type, String noteData, int flag) {
        long currentTime = System.currentTimeMillis();
        LocalSkinContent content = new LocalSkinContent(skinId, smallImg, type,
                2, currentTime, noteData, bigImg, flag, 0xe, -1);
        addSkin(content);
    }

    /**
     * The index goes through getSelfSkinId, so an index outside 0 to 3 deletes slot 1.
     */
    public int deleteSelfSkin(int index) {
        String skinId = getSelfSkinId(index);
        return deleteSkin(skinId);
    }

    /**
     * Returns the provider's deleted-row count, or 0 when the delete throws.
     */
    public int deleteSkin(String skinId) {
        int count = 0;
        ContentResolver contentResolver = context.getContentResolver();
        try {
            count = contentResolver.delete(LocalSkinContent.CONTENT_URI, "skinid=?", new String[]{skinId});
        } catch (Exception e) {
            Logging.E(e.toString());
        }
        return count;
    }

    /**
     * Maps indexes 0 to 3 to self skin ids 1 to 4. Any other index, negative ones included, falls
     * back to the first id: 7 gives skinid_selfskin_1.
     */
    private String getSelfSkinId(int index) {
        String skinId = "";
        switch (index) {
            case 0:
                skinId = "skinid_selfskin_1";
                break;
            case 1:
                skinId = "skinid_selfskin_2";
                break;
            case 2:
                skinId = "skinid_selfskin_3";
                break;
            case 3:
                skinId = "skinid_selfskin_4";
                break;
            default:
                skinId = "skinid_selfskin_1";
                break;
        }
        return skinId;
    }

    /**
     * Reads the first row for this id, rebuilds the object, changes only its text color and writes
     * all values back to that row id. Nothing is written when no row matches.
     */
    public void updateSkinTextColor(String skinId, int textColor) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(LocalSkinContent.CONTENT_URI,
                    LocalSkinContent.CONTENT_PROJECTION, "skinid=?", new String[]{skinId},
                    null);
            if ((cursor != null) && (cursor.moveToFirst())) {
                LocalSkinContent content = new LocalSkinContent(cursor.getString(1),
                        cursor.getString(2),
                        cursor.getInt(3),
                        cursor.getInt(4),
                        cursor.getLong(5),
                        cursor.getString(6),
                        cursor.getString(7),
                        cursor.getInt(8),
                        cursor.getInt(9),
                        cursor.getInt(10));
                content.textColor = textColor;
                ContentValues values = content.toContentValues();
                int id = cursor.getInt(0);
                Uri uri = ContentUris.withAppendedId(LocalSkinContent.CONTENT_URI, id);
                contentResolver.update(uri, values, null, null);
            }
        } catch (Exception e) {
            Logging.E(e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * The same read-modify-write as updateSkinTextColor, changing only the flick id; a null or
     * empty id returns before any query.
     */
    public void updateSkinFlick(String skinId, int flickId) {
        if ((skinId == null) || ("".equals(skinId))) {
            return;
        }
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(LocalSkinContent.CONTENT_URI,
                    LocalSkinContent.CONTENT_PROJECTION, "skinid=?", new String[]{skinId}, null);
            if ((cursor != null) && (cursor.moveToFirst())) {
                LocalSkinContent content = new LocalSkinContent(cursor.getString(1),
                        cursor.getString(2),
                        cursor.getInt(3),
                        cursor.getInt(4),
                        cursor.getLong(5),
                        cursor.getString(6),
                        cursor.getString(7),
                        cursor.getInt(8),
                        cursor.getInt(9),
                        cursor.getInt(10));
                content.flickId = flickId;
                ContentValues values = content.toContentValues();
                int id = cursor.getInt(0);
                Uri uri = ContentUris.withAppendedId(LocalSkinContent.CONTENT_URI, id);
                contentResolver.update(uri, values, null, null);
            }
        } catch (Exception e) {
            Logging.E(e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
