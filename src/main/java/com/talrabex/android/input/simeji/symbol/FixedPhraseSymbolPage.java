/*
 * Shows one page of fixed phrases as a list whose rows come from FixedPhraseWordAdapter. Both
 * setShowAddView and setShowLastAdd are read only in obtainView, so they must be called before it.
 * With show-last-add on, the page passes itself as the adapter's Callback so the add button
 * appears as a grid cell, and the separate add view stays hidden. Both add paths end in
 * jumpToFixedPhrase, which opens the fixed-phrase settings screen.
 */
package com.talrabex.android.input.simeji.symbol;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.List;

import jp.obdanor.simeji.newsetting.dictionary.SettingFixedPhraseActivity;
import jp.obdanor.simeji.theme.ThemeManager;

public class FixedPhraseSymbolPage extends AbstractSymbolPage implements FixedPhraseWordAdapter.Callback {
    private List<SymbolWord> mWords;
    /**
     * Position 0 replaces the empty-list text with the history tips.
     */
    private int mPosition;
    private boolean mShow;
    private boolean mShowLastAdd;

    public FixedPhraseSymbolPage(Context context, List<SymbolWord> words, int position) {
        super(context);
        mWords = words;
        mPosition = position;
    }

    public void setShowAddView(boolean show) {
        mShow = show;
    }

    public void setShowLastAdd(boolean show) {
        mShowLastAdd = show;
    }

    @Override
    public View obtainView(Context context, View.OnClickListener clickListener) {
        // With a null context, nothing is inflated and null is returned.
        View view = null;
        if (context != null) {
            view = View.inflate(context, R.layout.symbol_list_view_fixed_phrase, null);
            mListView = (ListView) view.findViewById(R.id.symbol_content_list_view);
            // Passing null as the callback makes the adapter lay out words only, with no add cell.
            mAdapter = new FixedPhraseWordAdapter(context, mWords, clickListener, mShowLastAdd ? this : null);
            view.setBackgroundColor(ThemeManager.getInstance().getCurTheme().getEmojiBackgroundColor(context));
            mListView.setDividerHeight(0);
            mListView.setAdapter(mAdapter);
            TextView empty = (TextView) view.findViewById(R.id.symbol_content_fixed_phrase_empty);
            empty.setTextColor(ThemeManager.getInstance().getCurTheme().getSymbolContentTextColor(context));
            if (mPosition == 0) {
                empty.setText(R.string.symbol_category_fixed_phrase_history_tips);
            }
            // The list shows this text view whenever the adapter reports no rows.
            mListView.setEmptyView(empty);

            // The stand-alone add view is used only when adding is enabled and the in-grid button
            // is not.
            if (mShow && !mShowLastAdd) {
                View addView = view.findViewById(R.id.symbol_content_fixed_phrase_add);
                addView.setVisibility(View.VISIBLE);
                addView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jumpToFixedPhrase();
                    }
                });
            }
        }
        return view;
    }

    @Override
    protected void updateView(View v) {
        super.updateView(v);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void release() {
        super.release();
        // After release, isEmpty returns false and getContentLength returns 0, because both guard
        // against null words.
        mWords = null;
        mPosition = -1;
    }

    @Override
    public boolean isEmpty() {
        return mWords != null && mWords.isEmpty();
    }

    void jumpToFixedPhrase() {
        if (mContext != null) {
            UserLog.addCount(787);
            Intent intent = new Intent(mContext, SettingFixedPhraseActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is required because mContext may not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("extra_from_page", true);
            mContext.startActivity(intent);
        }
    }

    @Override
    public void onButtonClicked() {
        jumpToFixedPhrase();
    }

    @Override
    public int getContentLength() {
        return mWords != null ? mWords.size() : 0;
    }
}
