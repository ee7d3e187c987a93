/*
 * Shows bundled stamp images from the app's assets in a grid, four per list row. The constructor
 * turns the symbol list into a row count, and createViewHolder inflates a row of four image slots.
 * bindView maps each slot to the symbol at row * 4 + column. Tapping a stamp first copies its
 * asset into the external stamp directory through prepareGif, then posts an input-method event
 * that carries the symbol.
 */
package jp.obdanor.simeji.stamp.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talrabex.android.input.simeji.OpenWnnSimeji;
import com.talrabex.android.input.simeji.OpenWnnSimejiEvent;
import com.talrabex.android.input.simeji.symbol.gif.GifSymbol;
import com.talrabex.android.input.simeji.util.ExternalStrageUtil;
import com.squareup.picasso.Picasso;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.io.File;
import java.io.IOException;
import java.util.List;

import jp.obdanor.simeji.util.FileUtil;
import jp.obdanor.simeji.widget.AbstractHolderAdapter;

public class AssetsPngStampAdapter extends AbstractHolderAdapter<AssetsPngStampAdapter.PngViewHolder> {

    /**
     * Matches the four image slots each PngViewHolder holds in mStamps.
     */
    public static final int STAMP_COLUMN = 4;
    protected Context mContext;
    private int mLineCount;

    private List<GifSymbol> mData;

    /**
     * Read only when a PngViewHolder is built, so it must be set through setOnClickListener before
     * rows are created. bindView then replaces it on every visible slot.
     */
    View.OnClickListener mOnClickListener;

    public AssetsPngStampAdapter(Context context, List<GifSymbol> data) {

        mContext = context;
        mData = data;

        // number of rows, rounded up
        int count = mData != null ? mData.size() : 0;
        // Adding three before dividing by four rounds up: 9 symbols give 12 / 4 = 3 rows, 8 give
        // 11 / 4 = 2, and an empty or null list gives 0.
        count += 3;
        mLineCount = count / STAMP_COLUMN;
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
    protected void bindView(PngViewHolder holder, final int position) {
        int max = mData.size();
        for (int index = 0; index < STAMP_COLUMN; index++) {
            int i = position * STAMP_COLUMN + index;
            ImageView imageView = holder.mStamps[index];
            // Slots past the last symbol in the final row are hidden but keep their space. Their
            // image is cleared so a recycled row doesn't show an old stamp.
            if (i >= max) {
                imageView.setVisibility(View.INVISIBLE);
                imageView.setImageDrawable(null);
            } else {
                final GifSymbol symbol = mData.get(i);
                imageView.setVisibility(View.VISIBLE);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The copy is made on this thread before the event is posted.
                        prepareGif(symbol.path);
                        OpenWnnSimejiEvent event = new OpenWnnSimejiEvent(-268435322);
                        event.obj = symbol;
                        OpenWnnSimeji.getInstance().onEvent(event);
                    }
                });

                // Images load straight from the assets folder by URL, with no fade, so recycled
                // rows swap images at once.
                Picasso.with(mContext.getApplicationContext())
                        .load("file:///android_asset/" + symbol.path)
                        .noFade().into(imageView);
            }
        }
    }

    final String prepareGif(String path) {
        // The destination name is the asset path with every slash removed, so "stamps/a.gif"
        // becomes "stampsa.gif" directly inside the stamp directory.
        String spath = ExternalStrageUtil.createStampDir().getAbsolutePath() + "/" + path.replaceAll("\\/", "");
        File dest = new File(spath);
        // An existing file is reused as it is. A failed copy is only logged, and the path is still
        // returned.
        if (!dest.exists()) {
            try {
                FileUtil.write2SDFromInput(spath, mContext.getAssets().open(path));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return spath;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }

    public static class DownloadStamp {

        public int id;
        public int position;


        public DownloadStamp(int id, int position) {
            this.id = id;
            this.position = position;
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
