/*
 * Shows stamps as list rows of three, built from JSON entries that arrive page by page: page 0
 * starts a new list and later pages add to it. bindView turns each row and slot into an absolute
 * index into the stored array. It loads the stamp image with Picasso and shows a vote count that
 * is remembered per stamp id, so a change in the manager's voted state moves the shown count by
 * one. In delete mode each slot also shows a selection mark, backed by a flag array with the same
 * indexing as the data; select changes the flags and getSelectedItemIds reads them. The click
 * listeners must be set before rows are created, because each holder copies them when it is built.
 */
package jp.obdanor.simeji.stamp.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import jp.obdanor.simeji.stamp.data.StampDataManager;
import jp.obdanor.simeji.util.WordUtil;
import jp.obdanor.simeji.widget.AbstractHolderAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StampMoreAdapter extends AbstractHolderAdapter<StampMoreAdapter.MoreViewHolder> {
    private Context mContext;
    private StampDataManager mManager;
    private JSONArray mData;
    /**
     * Voted state for each stamp id as of the last bind. A missing key means the stamp has not
     * been bound yet, so its next bind takes the count from the data.
     */
    private Map<String, Boolean> mHistory = new HashMap<>();
    /** The count last shown for each stamp id. */
    private Map<String, Integer> mVotes = new HashMap<>();
    private int mType;
    private static final int ROW_COUNT = 3;
    private boolean mIsDeleteMode;
    /**
     * Holds one flag per entry of mData, at the same index. It is null until data is set, and
     * again after a call with null data.
     */
    private boolean[] mSelected;

    public StampMoreAdapter(Context context, StampDataManager manager, int type) {
        mContext = context;
        mManager = manager;
        mType = type;
    }

    View.OnClickListener mStampClickListener;
    /**
     * Each MoreViewHolder constructor reads this once, so rows created before this call keep the
     * old listener.
     */
    public void setOnStampClickListener(View.OnClickListener l) {
        mStampClickListener = l;
    }
    
    View.OnLongClickListener mStampLongClickListener;
    public void setOnStampLongClickListener(View.OnLongClickListener l) {
        mStampLongClickListener = l;
    }

    /**
     * Adds every entry of data to the stored array, starting over when page is 0. For example, two
     * pages of 12 give 24 entries at indices 0 to 23.
     */
    public void setDataAtPage(JSONArray data, int page) {
        if (page == 0) {
            mData = new JSONArray();
        }
        // A null page leaves mData as it is (an empty array if page is 0) but drops the selection
        // flags. A non-null page rebuilds the flags, which clears every earlier selection.
        if (data != null) {
            int length = data.length();
            for (int i = 0; i < length; i++) {
                try {
                    mData.put(data.get(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // selection flags are indexed by position in mData
            mSelected = new boolean[mData != null ? mData.length() : data.length()];
        } else {
            mSelected = null;
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = 0;
        if (mData != null) {
            count = mData.length();
        }
        // Rounds up to whole rows: 7 entries give (7 + 2) / 3 = 3 rows, and the last row holds one
        // stamp.
        return (count + ROW_COUNT -1)/ROW_COUNT;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    protected MoreViewHolder createViewHolder(int viewType, ViewGroup parent) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_stamp_ours_stamps, parent, false);
        return new MoreViewHolder(this, view);
    }

    @Override
    protected void bindView(MoreViewHolder holder, int position) {
        for (int i = 0; i < ROW_COUNT; i++) {
            boolean bind = false;
            // Absolute index into mData: row 2, slot 1 is 2 * 3 + 1 = 7.
            int realPosition = position * ROW_COUNT + i;
            int dataCount = mData.length();
            if (realPosition >= 0 && dataCount > realPosition) {
                JSONObject data = null;
                try {
                    data = mData.getJSONObject(realPosition);
                    bindViewWithJSONObject(holder, i, data, realPosition);
                    bind = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // A slot past the end, or whose entry is not a JSON object, is hidden with INVISIBLE
            // rather than GONE, so the other slots keep their place in the row.
            if (!bind) {
                holder.views[i].setVisibility(View.INVISIBLE);
            }
        }

    }

    private void bindViewWithJSONObject(MoreViewHolder holder, int row, JSONObject data, int position) {
        if (data != null) {
            holder.views[row].setVisibility(View.VISIBLE);
            // The tag carries the slot and the absolute index; the absolute index is the one
            // select and the flag array expect.
            holder.views[row].setTag(new MoreStampPreview(row, position));
            Picasso.with(mContext.getApplicationContext()).load
                    (data.optString("stamp"))
                    .into(holder.stamps[row]);
            // Current voted state from the manager, compared below with the state recorded at the
            // last bind.
            boolean selected = mManager.isStampVoted(data);
            holder.votes[row].setSelected(selected);
            String id = data.optString("id");
            boolean voted = mManager.isStampVoted(data);
            // First bind of this id: the count comes from the data's vote field and is recorded
            // with the voted state as the starting point.
            if (mHistory.get(id) == null) {
                holder.votes[row].setText(WordUtil.getVote(data.optInt("vote")));
                mHistory.put(id, voted);
                mVotes.put(id, data.optInt("vote"));
            } else {
                // The count last shown for this stamp, since a reused view may show another stamp's count.
                int count = mVotes.get(id);
                // vote state changed since the last bind: adjust the shown count locally
                if (mHistory.get(id).booleanValue() != selected) {
                    // Example: a stamp with vote 10 that is not voted shows 10. Once the manager
                    // reports it as voted, the next bind shows 11 and records true, and later
                    // binds stay at 11 until the state flips back.
                    mHistory.put(id, selected);
                    if (selected) {
                        count++;
                    } else {
                        count--;
                    }
                    mVotes.put(id, count);
                }
                // The text is set even when the state has not changed, so a reused row never keeps
                // the text of its earlier stamp. After the first bind the data's vote field is not
                // read again for this id.
                holder.votes[row].setText(WordUtil.getVote(count));
            }

            //delete mode
            if (mIsDeleteMode) {
                holder.selects[row].setVisibility(View.VISIBLE);
                // position is the absolute index, so mSelected must be at least as long as mData;
                // setDataAtPage keeps it that way.
                holder.selects[row].setSelected(mSelected[position]);
            } else {
                // GONE here, while the holder starts with INVISIBLE, so once a slot is bound
                // outside delete mode its mark takes no space.
                holder.selects[row].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the stored array itself, so changes to it affect what the adapter shows.
     */
    public JSONArray getData() {
        return mData;
    }

    /**
     * One list row of three slots; each array is indexed by slot 0 to 2 and filled from fixed view
     * ids in the row layout.
     */
    public static class MoreViewHolder extends AbstractHolderAdapter.ViewHolder {
        View[] views = new View[ROW_COUNT];
        ImageView[] stamps = new ImageView[ROW_COUNT];
        TextView[] votes = new TextView[ROW_COUNT];
        ImageView[] selects = new ImageView[ROW_COUNT];
        final StampMoreAdapter adapter;

        public MoreViewHolder(StampMoreAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            views[0] = itemView.findViewById(R.id.item_stamp_ours_0);
            views[0].setOnClickListener(adapter.mStampClickListener);
            views[0].setOnLongClickListener(adapter.mStampLongClickListener);
            stamps[0] = (ImageView)views[0].findViewById(R.id.item_stamp_img_0);
            votes[0] = (TextView)views[0].findViewById(R.id.item_stamp_vote_0);
            selects[0] = (ImageView)views[0].findViewById(R.id.item_stamp_select_0);
            // Hidden until bindViewWithJSONObject sets the mark for the current mode.
            selects[0].setVisibility(View.INVISIBLE);

            views[1] = itemView.findViewById(R.id.item_stamp_ours_1);
            views[1].setOnClickListener(adapter.mStampClickListener);
            views[1].setOnLongClickListener(adapter.mStampLongClickListener);
            stamps[1] = (ImageView)views[1].findViewById(R.id.item_stamp_img_1);
            votes[1] = (TextView)views[1].findViewById(R.id.item_stamp_vote_1);
            selects[1] = (ImageView)views[1].findViewById(R.id.item_stamp_select_1);
            selects[1].setVisibility(View.INVISIBLE);

            views[2] = itemView.findViewById(R.id.item_stamp_ours_2);
            views[2].setOnClickListener(adapter.mStampClickListener);
            views[2].setOnLongClickListener(adapter.mStampLongClickListener);
            stamps[2] = (ImageView)views[2].findViewById(R.id.item_stamp_img_2);
            votes[2] = (TextView)views[2].findViewById(R.id.item_stamp_vote_2);
            selects[2] = (ImageView)views[2].findViewById(R.id.item_stamp_select_2);
            selects[2].setVisibility(View.INVISIBLE);

        }
    }

    /**
     * Tag set on each bound slot view: row is the slot within the list row (0 to 2), and position
     * is the absolute index into the data.
     */
    public static class MoreStampPreview {
        public int row;
        public int position;

        public MoreStampPreview(int row, int position) {
            this.row = row;
            this.position = position;
        }
    }

    /**
     * Returns the entries of mData whose flag is set, in data order, as whole JSON values. Returns
     * null when there is no flag array.
     */
    public JSONArray getSelectedItemIds() {
        if (mSelected != null) {
            JSONArray ids = new JSONArray();
            for (int i = 0; i < mSelected.length; i++) {
                if (mSelected[i] == true) {
                    try {
                        ids.put(mData.get(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            return ids;
        }
        return null;
    }

    public void select(int position) {
        // An index at or beyond the end of the flag array is ignored, but the list is redrawn
        // either way.
        if (mSelected != null && mSelected.length > position) {
            mSelected[position] = !mSelected[position];
        }
        notifyDataSetChanged();
    }

    public void clearSelect() {
        if (mSelected != null) {
            Arrays.fill(mSelected, false);
        }
        notifyDataSetChanged();
    }

    /**
     * Sets every flag to the given value; clearSelect does the same with false.
     */
    public void selectAll(boolean selected) {
        if (mSelected != null) {
            Arrays.fill(mSelected, selected);
        }
        notifyDataSetChanged();
    }

    /**
     * Redraws so that each slot shows or hides its selection mark.
     */
    public void setDeleteMode(boolean delete_mode) {
        mIsDeleteMode = delete_mode;
        notifyDataSetChanged();
    }

    public boolean isDeleteMode() {
        return mIsDeleteMode;
    }

}
