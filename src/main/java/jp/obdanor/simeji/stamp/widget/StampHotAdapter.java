/*
 * Shows hot stamps in rows of three cells, each with an image and a vote count. setData keeps one
 * growing array: it appends only the elements at indexes beyond the current length, so a shorter
 * array or a reordered one adds nothing new. computeCount then sets the row count. Each visible
 * cell is tagged with an OursStampHotTag holding type 0 and the stamp's index, for the click
 * listener set through setOnStampClickListener. That listener must be set before holders are
 * created.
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

public class StampHotAdapter extends AbstractHolderAdapter<AbstractHolderAdapter.ViewHolder> {
    private static final int ROW_COUNT = 3;

    private Context mContext;

    private JSONArray mHotStamps;

    private int mHotLineCount;

    private int mCount;

    private StampDataManager mManager;

    View.OnClickListener mStampClickListener;

    public StampHotAdapter(Context cxt, StampDataManager manager) {
        mContext = cxt;
        mManager = manager;
    }

    public void setOnStampClickListener(View.OnClickListener l) {
        mStampClickListener = l;
    }

    public void setData(JSONArray array) {
        if (mHotStamps == null) {
            mHotStamps = new JSONArray();
        }

        // For example, with 4 held and an array of 6, only elements 4 and 5 are appended. Elements
        // 0 to 3 of the new array are never compared with what is held.
        if (array != null && mHotStamps.length() < array.length()) {
            for (int i = mHotStamps.length(); i < array.length(); i++) {
                try {
                    mHotStamps.put(array.get(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        computeCount();

        notifyDataSetChanged();
    }

    private void computeCount() {
        mCount = 0;
        mHotLineCount = 0;

        if (mHotStamps != null && mHotStamps.length() > 0) {
            // This yields n/3 + 1 rows for n stamps. For example, n=4 gives 2 rows and n=3 also
            // gives 2, with every cell in the second row invisible.
            mHotLineCount = (mHotStamps.length() + ROW_COUNT) / ROW_COUNT;
            mCount += mHotLineCount;
        }
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    protected ViewHolder createViewHolder(int position, ViewGroup parent) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_stamp_ours_stamps, parent, false);
        return new OursStampViewHolder(v);
    }

    @Override
    protected void bindView(ViewHolder holder, int position) {
        OursStampViewHolder vh = (OursStampViewHolder) holder;

        int index = 0;
        if (position <= mHotLineCount) {
            for (int col = 0; col < ROW_COUNT; ++col) {
                index = position * ROW_COUNT + col;
                // Cells past the last stamp are set INVISIBLE rather than GONE, so the row keeps
                // its three-column spacing.
                if (mHotStamps != null && index < mHotStamps.length()) {
                    try {
                        bindViewWithJSONObject(vh, col, mHotStamps.getJSONObject(index), 0, index);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    vh.views[col].setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    private void bindViewWithJSONObject(OursStampViewHolder vh, int column, JSONObject object, int type, int index) {
        if (object != null) {
            vh.views[column].setVisibility(View.VISIBLE);
            // The tag records type and index so the click listener can find the stamp in the hot
            // array.
            vh.views[column].setTag(new OursStampHotTag(type, index));
            StampImageHelper.loadCollectionStamp(mContext, object, mManager, vh.stamps[column], true);
            vh.votes[column].setText(WordUtil.getVote(object.optInt("vote")));
            // The selected state reflects whether the manager has this stamp recorded as voted.
            vh.votes[column].setSelected(mManager.isStampVoted(object));
        }
    }

    /**
     * Every tag created in this adapter uses type 0.
     */
    public static class OursStampHotTag {
        public int type;
        public int position;

        public OursStampHotTag(int type, int position) {
            this.type = type;
            this.position = position;
        }
    }

    /**
     * As an inner class, the holder takes mStampClickListener at construction. Listeners set later
     * do not reach holders that already exist.
     */
    public class OursStampViewHolder extends ViewHolder {

        View[] views = new View[3];
        ImageView[] stamps = new ImageView[3];
        TextView[] votes = new TextView[3];

        public OursStampViewHolder(View v) {
            super(v);

            views[0] = v.findViewById(R.id.item_stamp_ours_0);
            views[0].setOnClickListener(mStampClickListener);
            stamps[0] = (ImageView) views[0].findViewById(R.id.item_stamp_img_0);
            votes[0] = (TextView) views[0].findViewById(R.id.item_stamp_vote_0);

            views[1] = v.findViewById(R.id.item_stamp_ours_1);
            views[1].setOnClickListener(mStampClickListener);
            stamps[1] = (ImageView) views[1].findViewById(R.id.item_stamp_img_1);
            votes[1] = (TextView) views[1].findViewById(R.id.item_stamp_vote_1);

            views[2] = v.findViewById(R.id.item_stamp_ours_2);
            views[2].setOnClickListener(mStampClickListener);
            stamps[2] = (ImageView) views[2].findViewById(R.id.item_stamp_img_2);
            votes[2] = (TextView) views[2].findViewById(R.id.item_stamp_vote_2);
        }
    }
}
