/*
 * Shows the user dictionary words as pages of 25 rows, keeping a page index and a list of words
 * checked for deletion. The list always reports 25 rows, and rows past the last word are hidden,
 * so a short final page looks shorter. Paging, deletion and refresh each ask the activity to
 * update its buttons afterwards.
 */
package jp.obdanor.simeji.newsetting.dictionary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.ArrayList;
import java.util.List;

import jp.co.cymera.openwnn.WnnWord;

class DictionaryListViewAdapter extends BaseAdapter {

    /**
     * Row count of every page; the activity's one-page test also uses 25.
     */
    static final private int PAGE_ITEM = 25;
    private int mIndex = 0;
    private LayoutInflater mInflater;

    private List<WnnWord> mList;

    final SettingDictionaryActivity activity;

    /**
     * Words checked on any page, kept while paging so checks persist as the user moves between
     * pages; WordCheckedChangeListener reads and writes it.
     */
    ArrayList<WnnWord> mDeleteList = new ArrayList<WnnWord>();

    public DictionaryListViewAdapter(SettingDictionaryActivity act, Context context) {
        activity = act;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mList = activity.getWords();
    }

    @Override
    public int getCount() {
        return PAGE_ITEM;
    }

    @Override
    public Object getItem(int position) {
        // Maps a row to the whole list: for example page 1, row 3 gives 1*25+3 = 28, and past the
        // end it returns null.
        int index = mIndex * PAGE_ITEM + position;
        return index < mList.size() ? mList.get(index) : null;
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ItemHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.dictionary_listview_item,
                    null);
            holder = new ItemHolder(this);
            holder.checkbox = (CheckBox) convertView
                    .findViewById(R.id.dictionary_item_checkbox);
            holder.stroke = (TextView) convertView
                    .findViewById(R.id.dictionary_item_stroke);
            holder.candidate = (TextView) convertView
                    .findViewById(R.id.dictionary_item_candidate);
            convertView.setTag(holder);
        } else {
            holder = ((ItemHolder) convertView.getTag());
        }

        if (mIndex * PAGE_ITEM + pos < mList.size()) {
            convertView.setVisibility(View.VISIBLE);
            WnnWord word = mList.get(mIndex * PAGE_ITEM + pos);
            holder.stroke.setText(word.stroke);
            // Listeners are rebuilt on every bind because a recycled row may now show a different
            // word.
            holder.stroke.setOnClickListener(new WordStrokeClickListener(this, word));

            holder.candidate.setText(word.candidate);
            holder.candidate.setOnClickListener(new WordCandidateClickListener(this, word));

            // The listener is attached before setChecked so that any change event applies to this
            // row's word, not to the word the recycled row showed before.
            holder.checkbox.setOnCheckedChangeListener(new WordCheckedChangeListener(this, word));
            holder.checkbox.setChecked(mDeleteList.contains(word));
        } else {
            convertView.setVisibility(View.GONE);
        }
        return convertView;
    }

    public void setIndex(int i) {
        this.mIndex = i;
        this.notifyDataSetChanged();
    }

    public void pageLeft() {
        if (mIndex > 0) {
            mIndex--;
            this.notifyDataSetChanged();
            activity.statusChange();
        }
    }

    public void pageRight() {
        // Moves forward only if the next page has a word: with 50 words, page 0 may go to page 1
        // (25 < 50), but page 1 stays (50 < 50 is false).
        if ((mIndex + 1) * PAGE_ITEM < mList.size()) {
            mIndex++;
            this.notifyDataSetChanged();
            activity.statusChange();
        }
    }

    public boolean isFirstPage() {
        return mIndex == 0;
    }

    public boolean isLastPage() {
        // True when this page holds the last word; an empty list counts as both the first and the
        // last page.
        return (mIndex + 1) * PAGE_ITEM >= mList.size();
    }

    public void refreshData() {
        mList = activity.getWords();
        notifyDataSetChanged();
    }

    public String getDicCount() {
        // Returns text such as "37/10000" for 37 words.
        return mList.size() + "/10000"; //all word of DIC
    }

    public String getIndex() {
        // Shows the page one-based, so index 0 reads "- 1 -".
        return "- " + (mIndex + 1) + " -"; //current page
    }

    public boolean isDeleteListEmpty() {
        return mDeleteList.isEmpty();
    }

    public ArrayList<WnnWord> getDeleteList() {
        return mDeleteList;
    }

    public void delWords() {
        for (int i = 0; i < mDeleteList.size(); i++) {
            WnnWord word = mDeleteList.get(i);
            if (word != null) {
                activity.mOperation.delWord(word);
            }
        }
        // The checked list is emptied before the refresh so that no deleted word stays checked.
        mDeleteList.clear();
        refreshData();
        activity.statusChange();
    }

}
