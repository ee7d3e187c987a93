/*
 * Lays a flat list of symbol words out as rows for a list view. computeSymbolLine measures each
 * word with a shared template view and turns its width into a count of equal cells. It then packs
 * the words greedily into SymbolLine rows of lineCount cells. getView binds one row to the five
 * SymbolWordView slots of an inflated row layout, weights each shown word by its cell count and
 * hides the rest. notifyDataSetChanged rebuilds the rows from the same word list, so changes to
 * that list appear only after that call.
 */
package com.talrabex.android.input.simeji.symbol;

import android.content.Context;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.ArrayList;
import java.util.List;

import jp.obdanor.simeji.theme.ThemeManager;

public class SymbolListAdapter extends BaseAdapter {
    /**
     * Cells per row, set by the constructor and read by SymbolLine.full. getView loops up to this
     * value, so it must not exceed the five slots in ViewHolder.
     */
    public int lineCount = 5;
    /**
     * A static field, so every adapter shares one template view, and it is only used to measure
     * word widths.
     */
    private static SymbolWordView mTemplateWordView;
    private Context mContext;
    private int mMaxWidth;
    private View.OnClickListener mOnClickListener;

    private int mSymbolType = -1;

    private List<SymbolWord> mWords;
    private List<SymbolLine> mSymbolLines;
    private boolean mFullLine;

    public SymbolListAdapter(Context context, List<SymbolWord> words, int maxWidth, View.OnClickListener onClickListener, boolean fullLine) {
        this(context, words, maxWidth, onClickListener, fullLine, -1);
    }

    public SymbolListAdapter(Context context, List<SymbolWord> words, int maxWidth, View.OnClickListener onClickListener, boolean fullLine, int symbolType) {
        mSymbolType = symbolType;
        // Symbol type 2 gets five cells per row; every other type, including the default -1, gets
        // four.
        if (mSymbolType == 2) {
            lineCount = 5;
        } else {
            lineCount = 4;
        }
        mContext = context;
        // A null list is replaced by an empty one, which yields no rows and a count of 0.
        if (words == null) {
            words = new ArrayList<SymbolWord>();
        }
        this.mWords = words;
        this.mFullLine = fullLine;
        this.mOnClickListener = onClickListener;
        // The template view must exist before computeSymbolLine, because the measuring is done
        // through it.
        if (mTemplateWordView == null) {
            mTemplateWordView = SymbolWordView.getTemplateView(context);
        }
        this.mMaxWidth = maxWidth;
        computeSymbolLine(maxWidth);
    }

    private void computeSymbolLine(int maxWidth) {
        int lineItemNum = lineCount;
        // Integer division gives the cell width; for example a maxWidth of 1000 with 4 cells gives
        // cells of 250.
        int itemWidth = maxWidth / lineItemNum;
        mSymbolLines = new ArrayList<SymbolLine>();
        SymbolLine symbolLine = null;
        int avaliedItem = 0;
        for (int i = 0; i < mWords.size(); i++) {
            if (symbolLine == null) {
                symbolLine = new SymbolLine(this);
                avaliedItem = lineItemNum;
            }
            SymbolWord word = mWords.get(i);
            int wordWidth = mTemplateWordView.computeWordWidth(word);
            // Adds one cell before dividing, so every word spans at least one cell. With 250-pixel
            // cells, a width of 300 gives 550/250 = 2, a width of exactly 250 also gives 2, and a
            // width of 0 gives 1.
            int wordItemNum = (wordWidth + itemWidth) / itemWidth;
            // Capping the span at a full row means an extra-wide word still fits on an empty row,
            // so the retry below always ends.
            wordItemNum = Math.min(wordItemNum, lineItemNum);
            if (wordItemNum <= avaliedItem) {
                symbolLine.addWord(word, wordItemNum);
                avaliedItem -= wordItemNum;
            } else {
                // When the word does not fit, the current row is closed (and stretched if
                // mFullLine is set), and i-- retries the same word on a new row.
                if (mFullLine) {
                    symbolLine.full();
                }
                mSymbolLines.add(symbolLine);
                symbolLine = null;
                i--;
            }
        }
        // The last open row is added only if it holds words, so an empty word list produces no
        // rows at all.
        if (symbolLine != null && !symbolLine.isEmpty()) {
            if (mFullLine) {
                symbolLine.full();
            }
            mSymbolLines.add(symbolLine);
            symbolLine = null;
        }
    }

    @Override
    public int getCount() {
        return mSymbolLines.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are reached only through getView, so getItem returns null and getItemId returns 0
        // for every position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.symbol_list_item, null);

            holder = new ViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A reused row keeps the listeners and tags of its last binding, so they are cleared
            // before the new row is bound.
            holder.reset();
        }

        SymbolLine line = mSymbolLines.get(position);
        for (int i = 0; i < lineCount; i++) {
            SymbolWordView textView = holder.texts[i];
            Pair<SymbolWord, Integer> wordInfo = line.getWordInfo(i);
            if (wordInfo != null) {
                textView.setVisibility(View.VISIBLE);
                textView.setTag(wordInfo.first);
                textView.setOnClickListener(mOnClickListener);

                // A width of 0 combined with a weight equal to the cell count lets LinearLayout
                // share out the row width. For example, spans of 1 and 3 take a quarter and three
                // quarters of the row.
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, mContext.getResources().getDimensionPixelOffset(R.dimen.symbol_list_item_height),
                        wordInfo.second);
                textView.setLayoutParams(param);

                // If setSymbolWord throws, the stack trace is printed and the cell still gets its
                // colour and text size.
                try {
                    textView.setSymbolWord(wordInfo.first);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                textView.setTextColor(ThemeManager.getInstance().getCurTheme().getSymbolContentTextColor(mContext));
                // Symbol types 2 and 3 use 20sp text and all other types use 14sp. This is applied
                // after setSymbolWord and overrides the size the view set in its constructor.
                if (mSymbolType == 2 || mSymbolType == 3) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
                } else {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
                }
            } else {
                textView.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // The rows are rebuilt before observers are notified, so that getCount already gives the
        // new row count when they ask for it.
        computeSymbolLine(mMaxWidth);
        super.notifyDataSetChanged();
    }

    public static class ViewHolder {
        /**
         * Five slots, matching the largest lineCount.
         */
        SymbolWordView[] texts = new SymbolWordView[5];

        public ViewHolder(View convertView) {
            texts[0] = (SymbolWordView) convertView.findViewById(R.id.text1);
            texts[1] = (SymbolWordView) convertView.findViewById(R.id.text2);
            texts[2] = (SymbolWordView) convertView.findViewById(R.id.text3);
            texts[3] = (SymbolWordView) convertView.findViewById(R.id.text4);
            texts[4] = (SymbolWordView) convertView.findViewById(R.id.text5);
        }

        public void reset() {
            texts[0].setOnClickListener(null);
            texts[0].setTag(null);
            texts[1].setOnClickListener(null);
            texts[1].setTag(null);
            texts[2].setOnClickListener(null);
            texts[2].setTag(null);
            texts[3].setOnClickListener(null);
            texts[3].setTag(null);
            texts[4].setOnClickListener(null);
            texts[4].setTag(null);
        }

    }

}
