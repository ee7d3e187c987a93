/*
 * Builds the keyboard page for custom stamps. It merges the local and server lists by "time" into
 * entries that hold only "path", then splices in hot stamps and hands the result to
 * StampCustomPageAdapter inside a list view. If the merged list has fewer than 7 entries, all hot
 * stamps are appended. Otherwise the first hot stamp goes in at index 6, the rest follow at the
 * end, and mNeedHot tells the adapter to mark that slot. The background follows the current theme
 * on creation and on each theme update.
 */
package jp.obdanor.simeji.stamp.widget;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.talrabex.android.input.simeji.symbol.AbstractSymbolPage;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.theme.ITheme;
import jp.obdanor.simeji.theme.ThemeManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StampCustomPage extends AbstractSymbolPage {
    private JSONArray mData;

    private boolean mNeedHot;

    public StampCustomPage(Context context, JSONArray local, JSONArray server, JSONArray server_hot) {
        super(context);

        mData = mixData(local, server);

        mNeedHot = false;

        if (server_hot != null && server_hot.length() > 0) {
            // Short lists simply get the hot entries appended in order. These entries keep all
            // their fields, such as stamp_thumb, unlike the path-only merged ones.
            if (mData.length() < 7) {
                for (int i = 0; i < server_hot.length(); i++) {
                    try {
                        mData.put(server_hot.get(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                mNeedHot = true;
                JSONArray array = new JSONArray();
                for (int i = 0; i < mData.length(); i++) {
                    // For example, 9 merged entries become entries 0 to 5, then hot[0], then
                    // entries 6 to 8, then hot[1] onward. Data index 6 shows as grid cell 7
                    // because the adapter's cell 0 is a fixed tile.
                    if (i == 6) {
                        array.put(server_hot.optJSONObject(0));
                    }
                    array.put(mData.optJSONObject(i));
                }
                for (int i = 1; i < server_hot.length(); i++) {
                    array.put(server_hot.optJSONObject(i));
                }
                mData = array;
            }
        }
    }

    /**
     * This is a two-pointer merge that takes the arr1 entry only when its time is strictly
     * greater, so ties go to arr2. For example, local times [30, 10] and server [20] give local0,
     * server0, local1. The result is newest-first only when both inputs already are.
     */
    private JSONArray mixData(JSONArray arr1, JSONArray arr2) {
        JSONArray array = new JSONArray();

        int count1 = 0;
        int count2 = 0;
        if (arr1 != null)
            count1 = arr1.length();
        if (arr2 != null)
            count2 = arr2.length();

        int p1 = 0;
        int p2 = 0;

        while (p1 < count1 || p2 < count2) {
            try {
                JSONObject obj1 = null;
                JSONObject obj2 = null;

                if (p1 < count1)
                    obj1 = arr1.getJSONObject(p1);

                if (p2 < count2)
                    obj2 = arr2.getJSONObject(p2);

                JSONObject next = new JSONObject();
                if (obj1 == null) {
                    next.put("path", obj2.optString("path"));
                    p2++;
                } else if (obj2 == null) {
                    next.put("path", obj1.optString("path"));
                    p1++;
                } else if (obj1.optLong("time") > obj2.optLong("time")) {
                    next.put("path", obj1.optString("path"));
                    p1++;
                } else {
                    next.put("path", obj2.optString("path"));
                    p2++;
                }

                array.put(next);
            } catch (JSONException e) {
                e.printStackTrace();
                // A non-object element ends the merge, and entries gathered so far are still
                // returned.
                break;
            }
        }

        return array;
    }

    @Override
    public View obtainView(Context cxt, View.OnClickListener listener) {
        if (cxt != null) {
            View item = View.inflate(mContext, R.layout.symbol_list_view, null);
            ListView list = (ListView) item.findViewById(R.id.symbol_content_list_view);

            // The adapter receives the listener right after construction, before setAdapter, so
            // the row holders it creates later pick the listener up.
            StampCustomPageAdapter adapter = new StampCustomPageAdapter(mContext, mData, mNeedHot);
            adapter.setOnClickListener(listener);
            list.setDividerHeight(0);
            list.setAdapter(adapter);

            item.setBackgroundColor(ThemeManager.getInstance().getCurTheme().getEmojiBackgroundColor(mContext));

            return item;
        }

        return null;
    }

    @Override
    public void onThemeUpdate(ITheme iTheme) {
        View view = getRefView();
        if (view != null) {
            view.setBackgroundColor(iTheme.getEmojiBackgroundColor(mContext));
        }
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public int getContentLength() {
        return 0;
    }
}
