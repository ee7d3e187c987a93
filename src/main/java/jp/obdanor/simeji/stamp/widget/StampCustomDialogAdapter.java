/*
 * Adapts a JSON array of custom or collected stamps for a stamp dialog, loading each cell's image
 * and answering path and tag lookups by position. setData swaps in the array that getCount,
 * getItem, getPath, getDtag and getCtag all read. When mType is 5, entries with a non-empty "vote"
 * load as collection stamps through the manager, and all other entries load as custom stamps. Also
 * for type 5, getPath fills in a missing path from the entry's id and format and writes it back
 * into the entry, so later calls read the stored value.
 */
package jp.obdanor.simeji.stamp.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

import jp.obdanor.simeji.stamp.data.StampDataManager;
import jp.obdanor.simeji.stamp.data.StampImageHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class StampCustomDialogAdapter extends AbstractStampDialogAdapter {
    private StampDataManager mManager;

    /**
     * Only the value 5 changes behaviour, in bindView and getPath; every other value takes the
     * plain custom-stamp branch.
     */
    private int mType;

    private JSONArray mData;

    public StampCustomDialogAdapter(Context cxt, StampDataManager manager, int type) {
        super(cxt);
        mManager = manager;
        mType = type;
    }

    public void setData(JSONArray data) {
        // The comparison is by identity, so passing the same array again after editing it in place
        // does not call notifyDataSetChanged.
        if (mData != data) {
            mData = data;
            notifyDataSetChanged();
        }
    }

    @Override
    public void share(Context context, int position, String cid) {
        // getItem returns null for out-of-range positions, a null array or a non-object element,
        // so share is skipped for those.
        if (getItem(position) != null) {
            super.share(context, position, cid);
        }
    }

    @Override
    protected void bindView(View view, int position) {
        try {
            JSONObject obj = mData.getJSONObject(position);
            if (mType == 5) {
                // optString returns an empty string for a missing key, so an entry without "vote"
                // falls through to loadCustomStamp.
                if (!TextUtils.isEmpty(obj.optString("vote"))) {
                    StampImageHelper.loadCollectionStamp(mContext, obj, mManager, (ImageView) view, false);
                } else {
                    StampImageHelper.loadCustomStamp(mContext, obj, (ImageView) view);
                }
            } else {
                StampImageHelper.loadCustomStamp(mContext, obj, (ImageView) view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return mData != null ? mData.length() : 0;
    }

    @Override
    public JSONObject getItem(int position) {
        if (position >= 0 && mData != null && position < mData.length()) {
            try {
                return mData.getJSONObject(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public String getPath(int position) {
        String path = null;
        if (mData != null && mData.length() > position && position >= 0) {
            if (mType == 5) {
                try {
                    JSONObject obj = mData.getJSONObject(position);

                    path = obj.optString("path");

                    if (TextUtils.isEmpty(path)) {
                        // For example, id "12" and format "gif" give "/collections/12.gif" when
                        // the separator is "/". The put stores it so the next call returns it
                        // directly.
                        path = "/collections" + File.separator + obj.optString("id") + "." + obj.optString("format");
                        obj.put("path", path);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure discards a partly built path, so callers get null rather than a
                    // half-formed value.
                    path = null;
                }
            } else {
                try {
                    path = mData.getJSONObject(position).optString("path");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return path;
    }

    @Override
    public String[] getDtag(int position) {
        try {
            JSONObject obj = mData.getJSONObject(position);
            if (obj != null) {
                String str = obj.optString("dtag");
                if (!TextUtils.isEmpty(str)) {
                    // Here "dtag" holds a JSON-encoded string that is parsed into an array. A
                    // non-string element makes the cast throw, which is caught and yields null, as
                    // a null array or out-of-range position also do.
                    JSONArray array = new JSONArray(str);
                    if (array != null) {
                        String[] tags = new String[array.length()];
                        for (int i = 0; i < array.length(); i++) {
                            tags[i] = (String) array.get(i);
                        }
                        return tags;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public String[] getCtag(int position) {
        try {
            JSONObject obj = mData.getJSONObject(position);
            if (obj != null) {
                String str = obj.optString("ctag");
                if (!TextUtils.isEmpty(str)) {
                    // Same scheme as getDtag, reading the "ctag" key.
                    JSONArray array = new JSONArray(str);
                    if (array != null) {
                        String[] tags = new String[array.length()];
                        for (int i = 0; i < array.length(); i++) {
                            tags[i] = (String) array.get(i);
                        }
                        return tags;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
