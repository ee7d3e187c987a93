/*
 * Serves the stamps of one downloaded stamp set, described by a single JSON object, to a stamp
 * dialog. The cell count comes from "stamp_count", and images load by a 1-based index through
 * StampImageHelper. Each relative path is built from the set id and that index. Tag lookups return
 * the set's own "dtag" or "ctag" array for every position.
 */
package jp.obdanor.simeji.stamp.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.Locale;

import jp.obdanor.simeji.stamp.data.StampDataManager;
import jp.obdanor.simeji.stamp.data.StampImageHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StampDetailDialogAdapter extends AbstractStampDialogAdapter {

    private JSONObject object;

    private StampDataManager mManager;

    public StampDetailDialogAdapter(Context context, JSONObject object, StampDataManager manager) {
        super(context);
        this.object = object;
        mManager = manager;
    }

    @Override
    public int getCount() {
        // A missing "stamp_count" makes optInt return 0, so the dialog shows no cells.
        return object != null ? object.optInt("stamp_count") : 0;
    }

    @Override
    protected void bindView(View view, int position) {
        // Positions are 0-based, but stamps in the set are numbered from 1.
        StampImageHelper.loadStampAtPosition(mContext, mManager, object, position + 1, (ImageView) view);
    }

    public JSONObject getStamp() {
        return object;
    }

    @Override
    public String getPath(int position) {
        // For example, id 42 and position 0 give "42/001.png". The root locale keeps the digits
        // ASCII, and %03d pads to three digits, so index 1000 and above gets four.
        return String.format(Locale.ROOT, "%d/%03d.png", object.optInt("id"), position + 1);
    }

    @Override
    public String[] getDtag(int position) {
        try {
            if (object != null) {
                // Unlike the custom adapter, tags here are a real JSON array on the set, and the
                // position is ignored.
                JSONArray array = object.optJSONArray("dtag");
                if (array != null) {
                    String[] tags = new String[array.length()];
                    for (int i = 0; i < array.length(); i++) {
                        tags[i] = (String) array.get(i);
                    }
                    return tags;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String[] getCtag(int position) {
        try {
            if (object != null) {
                JSONArray array = object.optJSONArray("ctag");
                if (array != null) {
                    String[] tags = new String[array.length()];
                    for (int i = 0; i < array.length(); i++) {
                        tags[i] = (String) array.get(i);
                    }
                    return tags;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
