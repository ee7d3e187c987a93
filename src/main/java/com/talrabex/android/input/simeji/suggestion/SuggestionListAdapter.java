/*
 * Adapts rows of candidate words for a list view, where each row is a horizontal LinearLayout of
 * CandidateWordView children and each child is bound to one WnnWordData. setmTemplateViewLists
 * builds four row layouts whose slot count comes from the available width, and getView builds
 * four-slot rows for the list itself. setLineCandidateDatas supplies the rows and the one-line
 * flag, and setCandidateWordView fills a row's slots and hides the unused ones. updateTheme
 * re-reads the font size that every later bind applies and restyles the four layouts. An optional
 * footer view is appended as an extra last row with its own view type.
 */
package com.talrabex.android.input.simeji.suggestion;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrabex.android.input.simeji.util.BaiduSimeji;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.ArrayList;

import jp.obdanor.simeji.kdb.adjust.KbdSizeAdjustUtils;
import jp.obdanor.simeji.theme.ThemeManager;
import jp.co.cymera.openwnn.WnnWord;

public class SuggestionListAdapter extends BaseAdapter {

    private LinearLayout mFirstLineLayout;

    private LinearLayout mSecondLineLayout;

    private LinearLayout mTempFirstLineLayout;

    private LinearLayout mTempSecondLineLayout;

    /**
     * Row and word-view height in pixels, read once in the constructor from a dimension resource.
     */
    private int mHeight;

    private Context mContext;

    private View.OnLongClickListener mOnLongClickListener;

    private View.OnClickListener mOnClickListener;

    private ArrayList<ArrayList<WnnWordData>> mLineCandidateDatas;

    private boolean mIsOneLine = false;

    /**
     * Candidate font size, read only in updateTheme and applied to each text view on every bind,
     * so it stays at its default until updateTheme runs.
     */
    private int mFont;

    private View footerView = null;

    public SuggestionListAdapter(Context context, View.OnClickListener onClickListener,
            View.OnLongClickListener onLongClickListener) {
        super();
        mContext = context;
        mOnClickListener = onClickListener;
        mOnLongClickListener = onLongClickListener;

        mHeight = Math.round(mContext.getResources().getDimension(R.dimen.conpane_land_height));
        mFirstLineLayout = null;
        mSecondLineLayout = null;
    }

    /**
     * Builds the four layouts, each with as many slots as whole minimum-width cells fit in the
     * width; for example a width of 1080 and a miniWidth of 270 give 4 slots per row. A zero
     * miniWidth would divide by zero and a zero width would give empty rows, so both are rejected
     * with a RuntimeException.
     */
    public void setmTemplateViewLists(int width, int miniWidth) {
        if (miniWidth == 0 || width == 0) {
            throw new RuntimeException("width or miniWidth is wrong, check");
        }

        int centStrCountOneRow = width / miniWidth;

        mFirstLineLayout = createLineLayout(centStrCountOneRow);
        mSecondLineLayout = createLineLayout(centStrCountOneRow);
        mTempFirstLineLayout = createLineLayout(centStrCountOneRow);
        mTempSecondLineLayout = createLineLayout(centStrCountOneRow);
    }

