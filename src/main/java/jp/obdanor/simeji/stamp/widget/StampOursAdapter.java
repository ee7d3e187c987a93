/*
 * Keeps a growing list of rising stamps and shows it as list rows of three. Each slot loads its
 * image through StampImageHelper and shows the data's vote count and the manager's voted state.
 * setData copies only the entries past those already held, then works out the row count that
 * getCount returns. Each filled slot view gets an OursStampTag with type 2 and its absolute index.
 * The click listener must be set before rows are created, because each holder copies it when
 * built.
 */
package jp.obdanor.simeji.stamp.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.stamp.data.StampDataManager;
import jp.obdanor.simeji.stamp.data.StampImageHelper;
import jp.obdanor.simeji.util.WordUtil;
import jp.obdanor.simeji.widget.AbstractHolderAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StampOursAdapter extends AbstractHolderAdapter<AbstractHolderAdapter.ViewHolder> {
    private Context mContext;
    private JSONArray mRiseStamps;
    private StampDataManager mManager;
    private static final int ROW_COUNT = 3;
    private int mCount;
    private int mRiseLineCount;

    public StampOursAdapter(Context context, StampDataManager manager) {
        mContext = context;
        mManager = manager;
    }

    /**
     * One row of three slots; each array is indexed by slot 0 to 2 and filled from fixed view ids
     * in the shared row layout.
     */
    public static class OursStampViewHolder extends AbstractHolderAdapter.ViewHolder {

        View[] views = new View[ROW_COUNT];
        ImageView[] stamps = new ImageView[ROW_COUNT];
        TextView[] votes = new TextView[ROW_COUNT];
        final StampOursAdapter adapter;

        public OursStampViewHolder(StampOursAdapter adapter, View itemView) {

            super(itemView);
            this.adapter = adapter;
            views[0] = itemView.findViewById(R.id.item_stamp_ours_0);
            // Reads the adapter's listener at construction time, so rows built before
            // setOnStampClickListener keep the old value.
            views[0].setOnClickListener(adapter.mStampClickListener);
            stamps[0] = (ImageView)views[0].findViewById(R.id.item_stamp_img_0);
            votes[0] = (TextView)views[0].findViewById(R.id.item_stamp_vote_0);

            views[1] = itemView.findViewById(R.id.item_stamp_ours_1);
            views[1].setOnClickListener(adapter.mStampClickListener);
            stamps[1] = (ImageView)views[1].findViewById(R.id.item_stamp_img_1);
            votes[1] = (TextView)views[1].findViewById(R.id.item_stamp_vote_1);

            views[2] = itemView.findViewById(R.id.item_stamp_ours_2);
            views[2].setOnClickListener(adapter.mStampClickListener);
            stamps[2] = (ImageView)views[2].findViewById(R.id.item_stamp_img_2);
            votes[2] = (TextView)views[2].findViewById(R.id.item_stamp_vote_2);

        }
    }

    View.OnClickListener mStampClickListener;
    public void setOnStampClickListener(View.OnClickListener l) {
        mStampClickListener = l;
    }

    /**
     * Treats data as the full list so far. For example, with 3 entries stored and 5 given, entries
     * 3 and 4 are added. A list of equal or shorter length adds nothing, and entries already held
     * are never replaced.
     */
    public void setData(JSONArray data) {
        // Created on the first call, so a null argument still leaves an empty list, and
        // computeCount then gives zero rows.
        if (mRiseStamps == null) {
            mRiseStamps = new JSONArray();
        }
        if (data != null && mRiseStamps.length() < data.length()) {
            int length = mRiseStamps.length();
            for (int i = length; i < data.length(); i++) {
                try {
                    mRiseStamps.put(data.get(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        computeCount();
        notifyDataSetChanged();
    }

    private void computeCount() {
        int count = 0;
        mRiseLineCount = 0;
        if (mRiseStamps != null && mRiseStamps.length() > 0) {
            // Row count from the stored length: 5 stamps give (5 + 3) / 3 = 2 rows.
            mRiseLineCount =  (mRiseStamps.length() + ROW_COUNT) / ROW_COUNT;
            count += mRiseLineCount;
        }
        // Cached for getCount; only setData changes it.
        mCount = count;

    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    protected ViewHolder createViewHolder(int viewType, ViewGroup parent) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_stamp_ours_stamps, parent, false);
        return new OursStampViewHolder(this, view);
    }

    @Override
    protected void bindView(ViewHolder holder, int position) {
        OursStampViewHolder viewHolder = (OursStampViewHolder) holder;
        if (position <= mRiseLineCount) {
            for (int i = 0; i < ROW_COUNT; i++) {
                // Absolute index into the stored list: row 2, slot 0 is 2 * 3 + 0 = 6.
                int index = position * ROW_COUNT + i;
                if (mRiseStamps != null && index < mRiseStamps.length()) {
                    try {
                        bindViewWithJSONObject(viewHolder, i, mRiseStamps.getJSONObject(index), 2, index);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A slot past the end is hidden with INVISIBLE, so the filled slots keep their
                    // place. bindViewWithJSONObject makes a slot visible again when a reused row
                    // has data for it.
                    viewHolder.views[i].setVisibility(View.INVISIBLE);
                }
            }
        }

    }

    private void bindViewWithJSONObject(OursStampViewHolder holder, int row, JSONObject data, int type, int position) {
        if (data != null) {
            holder.views[row].setVisibility(View.VISIBLE);
            // Type is always 2 from this adapter; position is the absolute index into mRiseStamps.
            holder.views[row].setTag(new OursStampTag(type, position));
            StampImageHelper.loadCollectionStamp(mContext, data, mManager, holder.stamps[row], true);
            // Shows the data's own vote value; the voted state changes only the selected look, not
            // the number.
            holder.votes[row].setText(WordUtil.getVote(data.optInt("vote")));
            holder.votes[row].setSelected(mManager.isStampVoted(data));
        }
    }

    /**
     * Tag set on each filled slot view: type tells which adapter bound it, and position is the
     * absolute index into that adapter's list.
     */
    public static class OursStampTag {
        public int type;

        public OursStampTag(int type, int position) {
            this.type = type;
            this.position = position;
        }

        public int position;
    }
}
