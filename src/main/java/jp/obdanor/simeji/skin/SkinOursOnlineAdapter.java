/*
 * Lays out online custom skins two per list row, with the first slot of the first row kept for an
 * image-picker entry, so data item k sits in slot k+1. Pages of skin JSON objects arrive through
 * setDataAtPage, which starts over on page 0, appends any other page and then refreshes the list.
 * For each row, bindView maps its two slots to data indices and tags each container with its
 * index, or null for the picker, so the shared click listener can tell them apart. Previews load
 * through Picasso at a size that the first view holder measures once and caches in the adapter.
 */
package jp.obdanor.simeji.skin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.skin.data.SkinOursDataProvider;
import jp.obdanor.simeji.util.WordUtil;
import jp.obdanor.simeji.widget.AbstractHolderAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SkinOursOnlineAdapter extends AbstractHolderAdapter<SkinOursOnlineAdapter.SkinOursOnlineViewHolder> {
    /**
     * Number of slots per row, used by both getCount and bindView; the holder arrays are fixed at
     * two entries, so this value has to stay 2.
     */
    private static final int ROW_COUNT = 2;
    Context mContext;
    View.OnClickListener mOnClickListener;
    private SkinOursDataProvider mProvider;
    /**
     * -1 means not yet measured; the first holder created fills both values, and every later
     * Picasso load resizes to them.
     */
    int mPreviewWidth = -1;
    int mPreviewHeight = -1;
    /* 数据 */
    private JSONArray mData;

    public SkinOursOnlineAdapter(Context context, SkinOursDataProvider provider) {
        mContext = context;
        mProvider = provider;
    }

    /**
     * Page 0 replaces the list with a fresh array and any other page appends to it, so page 0 must
     * arrive first. Elements that fail to read are logged and skipped, and a null array only
     * refreshes the list.
     */
    public void setDataAtPage(JSONArray array, int page) {
        if (page == 0)
            mData = new JSONArray();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    mData.put(array.get(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
        notifyDataSetChanged();
    }

    public JSONArray getData() {
        return mData;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }

    @Override
    public int getCount() {
        int size = mData != null ? (mData.length()) : 0;
        // one extra slot for the image picker, rounded up to full rows
        size = size + ROW_COUNT;
        // Integer division gives ceil((n+1)/2). For example, 3 skins give (3+2)/2 = 2 rows holding
        // the picker and 3 skins, 4 skins give 3 rows, and an empty or null list still gives one
        // row with the picker alone.
        return size / ROW_COUNT;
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
    protected SkinOursOnlineViewHolder createViewHolder(int position, ViewGroup parent) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_skin_ours, parent, false);
        return new SkinOursOnlineViewHolder(this, itemView);
    }

    @Override
    protected void bindView(SkinOursOnlineViewHolder holder, int position) {
        for (int i = 0; i < ROW_COUNT; i++) {
            // Slots are shifted by one for the picker: row 0 maps to indices -1 and 0, row 1 maps
            // to 1 and 2, and row 2 maps to 3 and 4.
            int index = position * ROW_COUNT + i - 1;
            if (index == -1) {
                holder.mContainer[i].setVisibility(View.VISIBLE);
                // A null tag marks the picker, and the click listener treats only Integer tags as
                // skins.
                holder.mContainer[i].setTag(null);
                // A recycled view may still have a preview load pending from an earlier skin;
                // cancelling it stops that image from replacing the picker icon.
                Picasso.with(mContext).cancelRequest(holder.mPreviews[i]);
                holder.mPreviews[i].setImageResource(R.drawable.skin_picker);
                holder.mTitles[i].setText("选择图片");
                holder.mVotes[i].setVisibility(View.GONE);
            } else if (mData != null && index < mData.length()) {
                try {
                    JSONObject object = mData.getJSONObject(index);
                    holder.mContainer[i].setVisibility(View.VISIBLE);
                    holder.mContainer[i].setTag(index);
                    holder.mTitles[i].setText(object.optString("title"));
                    holder.mVotes[i].setText(WordUtil.getVote(object.optInt("vote")));
                    holder.mVotes[i].setVisibility(View.VISIBLE);
                    // The selected state shows whether the provider records this skin as already
                    // voted.
                    holder.mVotes[i].setSelected(mProvider.isSkinVoted(object));

                    // The target size comes from the measurement cached by the first holder
                    // created.
                    Picasso.with(mContext).load(object.optString("skin")).resize(mPreviewWidth, mPreviewHeight).centerCrop().into(holder.mPreviews[i]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Slots past the end of the data become INVISIBLE rather than GONE, so a
                // half-filled last row keeps its layout.
                holder.mContainer[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Holds the two slot views of one row. The click listener is copied from the adapter when the
     * holder is built, so setOnClickListener must be called before any row is created, or those
     * rows keep the older value.
     */
    public static class SkinOursOnlineViewHolder extends AbstractHolderAdapter.ViewHolder {
        View[] mContainer = new View[2];
        ImageView[] mPreviews;
        TextView[] mTitles;
        TextView[] mVotes;


        public SkinOursOnlineViewHolder(SkinOursOnlineAdapter adapter, View itemView) {
            super(itemView);

            mContainer[0] = itemView.findViewById(R.id.item_skin_ours_online_0);
            mContainer[0].setOnClickListener(adapter.mOnClickListener);
            mContainer[1] = itemView.findViewById(R.id.item_skin_ours_online_1);
            mContainer[1].setOnClickListener(adapter.mOnClickListener);

            mPreviews = new ImageView[2];
            mPreviews[0] = (ImageView) itemView.findViewById(R.id.item_skin_ours_online_preview_0);
            mPreviews[1] = (ImageView) itemView.findViewById(R.id.item_skin_ours_online_preview_1);

            mTitles = new TextView[2];
            mTitles[0] = (TextView) itemView.findViewById(R.id.item_skin_ours_online_title_0);
            mTitles[1] = (TextView) itemView.findViewById(R.id.item_skin_ours_online_title_1);

            mVotes = new TextView[2];
            mVotes[0] = (TextView) itemView.findViewById(R.id.item_skin_ours_online_vote_0);
            mVotes[1] = (TextView) itemView.findViewById(R.id.item_skin_ours_online_vote_1);

            if (adapter.mPreviewWidth == -1 || adapter.mPreviewHeight == -1) {
                // Measures the whole row at the display width to learn the preview size one time;
                // all holders share the result through the adapter fields.
                itemView.measure(View.MeasureSpec.makeMeasureSpec(adapter.mContext.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.AT_MOST));
                adapter.mPreviewWidth = mPreviews[0].getMeasuredWidth();
                adapter.mPreviewHeight = mPreviews[0].getMeasuredHeight();
            }
        }
    }
}
