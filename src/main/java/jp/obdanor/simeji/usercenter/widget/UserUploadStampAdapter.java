/*
 * Shows a paged list of JSON stamp records, each row with an image, a formatted time and a size,
 * plus a delete mode for choosing rows to remove. setDataAtPage restarts the list on page 0 or
 * appends otherwise, then replaces mSelected with a false array of the new length so that flags
 * and records line up by index. bindView reads one record and, in delete mode, its flag. The
 * select methods edit the flags and redraw, and getDeleteStamps collects the records whose flags
 * are set.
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

public class UserUploadStampAdapter extends AbstractHolderAdapter<UserUploadStampAdapter.UserUploadStampViewHolder> {
    private Context mContext;
    private JSONArray mData;
    private boolean mDeleteMode;
    /**
     * Null until data is first set, so the null checks below cover the adapter before its first
     * page.
     */
    private boolean[] mSelected;

    public UserUploadStampAdapter(Context context) {
        mContext = context;
    }

    /**
     * Appending a later page keeps the earlier rows but clears all picks, because the flag array
     * is rebuilt at the new length.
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
        mSelected = new boolean[getCount()];
        clearSelect();
        notifyDataSetChanged();
    }

    public JSONArray getData() {
        return mData;
    }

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
    protected UserUploadStampViewHolder createViewHolder(int position, ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_stamp_local_download, parent, false);
        return new UserUploadStampViewHolder(view);
    }

    @Override
    protected void bindView(UserUploadStampViewHolder holder, int position) {
        try {
            JSONObject item = mData.getJSONObject(position);
            // Any image load still pending for a recycled holder is left to Picasso's into(),
            // which targets the same ImageView.
            Picasso.with(mContext.getApplicationContext()).load(item.optString("stamp")).into(holder.icon);
            // The time is written into the view found by the title id. A record without "time" is
            // formatted from 0.
            holder.time.setText(WordUtil.formatDate(item.optLong("time")));
            // The stored number is shown as it is with "k" appended; a record without "stamp_size"
            // reads "0k".
            holder.size.setText(item.optInt("stamp_size") + "k");

            // The flag is only shown in delete mode, but its value survives while hidden.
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

    /**
     * True for an empty list, false before any data is set.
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

    public void setDeleteMode(boolean mode) {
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
     * Toggles the flag; position must be below getCount or the array index fails.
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
     * Walks the flags in order, so the result keeps list order; nothing picked gives an empty
     * array.
     */
    public JSONArray getDeleteStamps() {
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

    public class UserUploadStampViewHolder extends AbstractHolderAdapter.ViewHolder {
        public ImageView icon;
        public ImageView select;
        public TextView time;
        public TextView size;

        public UserUploadStampViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.item_stamp_local_download_icon);
            select = (ImageView) itemView.findViewById(R.id.item_stamp_local_download_select);
            // The time goes into the title view and the size into the subtitle view of the shared
            // row layout.
            time = (TextView) itemView.findViewById(R.id.item_stamp_local_download_title);
            size = (TextView) itemView.findViewById(R.id.item_stamp_local_download_subtitle);
        }
    }
}
