/*
 * Supplies the rows of a candidate list, each row holding up to four CandidateWordView cells.
 * Callers store each row's entries with addLineData, keyed by row index, and getView looks that
 * list up by position, hides all four cells, then fills and shows one cell per non-null entry. An
 * optional footer view is added as one extra last position with its own view type. Inflated rows
 * keep their cells in a ListItem tag, so the findViewById lookups happen only once per row view.
 */
package com.talrabex.android.input.simeji;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.ArrayList;
import java.util.HashMap;

import jp.obdanor.simeji.theme.ThemeManager;
import jp.co.cymera.openwnn.WnnWord;

public class CandidateListAdapter extends BaseAdapter {
    private Context mContext = null;
    /**
     * Cell ids inside one row layout; the array length caps cells per row at four, so entries past
     * index 3 are never shown.
     */
    private static final int[] IDS = {R.id.text1, R.id.text2, R.id.text3, R.id.text4};
    private ArrayList<ListData> mWnnWords = null;
    private ListItem mCurListItem = null;
    private View footerView = null;
    /**
     * Row index to that row's entries; getCount uses only the map size, so the keys are expected
     * to run from 0 to size minus one.
     */
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, ArrayList<ListData>> mHashMap = new HashMap<>();

    public CandidateListAdapter(Context context) {
        this.mContext = context;
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    public boolean hasFooterView() {
        return footerView != null;
    }

    @Override
    public int getViewTypeCount() {
        if (footerView != null) {
            return 2;
        } else {
            return super.getViewTypeCount();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (footerView != null) {
            // With a footer the last position gets type 1, e.g. 5 stored rows plus footer give a
            // count of 6 and position 5 returns the footer type.
            int i = position + 1;
            int totalCount = getCount();
            int footerViewType = 1;
            int normalViewType = 0;
            if (i == totalCount) {
                return footerViewType;
            }
            return normalViewType;
        }
        return super.getItemViewType(position);
    }

    public final static int AD_INDEX = 3;
    private View.OnClickListener mClickListener;

    /**
     * The listener is attached only when a row is inflated, so it must be set before the first
     * getView call to reach every cell.
     */
    public void setOnClickListener(View.OnClickListener l) {
        mClickListener = l;
    }

    public void addLineData(int position, ArrayList<ListData> listData) {
        // A second call with the same position replaces that row's entries rather than adding a
        // row.
        mHashMap.put(position, listData);
    }

    static class ListItem {
        ArrayList<CandidateWordView> mList = new ArrayList<>();
    }

    public static class ListData {
        public WnnWord word;
        public int width;
        public int height;
        /**
         * Copied into the cell's text view as its view id when the row is bound.
         */
        public int count;
    }

    @Override
    public int getCount() {
        int count = mHashMap.size();
        if (footerView != null) {
            count++;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (footerView != null && position + 1 == getCount()) {
            return footerView;
        } else {
            View view;
            if (convertView == null) {
                view = View.inflate(mContext, R.layout.list_item, null);
                mCurListItem = new ListItem();
                for (int id : IDS) {
                    CandidateWordView wordView = (CandidateWordView) view.findViewById(id);
                    wordView.setOnClickListener(mClickListener);
                    // The theme background is read only at inflation; recycled rows keep the
                    // background they were created with.
                    wordView.setBackgroundDrawable(ThemeManager.getInstance().getCurTheme().getCandidateWordItemBackground(mContext));
                    mCurListItem.mList.add(wordView);
                }
                view.setTag(mCurListItem);
            } else {
                view = convertView;
                mCurListItem = (ListItem) view.getTag();
            }

            mWnnWords = mHashMap.get(position);

            final int MAX_COUNT = IDS.length;
            int count = 0;
            for (int i = 0; i < MAX_COUNT; i++) {
                CandidateWordView wordView = mCurListItem.mList.get(i);
                // Every cell is hidden first so a recycled row does not keep words from its
                // earlier use, e.g. a row with two entries shows cells 0 and 1 and leaves 2 and 3
                // gone.
                wordView.setVisibility(View.GONE);
                TextView tv = wordView.getTextView();
                if (i < mWnnWords.size()) {
                    ListData listData = mWnnWords.get(i);
                    if (listData != null) {
                        count = listData.count;
                        tv.setId(count);
                        tv.setMinimumHeight(listData.height);
                        tv.setWidth(listData.width);
                        // A failure while setting the word is only printed; the cell is still made
                        // visible below.
                        try {
                            wordView.setWnnWord(listData.word, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        wordView.setVisibility(View.VISIBLE);
                    }
                }
            }
            return view;
        }
    }
}
