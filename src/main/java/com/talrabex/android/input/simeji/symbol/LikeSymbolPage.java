/*
 * Shows a user's liked symbols as a list, with a theme-tinted add entry placed ahead of the liked
 * words whenever there are any. The constructor or setData fills dataList. obtainView hands
 * dataList and this page, as click listener, to a SymbolListAdapter. onClick then either opens the
 * home screen through onAddButtonClicked or passes the click to the listener given to obtainView.
 * With no liked words the list stays empty, so the layout's empty view shows instead, with its own
 * add button and prompt.
 */
package com.talrabex.android.input.simeji.symbol;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.ArrayList;
import java.util.List;

import jp.obdanor.simeji.home.HomeActivity;
import jp.obdanor.simeji.theme.ThemeManager;

public class LikeSymbolPage extends AbstractSymbolPage implements View.OnClickListener {
    private String mKey;
    /**
     * The caller's liked words, kept apart from dataList so that counts and emptiness leave out
     * the add entry.
     */
    private List<SymbolWord> likedList;
    private List<SymbolWord> dataList;
    /**
     * onClick recognises the add entry by comparing a view's tag with this exact object, so
     * identity matters here.
     */
    private SymbolWord addButton;
    private boolean mFullLine;
    /**
     * Set only in obtainView, so until then item clicks other than the add entry are dropped.
     */
    View.OnClickListener onItemClickedListener;

    public LikeSymbolPage(Context context, List<SymbolWord> list, String key) {
        super(context);
        mKey = key;
        likedList = list;
        dataList = new ArrayList<>();
        addButton = new SymbolWord();
        // One character whose whole length is covered by an ImageSpan, so the tinted add icon is
        // drawn in its place.
        SpannableString candidate = new SpannableString("l");
        Drawable add = context.getResources().getDrawable(R.drawable.icon_like_add);
        add.setBounds(0, 0, add.getIntrinsicWidth(), add.getIntrinsicHeight());
        add.setColorFilter(ThemeManager.getInstance().getCurTheme().getCandidateTextColor(context),
                PorterDuff.Mode.SRC_ATOP);
        ImageSpan span = new ImageSpan(add);
        candidate.setSpan(span, 0, candidate.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        addButton.candidate = candidate;
        // The add entry is inserted only when something is liked. For example, three liked words
        // give four entries with the add entry at index 0, while an empty list leaves dataList
        // empty.
        if (list.size() > 0) {
            dataList.add(addButton);
            dataList.addAll(list);
        }
    }

    @Override
    public View obtainView(Context context, View.OnClickListener listener) {
        View view = null;
        if (context != null) {
            view = View.inflate(context, R.layout.symbol_list_view_like, null);
            mListView = (ListView) view.findViewById(R.id.symbol_content_list_view);
            view.setBackgroundColor(ThemeManager.getInstance().getCurTheme()
                    .getEmojiBackgroundColor(context));
            mListView.setDivider(new ColorDrawable(ThemeManager.getInstance().getCurTheme()
                    .getCandidateLineDivideLineColor(context)));
            // The kaomoji key gets a 1-pixel divider and passes 1 to the adapter; every other key
            // gets no divider and passes 2.
            if ("kaomoji_liked".equals(mKey)) {
                mListView.setDividerHeight(1);
                // mFullLine is read here, so setFullLine has to be called before obtainView to
                // take effect.
                mAdapter = new SymbolListAdapter(context, dataList, context.getResources()
                        .getDisplayMetrics().widthPixels, this, mFullLine,
                        1);
            } else {
                mListView.setDividerHeight(0);
                mAdapter = new SymbolListAdapter(context, dataList, context.getResources()
                        .getDisplayMetrics().widthPixels, this, mFullLine,
                        2);
            }
            mListView.setAdapter(mAdapter);
            onItemClickedListener = listener;
            View emptyView = view.findViewById(R.id.symbol_like_empty);
            mListView.setEmptyView(emptyView);
            // This button belongs to the empty view, so it can only be reached while the list
            // shows nothing; it routes through onClick like the in-list add entry.
            ImageView button = (ImageView) emptyView.findViewById(R.id.add_button);
            button.setColorFilter(ThemeManager.getInstance().getCurTheme()
                    .getCandidateTextColor(context), PorterDuff.Mode.SRC_ATOP);
            button.setOnClickListener(this);
            TextView prompt = (TextView) (emptyView.findViewById(R.id.prompt));
            // The kaomoji page keeps the prompt text defined in the layout.
            if (!"kaomoji_liked".equals(mKey)) {
                prompt.setText(R.string.emoji_like_empty_tips);
            }
            prompt.setTextColor(ThemeManager.getInstance().getCurTheme()
                    .getSymbolContentTextColor(context));
            view.setBackgroundColor(ThemeManager.getInstance().getCurTheme()
                    .getEmojiBackgroundColor(context));
        }
        return view;
    }

    public void setFullLine(boolean fullLine) {
        mFullLine = fullLine;
    }


    @Override
    public void release() {
        super.release();
        likedList = null;
        dataList = null;
        addButton = null;
    }

    @Override
    public boolean isEmpty() {
        // After release likedList is null, so this reports false.
        return likedList != null && likedList.isEmpty();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_button: {
                onAddButtonClicked();
                break;
            }
            default: {
                SymbolWord symbolWord = (SymbolWord) view.getTag();
                if (symbolWord == addButton) {
                    onAddButtonClicked();
                } else {
                    if (onItemClickedListener != null) {
                        onItemClickedListener.onClick(view);
                    }
                }
                break;
            }
        }
    }

    private void onAddButtonClicked() {
        Intent intent = HomeActivity.newIntent(mContext, 1);
        // Both keys open the same screen and differ only in the logged counter and the sub-tab and
        // origin extras.
        if ("kaomoji_liked".equals(mKey)) {
            UserLog.addCount(1047);
            intent.putExtra("sub_tab_page_1", 0);
            intent.putExtra("fromWhere", 3);
        } else {
            UserLog.addCount(1137);
            intent.putExtra("sub_tab_page_1", 1);
            intent.putExtra("fromWhere", 4);
        }
        // Lets startActivity run even when mContext is not an Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    public void setData(List<SymbolWord> list) {
        if (isReleased()) {
            return;
        }
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        // Rebuilds the add entry the same way the constructor does, since release drops it.
        if (addButton == null) {
            addButton = new SymbolWord();
            SpannableString candidate = new SpannableString("l");
            Drawable add = mContext.getResources().getDrawable(R.drawable.icon_like_add);
            add.setBounds(0, 0, add.getIntrinsicWidth(), add.getIntrinsicHeight());
            add.setColorFilter(ThemeManager.getInstance().getCurTheme()
                    .getCandidateTextColor(mContext), PorterDuff.Mode.SRC_ATOP);
            ImageSpan span = new ImageSpan(add);
            candidate.setSpan(span, 0, candidate.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            addButton.candidate = candidate;
        }
        likedList = list;
        dataList.clear();
        if (likedList.size() > 0) {
            dataList.add(addButton);
            dataList.addAll(likedList);
        }
        notifyDataSetChanged();
        if (mListView != null) {
            // Setting the same empty view again makes the ListView recheck whether its adapter is
            // empty and show or hide that view to match the new data.
            mListView.setEmptyView(mListView.getEmptyView());
        }
    }

    @Override
    public int getContentLength() {
        // Counts only liked words, so three liked words give 3 even though the list shows four
        // entries.
        return likedList != null ? likedList.size() : 0;
    }
}
