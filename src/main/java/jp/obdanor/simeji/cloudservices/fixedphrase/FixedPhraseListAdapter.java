/*
 * Shows a list of phrases, one per row, each with a lock icon that may be shown, styled by the
 * phrase's type. Type 0 rows are clickable, use the category color and hide the lock. Type 1 rows
 * are not clickable, use the word color, and show the lock unless the user has paid. Each row view
 * keeps a ViewHolder as its tag whose fixedword points at the bound phrase, and one click listener
 * is set on every row, so that listener can find the tapped phrase through the view's tag.
 */
package jp.obdanor.simeji.cloudservices.fixedphrase;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.ArrayList;
import java.util.List;

import jp.obdanor.simeji.cloudservices.UserInfoHelper;

public class FixedPhraseListAdapter extends BaseAdapter {
    /**
     * Replaced by the list given to the constructor, which the adapter uses directly; getCount
     * needs that list to be non-null.
     */
    List<CloudFixedWord> mList = new ArrayList<CloudFixedWord>();

    boolean mIsPayed;
    Context mContext;
    View.OnClickListener mOnClickWord;

    public FixedPhraseListAdapter(Context context, List<CloudFixedWord> list) {
        mList = list;
        mContext = context;
        // Paid status is read only once, here; a later change shows up only in a newly created
        // adapter.
        mIsPayed = UserInfoHelper.isPayed(context);
    }

    public void setOnClickWord(View.OnClickListener onClickWord) {
        mOnClickWord = onClickWord;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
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
            convertView = createView(mContext);

            holder = new ViewHolder(FixedPhraseListAdapter.this);
            holder.word = (TextView) convertView.findViewById(R.id.word);
            holder.lock = (ImageView) convertView.findViewById(R.id.lock);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CloudFixedWord word = mList.get(position);
        if (word.type == 0) {
            holder.lock.setVisibility(View.GONE);
            holder.word.setClickable(true);
            holder.word.setTextColor(mContext.getResources().getColor(R.color.cloudservices_fixed_phrase_category));
        } else if (word.type == 1) {
            holder.word.setClickable(false);
            if (mIsPayed) {
                holder.lock.setVisibility(View.GONE);
            } else {
                holder.lock.setVisibility(View.VISIBLE);
            }
            holder.word.setTextColor(mContext.getResources().getColor(R.color.cloudservices_fixed_phrase_word));
        }

        // Rebound on every call, since recycled views move between phrases.
        holder.fixedword = word;
        holder.word.setText(word.word);
        // Applied again on every bind, so a listener passed to setOnClickWord after rows exist
        // reaches them on their next bind.
        convertView.setOnClickListener(mOnClickWord);
        return convertView;
    }

    private View createView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return inflater.inflate(R.layout.cloudservice_fixed_phrase_word_item, null);
    }

    public interface OnClickWord {
        void onClick(CloudFixedWord word);
    }

    public static class ViewHolder {
        TextView word;
        ImageView lock;
        public CloudFixedWord fixedword;

        public ViewHolder(FixedPhraseListAdapter adapter) {
        }
    }
}
