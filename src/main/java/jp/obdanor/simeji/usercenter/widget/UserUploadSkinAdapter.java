/*
 * Shows a paged list of JSON skin records, each row with an image, a title, a formatted time and a
 * model, plus a delete mode for picking rows. setDataAtPage either restarts or extends mData, then
 * rebuilds mSelected at the new length, so the selection flags and the records share indexes. In
 * delete mode bindView shows each row's flag from mSelected. select, selectAll and clearSelect
 * change the flags and redraw, and getDeleteSkins maps the set flags back to their JSON records.
 */
package jp.obdanor.simeji.usercenter.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.Arrays;

import jp.obdanor.simeji.util.WordUtil;
import jp.obdanor.simeji.widget.AbstractHolderAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserUploadSkinAdapter extends AbstractHolderAdapter<UserUploadSkinAdapter.UserUploadSkinViewHolder> {
    private Context mContext;
    private JSONArray mData;
    private boolean mDeleteMode;
    /**
     * One flag per row of mData. It stays null until data is first set, and every setDataAtPage
     * replaces it with all false.
     */
    private boolean[] mSelected;

    public UserUploadSkinAdapter(Context context) {
        mContext = context;
    }

    /**
     * Page 0 starts a fresh array and any other page appends to what is held. For example, page 0
     * with 10 items and then page 1 with 10 items gives 20 rows. Each call drops every earlier
     * pick, including picks on rows loaded before.
     */
    public void setDataAtPage(JSONArray data, int page) {
        if (page == 0) {
            mData = new JSONArray();
        }
        if(data != null) {
            for (int i = 0; i < data.length(); i++) {
                try {
                    mData.put(data.get(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // The array is sized after the append so that each index of mData has a flag.
        mSelected = new boolean[getCount()];
        clearSelect();
        notifyDataSetChanged();
    }

    public JSONArray getData() {
        return mData;
    }

    /**
     * Returns 0 before the first setDataAtPage.
     */
    public int getCount() {
        return mData != null ? mData.length() : 0;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    @Override
    protected UserUploadSkinViewHolder createViewHolder(int position, ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_skin_upload, parent, false);
        return new UserUploadSkinViewHolder(view);
    }

    @Override
    protected void bindView(UserUploadSkinViewHolder holder, int position) {
        try {
            // A missing field shows as "" for text. A missing time is read by optLong as 0, and
            // that is what gets formatted.
            JSONObject item = mData.getJSONObject(position);
            Picasso.with(mContext.getApplicationContext()).load(item.optString("skin")).into(holder.icon);
            holder.title.setText(item.optString("title"));
            holder.time.setText(WordUtil.formatDate(item.optLong("time")));
            holder.model.setText(item.optString("model"));

            // Hiding the mark does not reset mSelected, so leaving and re-entering delete mode
            // shows the same picks.
            if (mDeleteMode) {
                holder.select.setVisibility(View.VISIBLE);
                holder.select.setSelected(mSelected[position]);
            } else {
                holder.select.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setDeleteMode(boolean mode) {
        // An unchanged mode returns early, so there is no redraw.
        if (mDeleteMode == mode)
            return;
        mDeleteMode = mode;
        notifyDataSetChanged();
    }

    public void clearSelect() {
        if (mSelected != null) {
            Arrays.fill(mSelected, false);
            notifyDataSetChanged();
        }
    }

    /**
     * Toggles, so a second call on the same row undoes the pick.
     */
    public void select(int position) {
        mSelected[position] = !mSelected[position];
        notifyDataSetChanged();
    }

    public void selectAll() {
        if (mSelected != null) {
            Arrays.fill(mSelected, true);
            notifyDataSetChanged();
        }
    }

    /**
     * An empty list (a flag array of length 0) counts as all selected. Before any data is set the
     * result is false.
     */
    public boolean isAllSelected() {
        if (mSelected != null) {
            for (boolean select : mSelected) {
                if (!select) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Records are returned in list order. If nothing is picked, the result is an empty array.
     */
    public JSONArray getDeleteSkins() {
        JSONArray arr = new JSONArray();
        if (mSelected != null) {
            for (int i = 0; i < mSelected.length; i++) {
                if (mSelected[i]) {
                    try {
                        arr.put(mData.getJSONObject(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return arr;
    }

    public class UserUploadSkinViewHolder extends AbstractHolderAdapter.ViewHolder {
        public ImageView icon;
        public ImageView select;
        public TextView title;
        public TextView time;
        public TextView model;

        public UserUploadSkinViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.item_stamp_local_download_icon);
            select = (ImageView) itemView.findViewById(R.id.item_stamp_local_download_select);
            title = (TextView) itemView.findViewById(R.id.item_skin_upload_title);
            time = (TextView) itemView.findViewById(R.id.item_skin_upload_time);
            model = (TextView) itemView.findViewById(R.id.item_skin_upload_model);
        }
    }
}
