/*
 * Shows a flat list of strings two per row, as a grid of two columns. The row count is half the
 * list size, rounded up, and each row fills its two text views from consecutive items. Each text
 * view is tagged with the index of the item it shows and shares the caller's click listener, so
 * the listener can read which item was tapped.
 */
package jp.obdanor.simeji.newsetting.dictionary;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.List;

public class DictionaryAdapter extends BaseAdapter {

    private List<String> mData;
    private Context mContext;
    View.OnClickListener mOnClickListener;

    public DictionaryAdapter(Context context, View.OnClickListener click) {
        mContext = context;
        mOnClickListener = click;
    }

    public void swapData(List<String> list) {
        // Keeps the list by reference and redraws. A null list gives zero rows.
        mData = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Rounds up so that an odd last item gets its own row: 5 items give (5+1)/2 = 3 rows.
        return mData == null ? 0 : (mData.size() + 1) / 2;
    }

    @Override
    public Object getItem(int position) {
        // Returns only the left item of the row.
        return mData.get(position * 2);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled row views keep their holder in the view tag, which avoids repeated findViewById
        // calls.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.layout_item_dictionary, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        int p;
        for (int i = 0; i < 2; i++) {
            p = position * 2 + i;
            // For 5 items, row 2 shows index 4 on the left and hides index 5. INVISIBLE rather
            // than GONE keeps the empty cell's space, so the left cell keeps its width.
            if (p >= mData.size()) {
                holder.mDictionary[i].setVisibility(View.INVISIBLE);
            } else {
                holder.mDictionary[i].setVisibility(View.VISIBLE);
                holder.mDictionary[i].setText(mData.get(p));
                // The Integer index stored here is what the shared click listener can read to find
                // the tapped item.
                holder.mDictionary[i].setTag(p);
            }
        }
        return convertView;
    }

    public class ViewHolder {

        /**
         * Index 0 is the left cell and index 1 is the right cell, matching the two offsets used in
         * getView.
         */
        TextView[] mDictionary = new TextView[2];

        public ViewHolder(View convertView) {
            mDictionary[0] = (TextView) convertView.findViewById(R.id.item_dictionary_0);
            mDictionary[0].setOnClickListener(mOnClickListener);
            mDictionary[1] = (TextView) convertView.findViewById(R.id.item_dictionary_1);
            mDictionary[1].setOnClickListener(mOnClickListener);
        }
    }

}
