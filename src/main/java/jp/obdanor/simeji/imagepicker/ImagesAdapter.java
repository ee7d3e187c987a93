/*
 * Supplies square thumbnail ImageViews for a list of ImageItem entries, each as wide as a grid
 * column. Reused views come back through convertView, and AsyncBitmapLoader fills each view at
 * 96x96.
 */
package jp.obdanor.simeji.imagepicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.List;

class ImagesAdapter extends BaseAdapter {
    protected List<ImageItem> mImageList;
    protected Context mContext;

    /**
     * The pixel size of the onedip dimension, truncated to an int when the adapter is built.
     */
    protected int oneDip = 0;

    protected static final int IMAGE_THUMB_SIZE = 96;

    public ImagesAdapter(Context context, List<ImageItem> imageList) {
        mContext = context;
        mImageList = imageList;
        oneDip = (int) this.mContext.getResources().getDimension(R.dimen.onedip);
    }

    @Override
    public int getCount() {
        return mImageList.size();
    }

    @Override
    public Object getItem(int position) {
        return mImageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids shift whenever the list changes.
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageItem item = mImageList.get(position);
        String currentPath = item.path;

        ImageView img = (ImageView) convertView;
        // The parent must be a CustomGridView or this cast throws; the column width sets both
        // sides of the cell.
        int size = ((CustomGridView) parent).getColumnWidth();

        if (img == null) {
            img = new ImageView(mContext);
            img.setLayoutParams(new AbsListView.LayoutParams(size, size));
            // The tag is set only when a view is created and is not updated on reuse.
            img.setTag(currentPath);
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            img.setBackgroundColor(Color.parseColor("#FF1C1E24"));
        } else {
            String oldPath = (String) img.getTag();
            // A reused view whose tag is the very same String object is returned without loading
            // again.
            if (oldPath == currentPath) {
                return img;
            }
        }
        AsyncBitmapLoader.getInstance(mContext).loadBitmap(currentPath, item.imageId, item.lastModifiedTime, img, IMAGE_THUMB_SIZE, IMAGE_THUMB_SIZE);
        return img;
    }
}
