/*
 * Lays out the custom stamp array as rows of four image cells for a ListView. Cell 0 of row 0 is a
 * fixed "new" tile, so array element k appears in cell k+1, and cells past the end are made
 * invisible. An entry with a stamp_thumb URL loads through Picasso with the download mask shown.
 * Any other entry loads from the stamp directory joined with its "path". Each visible stamp cell's
 * tag holds its JSON entry, and the "new" tile and empty cells carry null.
 */
package jp.obdanor.simeji.stamp.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talrabex.android.input.simeji.util.ExternalStrageUtil;
import com.squareup.picasso.Picasso;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StampCustomPageAdapter extends BaseAdapter {
    public static final int GIF_COLUMN = 4;

    private Context mContext;

    private JSONArray mCustom;

    private int mLineCount;

    View.OnClickListener mOnClickListener;

    private boolean mNeedHot = false;

    public StampCustomPageAdapter(Context cxt, JSONArray custom, boolean needHot) {
        mContext = cxt;
        mCustom = custom;
        int count = mCustom != null ? mCustom.length() : 0;
        // The row count covers count + 1 cells, including the "new" tile, in rows of four. For
        // example, 7 entries need 8 cells, and 7/4+1 gives 2 rows. 8 entries need 9 cells, giving
        // 3 rows. 0 entries leave 1 row holding only the tile.
        mLineCount = count / GIF_COLUMN + 1;

        mNeedHot = needHot;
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder vh = null;
        if (view == null) {
            view = View.inflate(mContext, R.layout.layout_stamp_custom, null);
            vh = new ViewHolder(view);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }

        ImageView gif;

        for (int col = 0; col < GIF_COLUMN; col++) {
            int index = i * GIF_COLUMN + col;
            gif = vh.mGifs[col];
            // Rows are recycled, so every overlay and the progress view (stored as a keyed tag on
            // the image) is hidden first and then turned back on only where needed.
            vh.mDownloadIconView[col].setVisibility(View.GONE);
            vh.mHotView[col].setVisibility(View.GONE);
            ((View) gif.getTag(R.id.keyboard_default_main)).setVisibility(View.GONE);

            // The first cell of the first row is always the "new" tile, which reuses the hot mask
            // slot to show the more icon.
            if (index == 0) {
                gif.setVisibility(View.VISIBLE);
                gif.setTag(null);
                gif.setImageDrawable(null);
                gif.setImageResource(R.drawable.stamp_new);

                vh.mHotView[col].setVisibility(View.VISIBLE);
                ((ImageView) vh.mHotView[col]).setImageResource(R.drawable.stamp_more_icon);
            } else if (mCustom == null || index > mCustom.length()) {
                gif.setVisibility(View.INVISIBLE);
                gif.setTag(null);
                gif.setImageDrawable(null);
                gif.setBackgroundDrawable(null);
            } else {
                gif.setVisibility(View.VISIBLE);
                gif.setBackgroundDrawable(null);

                try {
                    JSONObject gifObj = mCustom.getJSONObject(index - 1);//别忘了减1
                    gif.setTag(gifObj);

                    String thumb = gifObj.optString("stamp_thumb");
                    if (!TextUtils.isEmpty(thumb)) {
                        // Cell 7 is data element 6, which is where StampCustomPage inserted the
                        // first hot stamp when it set mNeedHot.
                        if (mNeedHot && index == 7)
                            vh.mHotView[col].setVisibility(View.VISIBLE);
                        Picasso.with(mContext).load(gifObj.optString("stamp_thumb")).into(gif);
                        vh.mDownloadIconView[col].setVisibility(View.VISIBLE);
                    } else {
                        File path =
                                new File(ExternalStrageUtil.createStampDir().getAbsolutePath() + File.separator
                                        + gifObj.optString("path"));

                        // This loads from a local file under the stamp directory, built from the
                        // entry's relative "path".
                        Picasso.with(mContext)
                                .load(new File(ExternalStrageUtil.createStampDir().getAbsolutePath() + File.separator
                                        + gifObj.optString("path"))).into(gif);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return view;
    }

    /**
     * This must be called before the first getView, because each ViewHolder attaches the listener
     * once when it is created.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }

    /**
     * As an inner class, the holder reads the adapter's current listener at construction, so a
     * listener set later never reaches existing rows.
     */
    public class ViewHolder {

        ImageView[] mGifs;

        View[] mDownloadIconView;

        View[] mHotView;

        public ViewHolder(View v) {
            mGifs = new ImageView[GIF_COLUMN];
            mDownloadIconView = new View[GIF_COLUMN];
            mHotView = new View[GIF_COLUMN];

            mGifs[0] = (ImageView) v.findViewById(R.id.item_gif_0);
            mGifs[0].setOnClickListener(mOnClickListener);
            mGifs[1] = (ImageView) v.findViewById(R.id.item_gif_1);
            mGifs[1].setOnClickListener(mOnClickListener);
            mGifs[2] = (ImageView) v.findViewById(R.id.item_gif_2);
            mGifs[2].setOnClickListener(mOnClickListener);
            mGifs[3] = (ImageView) v.findViewById(R.id.item_gif_3);
            mGifs[3].setOnClickListener(mOnClickListener);

            mDownloadIconView[0] = v.findViewById(R.id.download_stamp_mask_0);
            mDownloadIconView[1] = v.findViewById(R.id.download_stamp_mask_1);
            mDownloadIconView[2] = v.findViewById(R.id.download_stamp_mask_2);
            mDownloadIconView[3] = v.findViewById(R.id.download_stamp_mask_3);

            mHotView[0] = v.findViewById(R.id.hot_stamp_mask_0);
            mHotView[1] = v.findViewById(R.id.hot_stamp_mask_1);
            mHotView[2] = v.findViewById(R.id.hot_stamp_mask_2);
            mHotView[3] = v.findViewById(R.id.hot_stamp_mask_3);

            // Each image view carries its progress view as a tag under a resource-id key, which
            // lets getView reach it through the image alone.
            mGifs[0].setTag(R.id.keyboard_default_main, v.findViewById(R.id.progress_0));
            mGifs[1].setTag(R.id.keyboard_default_main, v.findViewById(R.id.progress_1));
            mGifs[2].setTag(R.id.keyboard_default_main, v.findViewById(R.id.progress_2));
            mGifs[3].setTag(R.id.keyboard_default_main, v.findViewById(R.id.progress_3));
        }
    }
}