    /**
     * Each slot starts as MATCH_PARENT wide with both listeners and a themed background;
     * setCandidateWordView later replaces the width with the data's measured width, so the number
     * of slots caps how many words a row can show.
     */
    private LinearLayout createLineLayout(int centStrCountOneRow) {
        LinearLayout lineLayout = new LinearLayout(mContext);
        AbsListView.LayoutParams lineLayoutParam = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, mHeight);
        lineLayout.setLayoutParams(lineLayoutParam);
        lineLayout.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < centStrCountOneRow; i++) {
            CandidateWordView candidateWordView = new CandidateWordView(mContext);
            LinearLayout.LayoutParams CWParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, mHeight);
            candidateWordView.setOnClickListener(mOnClickListener);
            candidateWordView.setOnLongClickListener(mOnLongClickListener);
            candidateWordView.setGravity(Gravity.CENTER);
            candidateWordView
                    .setBackgroundDrawable(ThemeManager.getInstance().getCurTheme()
                            .getCandidateWordItemBackground(mContext));
            candidateWordView.processTouching();
            lineLayout.addView(candidateWordView, CWParams);
        }
        return lineLayout;
    }

    /**
     * The list is kept by reference, not copied, and notifyDataSetChanged makes the list call
     * getView again for each visible row.
     */
    public void setLineCandidateDatas(ArrayList<ArrayList<WnnWordData>> lineCandidateDatas,
            boolean isOneLine) {
        mLineCandidateDatas = lineCandidateDatas;
        mIsOneLine = isOneLine;
        notifyDataSetChanged();
    }

    public LinearLayout getFirstLineLayout() {
        return mFirstLineLayout;
    }

    public LinearLayout getSecondLineLayout() {
        return mSecondLineLayout;
    }

    public LinearLayout getmTempFirstLineLayout() {
        return mTempFirstLineLayout;
    }

    public LinearLayout getmTempSecondLineLayout() {
        return mTempSecondLineLayout;
    }

    /**
     * Only the four layouts made by setmTemplateViewLists are restyled here, and the null checks
     * let this run before they exist. Rows made by getView get the new font on their next bind,
     * because setCandidateWordView applies mFont every time.
     */
    public void updateTheme() {
        mFont = KbdSizeAdjustUtils.getInstance().getCandidateFontSize(mContext);
        if (mFirstLineLayout != null) {
            for (int i = 0; i < mFirstLineLayout.getChildCount(); i++) {
                mFirstLineLayout.getChildAt(i).setBackgroundDrawable(
                        ThemeManager.getInstance().getCurTheme()
                                .getCandidateWordItemBackground(mContext));
                View v = mFirstLineLayout.getChildAt(i);
                if (v instanceof CandidateWordView) {
                    ((CandidateWordView) v).setTextSize(mFont);
                }
            }
        }
        if (mSecondLineLayout != null) {
            for (int i = 0; i < mSecondLineLayout.getChildCount(); i++) {
                mSecondLineLayout.getChildAt(i).setBackgroundDrawable(
                        ThemeManager.getInstance().getCurTheme()
                                .getCandidateWordItemBackground(mContext));
                View v = mSecondLineLayout.getChildAt(i);
                if (v instanceof CandidateWordView) {
                    ((CandidateWordView) v).setTextSize(mFont);
                }
            }
        }
        if (mTempFirstLineLayout != null) {
            for (int i = 0; i < mTempFirstLineLayout.getChildCount(); i++) {
                mTempFirstLineLayout.getChildAt(i).setBackgroundDrawable(
                        ThemeManager.getInstance().getCurTheme()
                                .getCandidateWordItemBackground(mContext));
                View v = mTempFirstLineLayout.getChildAt(i);
                if (v instanceof CandidateWordView) {
                    ((CandidateWordView) v).setTextSize(mFont);
                }
            }
        }
        if (mTempSecondLineLayout != null) {
            for (int i = 0; i < mTempSecondLineLayout.getChildCount(); i++) {
                mTempSecondLineLayout.getChildAt(i).setBackgroundDrawable(
                        ThemeManager.getInstance().getCurTheme()
                                .getCandidateWordItemBackground(mContext));
                View v = mTempSecondLineLayout.getChildAt(i);
                if (v instanceof CandidateWordView) {
                    ((CandidateWordView) v).setTextSize(mFont);
                }
            }
        }
    }

    public void setFooterView(View v) {
        footerView = v;
    }

    public boolean hasFooterView() {
        return footerView != null;
    }

    @Override
    public int getViewTypeCount() {
        // A second view type keeps the footer apart from recycled rows, so getView never gets the
        // footer back as convertView for a word row.
        return footerView == null ? super.getViewTypeCount() : 2;
    }

    @Override
    public int getItemViewType(int position) {
        // With a footer, only the last position is type 1; for example with 3 word rows getCount
        // is 4 and position 3 is the footer.
        return footerView == null ? super.getItemViewType(position) :
                (position + 1 == getCount() ? 1 : 0);
    }

    @Override
    public int getCount() {
        // A null data list counts as zero rows, so with a footer set the list still shows the
        // footer alone.
        int count = mLineCandidateDatas != null ? mLineCandidateDatas.size() : 0;
        return footerView == null ? count : count + 1;
    }

    @Override
    public Object getItem(int position) {
        return mLineCandidateDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The footer is returned as-is for the last position and never bound to word data.
        if (footerView != null && position + 1 == getCount()) {
            convertView = footerView;
        } else {
            ArrayList<WnnWordData> line = mLineCandidateDatas.get(position);
            LinearLayout layout;
            // Rows the list builds itself always get four slots, whatever slot count
            // setmTemplateViewLists computed for the layouts it builds.
            if (convertView == null) {
                layout = createLineLayout(4);
                convertView = layout;
            } else {
                layout = (LinearLayout)convertView;
            }

            setCandidateWordView(position, line, layout);
        }

        return convertView;
    }

    /**
     * Binds each entry of line to the slot with the same index and hides every remaining slot with
     * GONE so it takes no room. The line must not hold more entries than lineLayout has children,
     * because each entry casts the child at its index to CandidateWordView. A null line hides all
     * slots.
     */
    public void setCandidateWordView(int linePosition, ArrayList<WnnWordData> line,
            LinearLayout lineLayout) {
        int childCount = lineLayout.getChildCount();
        int lineSize = line != null ? line.size() : 0;

        int i = 0;
        for (; i < lineSize; i++) {
            WnnWordData data = line.get(i);
            CandidateWordView cwv = (CandidateWordView) lineLayout.getChildAt(i);
            cwv.setVisibility(View.VISIBLE);
            ((LinearLayout.LayoutParams) cwv.getLayoutParams()).width = data.candidateWordViewWidth;
            final WnnWord word = data.wnnWord;
            // A first-cloud word scrolls as a marquee; any other word is cut at the end only when
            // its data marks the text as too long for the slot.
            if (word != null && word.isFirstCloud) {
                cwv.setWnnWord(data, true);
                cwv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            } else {
                cwv.setWnnWord(data, false);
                if (data.candWordTextMoreLength) {
                    cwv.setEllipsize(TextUtils.TruncateAt.END);
                } else {
                    cwv.setEllipsize(null);
                }
            }
            cwv.getTextView().setTextSize(mFont);
            cwv.setPressed(false);
            cwv.setEnabled(true);
            cwv.setFocusable(true);
            // The tag carries the bound WnnWordData, so a shared click listener can tell which
            // word was touched.
            cwv.setTag(data);
            // Long press is only available on the first row in one-line mode and on the first two
            // rows otherwise, and not on a first-cloud word with no candidate text. For example,
            // in two-line mode a word on row 2 gets no long-click listener, while the same word on
            // row 1 does.
            if (mIsOneLine) {
                if(linePosition == 0) {
                    cwv.setOnLongClickListener(mOnLongClickListener);
                } else {
                    cwv.setOnLongClickListener(null);
                }
            } else {
                if(linePosition <= 1) {
                    if(word != null && word.isFirstCloud && TextUtils.isEmpty(word.candidate)) {
                        cwv.setOnLongClickListener(null);
                    } else {
                        cwv.setOnLongClickListener(mOnLongClickListener);
                    }
                } else {
                    cwv.setOnLongClickListener(null);
                }
            }
            // Only the first slot of the first row starts the repeating refresh, and only when its
            // word has the ALADING_FE attribute.
            if(linePosition == 0 && i == 0 && word != null
                    && word.attribute == WnnWordUtil.ALADING_FE) {
                updateNow(cwv.getTextView(), word, 1000);
            }
        }
        for (; i < childCount; i++) {
            lineLayout.getChildAt(i).setVisibility(View.GONE);
        }
    }


    /**
     * Every msec milliseconds, while the view's text still begins with the fixed prefix, this
     * swaps in a freshly formatted string from now(), writes the same string into the word's
     * candidate and schedules itself again. The loop ends once the view shows text without that
     * prefix, for example after the slot is rebound to a different word.
     */
    final void updateNow(final TextView view, final WnnWord word, final int msec) {
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(view.getText().toString().startsWith("なう(")) {
                    String now = BaiduSimeji.now("なう(%d/%02d/%02d %02d:%02d:%02d)");
                    word.candidate = now;
                    view.setText(now);
                    updateNow(view, word, msec);
                }
            }
        }, msec);
    }
}
