/*
 * Lays out symbol words in rows of 2 cells in portrait or 3 in landscape, with the column count
 * fixed when the adapter is created. When a Callback is supplied, one extra cell after the last
 * word holds an add button whose clicks go to the callback. A single ImageView is shared for that
 * button and moved into whichever row shows it. Holder.reset detaches it whenever a recycled row
 * is rebound.
 */
package com.talrabex.android.input.simeji.symbol;

import android.content.Context;
import android.content.res.Configuration;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.List;

import jp.obdanor.simeji.theme.ThemeManager;

public class FixedPhraseWordAdapter extends BaseAdapter {
    private int itemCount;
    private List<SymbolWord> mWords;
    private Context mContext;
    private View.OnClickListener mOnClickListener;
    /**
     * One instance is created lazily and reused across rows, so it must be detached from its old
     * parent before each insert.
     */
    ImageView mFixedPhraseAddButton;
    Callback mCallback;

    public interface Callback {
        void onButtonClicked();
    }

    public FixedPhraseWordAdapter(Context context, List<SymbolWord> words, View.OnClickListener listener, Callback callback) {
        this.mContext = context;
        this.mWords = words;
        // Computed only here, so a change of orientation needs a new adapter to change the column
        // count.
        itemCount = isLand() ? 3 : 2;
        this.mOnClickListener = listener;
        mCallback = callback;
    }

    @Override
    public int getCount() {
        if (mCallback != null) {
            // one extra cell for the add button
            return mWords.size() == 0 ? 0 : ((mWords.size() + 1) / itemCount + ((mWords.size() + 1) % itemCount > 0?1:0));
        }
        // Without the button, 5 words in landscape give 5/3 = 1 plus 1 for the remainder, which is
        // 2 rows.
        return mWords.size() / itemCount + (mWords.size() % itemCount > 0 ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        View view = null;
        Holder holder = null;
        if (convertView == null) {
            view = View.inflate(mContext, R.layout.conpane_aa_items, null);
            holder = new Holder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (Holder) view.getTag();
            // Recycled rows are cleared first so the shared button and old tags or listeners
            // cannot leak into the new position.
            holder.reset();
        }
        for (int i = 0; i < itemCount; i++) {
            TextView textView = null;
            switch (i) {
                case 0:
                    textView = holder.aa1;
                    break;
                case 1:
                    textView = holder.aa2;
                    break;
                case 2:
                    textView = holder.aa3;
                    break;
                default:
                    textView = holder.aa1;
                    break;
            }

            // Maps a row and column to a list index. For example, row 1 in landscape at column 2
            // gives 1*3+2 = 5.
            final int index = position * itemCount + i;
            if (index < mWords.size()) {
                SymbolWord word = mWords.get(index);
                textView.setVisibility(View.VISIBLE);
                textView.setText(word.candidate);
                textView.setTextColor(ThemeManager.getInstance().getCurTheme()
                        .getSymbolContentTextColor(mContext));
                textView.setTextSize(12);
                // The word is the tag so the shared click listener can tell which symbol was
                // tapped.
                textView.setTag(word);
                textView.setOnClickListener(mOnClickListener);
            } else if (mCallback != null && index == mWords.size()) {
                // 4dp converted to pixels, used for both the vertical padding and the side
                // margins.
                int px = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, view.getResources().getDisplayMetrics());
                if (mFixedPhraseAddButton == null) {
                    mFixedPhraseAddButton = new ImageView(mContext);
                    mFixedPhraseAddButton.setImageResource(R.drawable.symbol_content_empty_button_plus1);
                    mFixedPhraseAddButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mCallback != null) {
                                mCallback.onButtonClicked();
                            }
                        }
                    });
                    mFixedPhraseAddButton.setPadding(0, px, 0, px);
                    mFixedPhraseAddButton.setScaleType(ImageView.ScaleType.CENTER);
                } else {
                    // Detaching first is needed because a view that already has a parent cannot be
                    // added to another.
                    ViewParent parent = mFixedPhraseAddButton.getParent();
                    if (parent instanceof ViewGroup) {
                        ViewGroup group = (ViewGroup) parent;
                        group.removeView(mFixedPhraseAddButton);
                    }
                }
                int hPx = px;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                params.leftMargin = hPx;
                params.rightMargin = hPx;
                LinearLayout linearLayout = (LinearLayout)view;
                // The button takes the cell's child position with equal weight, and the text view
                // it replaces is set to GONE so the row width is not split twice.
                linearLayout.addView(mFixedPhraseAddButton, i, params);
                textView.setVisibility(View.GONE);
            } else {
                // Trailing empty cells are INVISIBLE, not GONE, so they keep their width and the
                // filled cells stay aligned with full rows.
                textView.setVisibility(View.INVISIBLE);
            }
        }
        return view;
    }

    private boolean isLand() {
        Configuration configuration = mContext.getResources().getConfiguration();
        return configuration != null && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    class Holder {
        private View mView;
        public TextView aa1;
        public TextView aa2;
        public TextView aa3;

        public Holder(View v) {
            mView = v;
            aa1 = (TextView) v.findViewById(R.id.aa_item1);
            aa2 = (TextView) v.findViewById(R.id.aa_item2);
            aa3 = (TextView) v.findViewById(R.id.aa_item3);
        }

        public void reset() {
            // Removes the shared button only if this row's root currently holds it, because
            // removeView ignores a child the root does not have.
            if (mFixedPhraseAddButton != null && mView instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) mView;
                group.removeView(mFixedPhraseAddButton);
            }
            aa1.setOnClickListener(null);
            aa1.setText(null);
            aa1.setTag(null);
            aa2.setOnClickListener(null);
            aa2.setText(null);
            aa2.setTag(null);
            aa3.setOnClickListener(null);
            aa3.setText(null);
            aa3.setTag(null);
        }
    }
}
