/*
 * Adapts a list of WnnWordData candidates into CandidateWordView cells for a horizontal strip.
 * Each cell is 35dp tall, its width comes from the item and it uses a shared font size and a copy
 * of the background. setWnndDatas swaps in a new list, clears the selection and rereads the font
 * size, and the cell at mSelectedPosition is drawn pressed. A "now" candidate in first place keeps
 * rewriting its text with the current time once a second.
 */
package com.talrabex.android.input.simeji.suggestion;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrabex.android.input.simeji.util.BaiduSimeji;

import java.util.ArrayList;

import jp.obdanor.simeji.kdb.adjust.KbdSizeAdjustUtils;
import jp.obdanor.simeji.util.DensityUtil;
import jp.co.cymera.openwnn.WnnWord;

public class SuggestionHorizontalListAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<WnnWordData> mCandidateDatas;
    private int mFont;
    private int mSelectedPosition;
    /**
     * Must be set before the first getView, because new cells copy it through its constant state.
     */
    private Drawable mCandWordViewBg;
    private int padding;
    private View.OnClickListener mOnClickListener;
    private View.OnLongClickListener mOnLongClickListener;

    public SuggestionHorizontalListAdapter(Context context, View.OnClickListener onClickListener, View.OnLongClickListener onLongClickListener) {
        mContext = context;
        this.padding = DensityUtil.dp2px(context, 10);
        mOnClickListener = onClickListener;
        mOnLongClickListener = onLongClickListener;
    }

    public SuggestionHorizontalListAdapter(Context context) {
        mContext = context;
        this.padding = DensityUtil.dp2px(context, 10);
    }

    public void setCandidateWordViewBg(Drawable drawable) {
        mCandWordViewBg = drawable;
    }

    /**
     * The list is kept by reference. A selection of -1 means no cell is drawn pressed.
     */
    public void setWnndDatas(ArrayList<WnnWordData> arrayList) {
        mSelectedPosition = -1;
        mCandidateDatas = arrayList;
        mFont = KbdSizeAdjustUtils.getInstance().getCandidateFontSize(mContext);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mCandidateDatas == null ? 0 : mCandidateDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mCandidateDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CandidateWordView cwv = null;
        // Touch handling and the background are set only on new cells. Recycled cells keep theirs,
        // and each new cell gets its own drawable instance from the shared constant state.
        if (convertView == null) {
            cwv = new CandidateWordView(mContext);
            cwv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtil.dp2px(mContext, 35)));
            cwv.processTouching();
            cwv.setBackgroundDrawable(mCandWordViewBg.getConstantState().newDrawable());
            convertView = cwv;
        } else {
            cwv = (CandidateWordView) convertView;
        }
        WnnWordData wnnWord = mCandidateDatas.get(position);
        cwv.setTag(wnnWord);
        // The width is set per item, because a recycled cell may still carry another candidate's
        // width.
        cwv.getLayoutParams().width = wnnWord.candidateWordViewWidth;
        cwv.setGravity(Gravity.CENTER);
        cwv.setWnnWord(wnnWord, false);
        cwv.getTextView().setTextSize(mFont);

        if (mSelectedPosition == position) {
            cwv.setPressed(true);
        } else {
            cwv.setPressed(false);
        }


        // Only a first candidate with attribute ALADING_FE starts the repeating clock update.
        if (position == 0 && wnnWord.wnnWord != null && wnnWord.wnnWord.attribute == WnnWordUtil.ALADING_FE) {
            updateNow(cwv.getTextView(), wnnWord.wnnWord, 1000);
        }
        return convertView;
    }

    /**
     * After msec it checks that the text still starts with the "now" prefix. If so, it formats the
     * current time, writes it into the cell and into word.candidate, and schedules itself again.
     * Once the cell shows another candidate, the prefix check fails and the updates stop.
     */
    final void updateNow(final TextView view, final WnnWord word, final int msec) {
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                String c = view.getText().toString();
                if (!c.startsWith("なう(")) return;
                String now = BaiduSimeji.now("なう(%d/%02d/%02d %02d:%02d:%02d)");
                word.candidate = now;
                view.setText(now);
                updateNow(view, word, msec);
            }
        }, msec);
    }

    /**
     * notifyDataSetChanged is not called, so the pressed state changes on the next getView.
     */
    public void setSelectionPosition(int selectedPosition) {
        mSelectedPosition = selectedPosition;
    }

    public int getmSelectedPosition() {
        return mSelectedPosition;
    }
}
