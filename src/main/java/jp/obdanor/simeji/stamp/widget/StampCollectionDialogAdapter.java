/*
 * Backs a stamp dialog with a JSON array of stamp objects. The int type passed at construction
 * chooses how images load, how file paths are found and what happens before sharing. setData swaps
 * the array and refreshes the view, and bindView, getItem, getPath and the tag getters all read
 * from that array by index. For types 3 and 2, share first asks StampDataManager to save the stamp
 * when it isn't yet voted or downloaded, and hands over to the parent's share only from the save
 * callback. Other types share at once.
 */
package jp.obdanor.simeji.stamp.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

import jp.obdanor.simeji.stamp.data.StampDataManager;
import jp.obdanor.simeji.stamp.data.StampImageHelper;
import jp.obdanor.simeji.util.Callback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StampCollectionDialogAdapter extends AbstractStampDialogAdapter {

    private JSONArray mData;
    private int mType;
    private StampDataManager mManager;

    public StampCollectionDialogAdapter(Context context, StampDataManager manager, int type) {
        super(context);
        mManager = manager;
        mType = type;
    }

    /**
     * notifyDataSetChanged runs even when the same array is passed, so edits made to that array in
     * place are still shown.
     */
    public void setData(JSONArray data) {
        if (mData != data) {
            mData = data;
        }
        notifyDataSetChanged();
    }

    @Override
    public void share(final Context context, final int position, final String packageName) {
        JSONObject item = getItem(position);
        if (item == null) {
            return;
        }
        switch (mType) {
            case 3: {
                // An already voted stamp skips saving and drops through to the share call after
                // the switch.
                if (mManager.isStampVoted(item)) {
                    break;
                }
                mManager.saveCollection(item, new Callback() {
                    @Override
                    public void onSuccess() {
                        // Sharing happens only after a successful save and uses the adapter's own
                        // context rather than the one passed in. On error nothing is shared.
                        StampCollectionDialogAdapter.super.share(mContext, position, packageName);
                    }

                    @Override
                    public void onError() {
                    }
                });
                // Returns here so the share does not also start before the save completes.
                return;
            }
            case 2: {
                // An already downloaded upload stamp needs no save and is shared directly.
                if (mManager.isStampUploadDownloaded(item)) {
                    break;
                }
                mManager.saveUploadStamp(item, new Callback() {
                    @Override
                    public void onSuccess() {
                        StampCollectionDialogAdapter.super.share(mContext, position, packageName);
                    }

                    @Override
                    public void onError() {
                    }
                });
                return;
            }
        }
        super.share(context, position, packageName);
    }

    @Override
    protected void bindView(View view, int index) {
        try {
            JSONObject obj = mData.getJSONObject(index);
            // Type 5 mixes entries: those with an empty or missing "vote" field load as custom
            // stamps, and the rest load as collection stamps.
            if (mType == 5) {
                if (TextUtils.isEmpty(obj.optString("vote"))) {
                    StampImageHelper.loadCustomStamp(mContext, obj, (ImageView)view);
                } else {
                    StampImageHelper.loadCollectionStamp(mContext, obj, mManager, (ImageView)view, false);
                }
            } else {
                StampImageHelper.loadCollectionStamp(mContext, obj, mManager, (ImageView)view, false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return mData != null ? mData.length() : 0;
    }

    @Override
    public JSONObject getItem(int index) {
        try {
            // An out-of-range index or a missing array gives null instead of an exception, and
            // share then does nothing.
            if (index >= 0 && mData != null && index < mData.length()) {
                return mData.getJSONObject(index);
            } else {
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getPath(int index) {
        String path = null;
        if (mData != null && mData.length() > index && index >= 0) {
            try {
                JSONObject obj = null;
                switch (mType) {
                    case 2: {
                        obj = mData.getJSONObject(index);
                        // A path already stored on the object is returned without being
                        // recomputed.
                        path = obj.optString("path");
                        if (!TextUtils.isEmpty(path)) {
                            break;
                        }
                        // Type 2 asks the manager for the file path by id and stores it back in
                        // the object so later calls reuse it.
                        path = mManager.getCustomPath(obj.optString("id"));
                        obj.put("path", path);
                        break;
                    }
                    default: {
                        obj = mData.getJSONObject(index);
                        path = obj.optString("path");
                        if (!TextUtils.isEmpty(path)) {
                            break;
                        }
                        // Other types build a relative collection path from id and format, so id
                        // 12 with format png gives "/collections/12.png". This path is also cached
                        // in the object.
                        path = "/collections" + File.separator + obj.optString("id") + "." + obj.optString("format");
                        obj.put("path", path);
                        break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // On a JSON error the caller gets null rather than a partly built path.
                path = null;
            }
        }
        return path;
    }

    @Override
    public String[] getDtag(int index) {
        // Converts the stamp's "dtag" JSON array into a String array, and a missing array, bad
        // index or JSON error gives null. Each element is cast directly, so it must be a JSON
        // string.
        try {
            JSONObject obj = mData.getJSONObject(index);
            if (obj != null) {
                JSONArray dtag = obj.optJSONArray("dtag");
                if (dtag != null) {
                    String[] dtags = new String[dtag.length()];
                    for (int i = 0; i < dtag.length(); i++) {
                        dtags[i] = (String) dtag.get(i);
                    }
                    return dtags;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String[] getCtag(int index) {
        // Same conversion for the "ctag" array, with the same null cases and string requirement.
        try {
            JSONObject obj = mData.getJSONObject(index);
            if (obj != null) {
                JSONArray ctag = obj.optJSONArray("ctag");
                if (ctag != null) {
                    String[] ctags = new String[ctag.length()];
                    for (int i = 0; i < ctag.length(); i++) {
                        ctags[i] = (String) ctag.get(i);
                    }
                    return ctags;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

}
