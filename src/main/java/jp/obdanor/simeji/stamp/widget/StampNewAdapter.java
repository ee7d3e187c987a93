/*
 * Keeps a growing list of new stamps and shows it as list rows of three. Each slot loads its image
 * through StampImageHelper and shows the data's vote count and the manager's voted state. setData
 * copies only the entries past those already held, then works out the row count that getCount
 * returns. Each filled slot view gets an OursStampNewTag with type 1 and its absolute index. The
 * click listener must be set before rows are created, because each holder copies it when built.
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

public class StampNewAdapter extends AbstractHolderAdapter<AbstractHolderAdapter.ViewHolder> {
    private Context mContext;
    private JSONArray mNewStamps;
    private StampDataManager mManager;
    private static final int ROW_COUNT = 3;
    private int mCount;
    private int mNewLineCount;

    public StampNewAdapter(Context context, StampDataManager manager) {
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
        final StampNewAdapter adapter;

        public OursStampViewHolder(StampNewAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            views[0] = itemView.findViewById(R.id.item_stamp_ours_0);
            // Reads the adapter's listener at construction time, so a listener set later does not
            // reach this row.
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
     * Treats data as the full list so far. For example, with 6 entries stored and 9 given, entries
     * 6 to 8 are added. A list no longer than what is held adds nothing, and earlier entries are
     * never replaced.
     */
    public void setData(JSONArray data) {
        // Created on the first call, so even a null argument leaves an empty list, and
        // computeCount then gives zero rows.
        if (mNewStamps == null) {
            mNewStamps = new JSONArray();
        }
        if (data != null && mNewStamps.length() < data.length()) {
            int length = mNewStamps.length();
            for (int i = length; i < data.length(); i++) {
                try {
                    mNewStamps.put(data.get(i));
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
        mNewLineCount = 0;
        if (mNewStamps != null && mNewStamps.length() > 0) {
            // Row count from the stored length: 4 stamps give (4 + 3) / 3 = 2 rows.
            mNewLineCount =  (mNewStamps.length() + ROW_COUNT) / ROW_COUNT;
            count += mNewLineCount;
        }
        // Cached for getCount; it changes only through setData.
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
        if (position <= mNewLineCount) {
            for (int i = 0; i < ROW_COUNT; i++) {
                // Absolute index into the stored list: row 1, slot 2 is 1 * 3 + 2 = 5.
                int index = position * ROW_COUNT + i;
                if (mNewStamps != null && index < mNewStamps.length()) {
                    try {
                        bindViewWithJSONObject(viewHolder, i, mNewStamps.getJSONObject(index), 1, index);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A slot past the end is hidden with INVISIBLE, so the filled slots keep their
                    // place. A filled slot is made visible again in bindViewWithJSONObject, which
                    // matters when a row view is reused.
                    viewHolder.views[i].setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    private void bindViewWithJSONObject(OursStampViewHolder holder, int row, JSONObject data, int type, int position) {
        if (data != null) {
            holder.views[row].setVisibility(View.VISIBLE);
            // Type is always 1 from this adapter; position is the absolute index into the stored
            // list.
            holder.views[row].setTag(new OursStampNewTag(type, position));
            StampImageHelper.loadCollectionStamp(mContext, data, mManager, holder.stamps[row], true);
            // Shows the data's own vote value; a change in the voted state does not adjust it
            // here.
            holder.votes[row].setText(WordUtil.getVote(data.optInt("vote")));
            holder.votes[row].setSelected(mManager.isStampVoted(data));
        }
    }

    /**
     * Tag set on each filled slot view: type tells which adapter bound it, and position is the
     * absolute index into that adapter's list.
     */
    public static class OursStampNewTag {
        public int type;

        public OursStampNewTag(int type, int position) {
            this.type = type;
            this.position = position;
        }

        public int position;
    }
}
