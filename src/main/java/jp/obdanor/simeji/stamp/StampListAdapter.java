/*
 * Turns the online stamp JSON array into list rows, one StampListViewHolder per row. Beside the
 * data it keeps an array of download percents, indexed like the data, that the fragment writes
 * from download callbacks and bindView reads to redraw progress; -1 means no progress shown. Rows
 * for stamps the manager reports as downloaded hide the download button.
 */
package jp.obdanor.simeji.stamp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.Arrays;

import jp.obdanor.simeji.stamp.data.StampDataManager;
import jp.obdanor.simeji.stamp.data.StampImageHelper;
import jp.obdanor.simeji.widget.AbstractHolderAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class StampListAdapter extends AbstractHolderAdapter<StampListViewHolder> {
    /**
     * Upper bound on preview images per row; matches the four preview views in
     * StampListViewHolder.
     */
    private static final int PREVIEW_COUNT = 4;
    /**
     * One slot per item in mData, rebuilt by setData.
     */
    private int[] mPercents;
    private JSONArray mData;
    private StampDataManager mManager;
    private Context mContext;
    private View.OnClickListener downloadListener;
    public StampListAdapter(Context context, StampDataManager manager, View.OnClickListener downloadListener) {
        mContext = context;
        mManager = manager;
        this.downloadListener = downloadListener;
    }

    /**
     * Resets every percent to -1 without resizing, so rows redraw without progress until a new
     * update arrives.
     */
    public void clearPercent() {
        if (mPercents != null)
            Arrays.fill(mPercents, -1);
    }

    public void setData(JSONArray items) {
        // Compared by reference: passing the same array again keeps the percents and skips the
        // redraw. A null array gives a count of 0 and an empty percent array.
        if (mData != items) {
            mData = items;
            mPercents = new int[mData == null ? 0 : mData.length()];
            Arrays.fill(mPercents, -1);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mData != null ? mData.length() : 0;
    }

    @Override
    public JSONObject getItem(int position) {
        JSONObject item = null;
        try {
            item = mData.getJSONObject(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    protected StampListViewHolder createViewHolder(int position, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View item = inflater.inflate(R.layout.item_stamp, parent, false);
        return new StampListViewHolder(item);
    }

    @Override
    protected void bindView(StampListViewHolder holder, int position) {
        try {
            JSONObject item = getItem(position);
            // The same id the fragment's download callbacks look up with getPositionOfItem.
            int posId = item.optInt("id");
            if (mManager.isStampDownloaded(posId)) {
                holder.download.setOnClickListener(null);
                holder.download.setVisibility(View.INVISIBLE);
                holder.downloaded.setVisibility(View.VISIBLE);
            }
            else{
                // Reattaching here restores the listener that setDownloadProgress or startDownload
                // removed on a recycled holder.
                holder.download.setOnClickListener(downloadListener);
                holder.download.setTag(item);
                holder.download.setVisibility(View.VISIBLE);
                holder.downloaded.setVisibility(View.GONE);
                int percent = getPercentAtPosition(position);
                // A stored 0 is treated like -1, so the button shows as idle until progress passes
                // 0.
                if (percent > 0) {
                    holder.setDownloadProgress(percent);
                } else {
                    holder.clearProgress();
                }
            }
            holder.title.setText(item.getString("title"));
            holder.subtitle.setText(item.getString("subtitle"));
            int createCount = item.getInt("stamp_count");
            // E.g. stamp_count 2 shows previews 0 and 1 and hides 2 and 3; a count of 10 shows all
            // four.
            int stampCount = Math.min(createCount, PREVIEW_COUNT);

            StampImageHelper.loadStampIcon(mContext, mManager, item, holder.icon);

            for (int i = 0; i < PREVIEW_COUNT; i++) {
                if (i < stampCount) {
                    // Stamp images are requested by 1-based position, so preview i shows stamp i +
                    // 1.
                    StampImageHelper.loadStampAtPosition(mContext, mManager, item, i + 1 , holder.previews[i]);
                    holder.previews[i].setVisibility(View.VISIBLE);
                } else {
                    holder.previews[i].setVisibility(View.INVISIBLE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear scan returning the first row whose id matches, or -1; items without an id read as -1.
     */
    public int getPositionOfItem(int id) {
        int position = -1;
        if (mData != null) {
            int length = mData.length();
            for (int i = 0; i < length; i++) {
                try {
                    if (mData.getJSONObject(i).optInt("id", -1) == id) {
                        position = i;
                        break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return position;
    }

    public void setPercentAtPosition(int position, int percent) {
        if (mPercents != null) {
            mPercents[position] = percent;
        }
    }

    public int getPercentAtPosition(int position) {
        int percent = -1;
        if (mPercents != null) {
            percent = mPercents[position];
        }
        return percent;
    }

}
