/*
 * Feeds a list view of OCR pictures, loaded by file name from the OCR directory with Picasso. It
 * keeps a single AddItem placeholder in front of them outside select mode. ocrItemList mixes
 * OcrItem entries with that placeholder, and mSelectArray holds one selected flag per list
 * position. Entering select mode removes the placeholder, so positions map only to pictures.
 * Leaving it clears all flags and puts the placeholder back at index 0.
 */
package jp.obdanor.simeji.cloudservices.ocr;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talrabex.android.input.simeji.util.ExternalStrageUtil;
import com.squareup.picasso.Picasso;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.obdanor.simeji.util.DensityUtil;

public class OcrAllItemAdapter extends BaseAdapter {
    /**
     * Typed as Object because it holds both OcrItem entries and the AddItem placeholder.
     */
    private List<Object> ocrItemList = new ArrayList<Object>();
    private boolean mSelectMode = false;
    /**
     * Indexed by list position; stays null until setOcrList or setSelectMode(true) creates it.
     */
    private boolean[] mSelectArray;
    private Context mContext;
    /**
     * AddItem does not override equals, so contains and remove match this exact instance.
     */
    private AddItem addItem = new AddItem();
    private View.OnClickListener mClickListener;
    private View.OnLongClickListener mLongClickListener;
    public OcrAllItemAdapter(Context context) {
        mContext = context;
    }

    /**
     * Neither adds the placeholder nor creates mSelectArray, so setSelectItem calls do nothing
     * until setOcrList or select mode.
     */
    public OcrAllItemAdapter(Context context, List<OcrItem> list) {
        mContext = context;
        ocrItemList.clear();
        ocrItemList.addAll(list);
    }

    public void setOcrList(List<OcrItem> list) {
        ocrItemList.clear();
        ocrItemList.addAll(list);
        addAddItem();

        // Sized after the placeholder is added: for 3 pictures the list holds 4 entries and the
        // array gets 4 flags.
        mSelectArray = new boolean[ocrItemList.size()];
        Arrays.fill(mSelectArray, false);
    }

    public void addAddItem() {
        // The contains check keeps a single placeholder however often this is called.
        if (ocrItemList != null && !ocrItemList.contains(addItem)) {
            ocrItemList.add(0, addItem);
        }
    }
    public void reMoveAddItem() {
        if (addItem != null && ocrItemList != null && ocrItemList.contains(addItem)) {
            ocrItemList.remove(addItem);
        }
    }

    public void setClickListener(View.OnClickListener listener) {
        mClickListener = listener;
    }

    public void setLongClickListener(View.OnLongClickListener listener) {
        mLongClickListener = listener;
    }

    public boolean isSelectMode() {
        return mSelectMode;
    }

    public void setSelectMode(boolean selectMode) {
        mSelectMode = selectMode;
        if (mSelectMode) {
            // An existing array is reused with its flags as they were; one is created only when
            // none exists.
            if (mSelectArray == null) {
                mSelectArray = new boolean[ocrItemList.size()];
                Arrays.fill(mSelectArray, false);
            }
            // Removing the placeholder shifts every picture down one index.
            reMoveAddItem();
        } else {
            clearAllItem();
            addAddItem();
        }
    }

    public boolean isAddMode() {
        // True only when the placeholder is the sole entry, meaning there are no pictures.
        if (ocrItemList.size() == 1 && ocrItemList.contains(addItem)) {
            return true;
        }
        return false;
    }

    public void clearAllItem () {
        if (mSelectArray != null) {
            Arrays.fill(mSelectArray, false);
        }
    }

    public void selectAllItem () {
        // setSelectMode guarantees mSelectArray is non-null before the fill.
        setSelectMode(true);
        Arrays.fill(mSelectArray, true);
    }

    public void setSelectItem(OcrItem item, boolean select) {
        // indexOf gives -1 for an item not in the list, which the range check below rejects.
        int position = ocrItemList.indexOf(item);
        setSelectItem(position, select);
    }

    public void setSelectItem(int position, boolean select) {
        if (mSelectArray == null) {
            return;
        }

        if (position < 0 || position >= mSelectArray.length) {
            return;
        }

        mSelectArray[position] = select;
    }

    public void setSelectItem(int position) {
        if (mSelectArray == null) {
            return;
        }

        if (position < 0 || position >= mSelectArray.length) {
            return;
        }

        // Toggles the flag, unlike the overload above, which sets it to a given value.
        mSelectArray[position] = !mSelectArray[position];
    }

    public void removeSelectList(List<OcrItem> list) {
        // Flags are rebuilt all false and sized to the remaining entries, so earlier selections do
        // not carry over.
        ocrItemList.removeAll(list);
        mSelectArray = new boolean[ocrItemList.size()];
        Arrays.fill(mSelectArray, false);
    }

    public List<OcrItem> getSelectList() {
        List<OcrItem> selectList = new ArrayList<OcrItem>();
        if (mSelectArray == null) {
            return selectList;
        }
        // The loop stops at the shorter of the flag array and the list. The instanceof check skips
        // the placeholder even if its flag is set.
        for (int i = 0; i < mSelectArray.length && i < ocrItemList.size(); i++) {
            if (mSelectArray[i]) {
                Object object = ocrItemList.get(i);

                if (object instanceof OcrItem) {
                    OcrItem item = (OcrItem)object;
                    if (null != item) {
                        selectList.add(item);
                    }
                }
            }
        }

        return selectList;
    }

    @Override
    public int getCount() {
        return ocrItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return ocrItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ocr_list_item, null);
            holder.preview = (ImageView) convertView.findViewById(R.id.preview);
            holder.selectview = convertView.findViewById(R.id.selectview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Object object = ocrItemList.get(position);

        if (object instanceof OcrItem) {
            OcrItem item = (OcrItem)object;
            // Pictures are read from the OCR directory by name and shown as a square thumbnail of
            // DensityUtil.dp2px(100), center-cropped.
            String pictureName = ExternalStrageUtil.createOcrDir() + File.separator + item.name;
            int dp100 = DensityUtil.dp2px(mContext, 100.0F);
            Picasso.with(mContext.getApplicationContext())
            .load(new File(pictureName))
            .resize(dp100, dp100)
            .centerCrop()
            .into(holder.preview);

            if (mSelectMode) {
                holder.selectview.setVisibility(View.VISIBLE);
                // With no flag array, every picture is shown unselected.
                boolean select = mSelectArray == null ? false : mSelectArray[position];
                holder.selectview.setSelected(select);
            } else {
                holder.selectview.setVisibility(View.INVISIBLE);
            }
        } else if (object instanceof AddItem) {
            holder.selectview.setVisibility(View.INVISIBLE);
            // A recycled row may still have a pending Picasso load; cancelling it stops that load
            // from replacing the add icon later.
            Picasso.with(mContext.getApplicationContext()).cancelRequest(holder.preview);
            holder.preview.setImageResource(R.drawable.stamp_new);
        }

        // Every row, the placeholder included, shares the same listeners.
        convertView.setOnClickListener(mClickListener);
        convertView.setOnLongClickListener(mLongClickListener);
        // Storing the position in the holder, which sits in the view tag, lets the shared
        // listeners find which row was touched.
        holder.position = position;
        return convertView;
    }

    /**
     * Marker type with no fields; its single instance in the adapter stands for the add-picture
     * row.
     */
    public static class AddItem {
    }

    /**
     * Kept in the row view's tag so recycled rows skip findViewById.
     */
    public static class ViewHolder {
       public ImageView preview;
       public int position;
       public View selectview;
    }
}
