/*
 * Shows the stamps of one downloaded stamp set in rows of four, driven by a JSON description whose
 * "stamp_count", "id" and "format" fields decide how many slots are filled and which files they
 * show. The constructor derives the row count, and createViewHolder builds a row of four image
 * slots carrying the shared click listener. bindView tags each filled slot with a DownloadStamp
 * and hands the image load to StampImageHelper. GifStampAdapter builds on bindView and mData.
 */
package jp.obdanor.simeji.stamp.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.stamp.data.StampDataManager;
import jp.obdanor.simeji.stamp.data.StampImageHelper;
import jp.obdanor.simeji.widget.AbstractHolderAdapter;

import org.json.JSONObject;

/**
 * Shows the stamps of one stamp set, <STAMP_COLUMN> stamps per row item.
 */
public class PngStampAdapter extends AbstractHolderAdapter<PngStampAdapter.PngViewHolder> {

    public static final int STAMP_COLUMN = 4;
    protected Context mContext;
    private int mLineCount;

    protected JSONObject mData;
    private StampDataManager mManager;

    /**
     * Copied into each holder when it is constructed, so setOnClickListener has to be called
     * before the list creates its first row.
     */
    View.OnClickListener mOnClickListener;

    public PngStampAdapter(Context context, JSONObject data, StampDataManager manager) {

        mContext = context;
        mData = data;

        // number of rows, rounded up
        int count = mData != null ? mData.optInt("stamp_count", 0) : 0;
        // Rounds up to whole rows: 9 stamps give (9 + 3) / 4 = 3 rows, and a missing count or null
        // data gives 0.
        count += 3;
        mLineCount = count / STAMP_COLUMN;
        mManager = manager;
    }

    @Override
    public int getCount() {
        return mLineCount;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    protected PngViewHolder createViewHolder(int position, ViewGroup parent) {
        View view = View.inflate(mContext, R.layout.layout_gif, null);
        return new PngViewHolder(view);
    }

    @Override
    protected void bindView(final PngViewHolder holder, final int position) {
        int max = mData.optInt("stamp_count", 0);
        int id = mData.optInt("id");
        String format = mData.optString("format");
        for (int index = 0; index < STAMP_COLUMN; index++) {
            // The slot at row position and column index shows stamp number position * 4 + index,
            // counting from 0, so row 2, column 1 is stamp 9.
            int i = position * STAMP_COLUMN + index;
            ImageView imageView = holder.mStamps[index];
            if (i >= max) {
                imageView.setVisibility(View.INVISIBLE);
                // Cleared so a recycled row does not keep showing a stamp from an earlier
                // position.
                imageView.setImageDrawable(null);
            } else {
                imageView.setVisibility(View.VISIBLE);
                // The tag lets a click listener, which only receives the view, tell which stamp of
                // which set was tapped.
                imageView.setTag(new DownloadStamp(id, i, format));
                // Stamp numbers passed to the helper start at 1, hence i + 1.
                StampImageHelper.loadStampAtPosition(mContext, mManager, mData, i + 1, holder.mStamps[index]);
            }
        }
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }

    /**
     * Identifies a stamp by set id, 0-based position and file format.
     */
    public static class DownloadStamp {

        public int id;
        public int position;
        public String format;


        public DownloadStamp(int id, int position, String format) {
            this.id = id;
            this.position = position;
            this.format = format;
        }
    }

    public class PngViewHolder extends AbstractHolderAdapter.ViewHolder {

        public ImageView[] mStamps = new ImageView[4];

        public PngViewHolder(View view) {
            super(view);
            mStamps[0] = (ImageView) view.findViewById(R.id.item_gif_0);
            mStamps[0].setOnClickListener(mOnClickListener);
            mStamps[1] = (ImageView) view.findViewById(R.id.item_gif_1);
            mStamps[1].setOnClickListener(mOnClickListener);
            mStamps[2] = (ImageView) view.findViewById(R.id.item_gif_2);
            mStamps[2].setOnClickListener(mOnClickListener);
            mStamps[3] = (ImageView) view.findViewById(R.id.item_gif_3);
            mStamps[3].setOnClickListener(mOnClickListener);
        }

    }
}
