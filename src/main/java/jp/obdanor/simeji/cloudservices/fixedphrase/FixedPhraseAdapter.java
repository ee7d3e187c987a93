/*
 * Feeds a list view in which each row shows two phrases side by side, so the flat phrase list is
 * read in pairs. setList replaces the list and refreshes the view. getView fills both cells of a
 * row, hides a cell that falls past the end, and tags each cell with its flat index so the shared
 * click listener can find the phrase through getItem. The listener is handed to each cell only
 * when a row view is first built, so setListener must be called before any rows are created.
 */
package jp.obdanor.simeji.cloudservices.fixedphrase;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.List;

public class FixedPhraseAdapter extends BaseAdapter {
    private List<CloudFixedWord> mList;
    private Context mContext;

    /**
     * Click listener given to both cells of every row built after it is set; rows built earlier
     * keep the listener they already had.
     */
    View.OnClickListener mOnClickListener;

    public FixedPhraseAdapter(Context context) {
        mContext = context;
    }

    public void setList(List<CloudFixedWord> list) {
        mList = list;

        notifyDataSetChanged();
    }

    public void setListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    @Override
    public int getCount() {
        // Two phrases per row, rounded up: 5 phrases give (5 + 1) / 2 = 3 rows, and with no list
        // there are 0 rows.
        return mList == null ? 0 : (mList.size() + 1) / 2;
    }

    @Override
    public Object getItem(int position) {
        // Takes a flat phrase index, not a row position, because that is what the cell tags carry.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.layout_item_dictionary, null);
            holder = new ViewHolder(FixedPhraseAdapter.this, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // each row shows two phrases side by side
        for (int i = 0; i < 2; i++) {
            int index = position * 2 + i;
            if (index >= mList.size()) {
                // INVISIBLE rather than GONE keeps the empty second cell's space, so the last row
                // of an odd-length list lines up with the rows above it.
                holder.mDictionary[i].setVisibility(View.INVISIBLE);
            } else {
                holder.mDictionary[i].setVisibility(View.VISIBLE);
                CloudFixedWord word = mList.get(index);
                CharSequence text = "よみ：" + word.pron + "\n表示：" + word.word;

                holder.mDictionary[i].setText(text);
                // Flat index of the phrase, read back by the click listener to find which phrase
                // was tapped.
                holder.mDictionary[i].setTag(index);
            }
        }

        return convertView;
    }

    public static class ViewHolder {
        TextView mDictionary[];

        public ViewHolder(FixedPhraseAdapter adapter, View root) {
            mDictionary = new TextView[2];
            mDictionary[0] = (TextView) root.findViewById(R.id.item_dictionary_0);
            mDictionary[0].setOnClickListener(adapter.mOnClickListener);
            mDictionary[1] = (TextView) root.findViewById(R.id.item_dictionary_1);
            mDictionary[1].setOnClickListener(adapter.mOnClickListener);
        }

    }
}
