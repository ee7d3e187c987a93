/*
 * Shows a fixed list of symbol words through a SymbolListAdapter, which receives the listener
 * given to obtainView for item clicks. setFullLine must be called before obtainView, because
 * mFullLine is read when the adapter is built.
 */
package com.talrabex.android.input.simeji.symbol;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;

import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.List;

import jp.obdanor.simeji.theme.ThemeManager;

public class NormalSymbolPage extends AbstractSymbolPage {
    private List<SymbolWord> mWords;
    /**
     * Stays -1 when the two-argument constructor is used; the value goes to the adapter unchanged.
     */
    private int mSymbolType = -1;
    private boolean mFullLine;

    public NormalSymbolPage(Context context, List<SymbolWord> words, int symbolType) {
        super(context);
        mSymbolType = symbolType;
        mWords = words;
    }

    public NormalSymbolPage(Context context, List<SymbolWord> words) {
        this(context, words, -1);
    }

    public void setFullLine(boolean fullLine) {
        mFullLine = fullLine;
    }

    @Override
    public View obtainView(Context context, View.OnClickListener listener) {
        View view = null;
        if (context != null) {
            view = View.inflate(context, R.layout.symbol_list_view, null);
            mListView = (ListView) view.findViewById(R.id.symbol_content_list_view);
            mAdapter = new SymbolListAdapter(context, mWords, context.getResources()
                    .getDisplayMetrics().widthPixels, listener, mFullLine, mSymbolType);
            view.setBackgroundColor(ThemeManager.getInstance().getCurTheme()
                    .getEmojiBackgroundColor(context));
            mListView.setDivider(new ColorDrawable(ThemeManager.getInstance().getCurTheme()
                    .getCandidateLineDivideLineColor(context)));
            // Every type other than 2, including the default -1, gets a 1-pixel divider.
            if (mSymbolType != 2) {
                mListView.setDividerHeight(1);
            } else {
                mListView.setDividerHeight(0);
            }
            mListView.setAdapter(mAdapter);
        }
        // Null when no context is given.
        return view;
    }

    @Override
    public void release() {
        super.release();
        mWords = null;
    }

    @Override
    public boolean isEmpty() {
        // Reports false after release, when mWords is null.
        return mWords != null && mWords.isEmpty();
    }

    @Override
    public int getContentLength() {
        return mWords != null ? mWords.size() : 0;
    }
}
