/*
 * Shows at most the first 20 ranking entries, each with its candidate, stroke text, a compact
 * share count and a rank badge. setData copies entries into mData and refreshes, and getCount caps
 * the size. bindView passes each entry and its position to a RankingViewHolder, which also applies
 * the current theme colours. One click listener is attached to every row and to its share-count
 * view, so it must tell the two apart by the clicked view. The share-count view carries its
 * DicRankingData as its tag, and the holder exposes the bound candidate.
 */
package com.talrabex.android.input.simeji.symbol;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.obdanor.simeji.ranking.DicRankingData;
import jp.obdanor.simeji.theme.ThemeManager;
import jp.obdanor.simeji.widget.AbstractHolderAdapter;

public class RankingPageAdapter extends AbstractHolderAdapter<RankingPageAdapter.RankingViewHolder> {
    /**
     * Entries are copied here, so later changes to the caller's list do not change what is shown
     * until setData is called again.
     */
    private final List<DicRankingData> mData = new ArrayList<>();
    private final View.OnClickListener mListener;
    private final Context mContext;

    public RankingPageAdapter(Context context, View.OnClickListener listener) {
        mContext = context;
        mListener = listener;
    }

    public void setData(List<DicRankingData> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With 35 entries only positions 0 to 19 are bound; with 7 entries all 7 are bound.
        return Math.min(20, mData.size());
    }

    @Override
    public Object getItem(int position) {
        // Item lookup by position is not supported, so click handlers get data from view tags or
        // the holder instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    protected RankingViewHolder createViewHolder(int viewType, ViewGroup parent) {
        return RankingViewHolder.newViewHolder(mContext, parent, mListener);
    }

    @Override
    protected void bindView(RankingViewHolder holder, int position) {
        holder.setData(mData.get(position), position);
    }

    public static class RankingViewHolder extends AbstractHolderAdapter.ViewHolder {
        private final TextView candidate;
        private final TextView stroke;
        private final TextView shareNum;
        private final TextView num;
        private DicRankingData mData;

        public RankingViewHolder(View view, View.OnClickListener listener) {
            super(view);
            candidate = (TextView) view.findViewById(R.id.candidate_text);
            stroke = (TextView) view.findViewById(R.id.stroke_text);
            shareNum = (TextView) view.findViewById(R.id.shared_num);
            num = (TextView) view.findViewById(R.id.num);
            shareNum.setOnClickListener(listener);
            view.setOnClickListener(listener);
        }

        public static RankingViewHolder newViewHolder(Context context, ViewGroup parent,
                View.OnClickListener listener) {
            final View view = LayoutInflater.from(context)
                    .inflate(R.layout.item_ranking_page, parent, false);
            return new RankingViewHolder(view, listener);
        }

        public void setData(DicRankingData data, int position) {
            // A null entry leaves the views showing whatever was bound before.
            if (data != null) {
                mData = data;

                shareNum.setTag(mData);
                candidate.setText(mData.mCandidate);
                final int color = ThemeManager.getInstance().getCurTheme()
                        .getSymbolContentTextColor(candidate.getContext());
                candidate.setTextColor(color);
                num.setTextColor(color);
                stroke.setText(mData.mStroke);

                // Same color as the content text at 60% opacity
                final int strokeColor = Color.argb(153,
                        Color.red(color), Color.green(color), Color.blue(color));
                stroke.setTextColor(strokeColor);
                shareNum.setText(formatNumber(mData.mMarkNum));
                shareNum.setTextColor(strokeColor);
                shareNum.setSelected(mData.mIsMarked);

                // Every branch sets both background and text so nothing is left from an earlier
                // binding. Positions 0 to 2 show a medal drawable with no text, and later
                // positions show the 1-based rank, so position 3 shows 4.
                switch (position) {
                    case 0: {
                        num.setBackgroundResource(R.drawable.ranking_top);
                        num.setText(null);
                        break;
                    }
                    case 1: {
                        num.setBackgroundResource(R.drawable.ranking_second);
                        num.setText(null);
                        break;
                    }
                    case 2: {
                        num.setBackgroundResource(R.drawable.ranking_third);
                        num.setText(null);
                        break;
                    }
                    default: {
                        num.setBackgroundDrawable(null);
                        num.setText(String.valueOf(position + 1));
                        break;
                    }
                }
            }
        }

        public String formatNumber(int num) {
            // Counts below 1000 are shown as they are. Larger counts are divided by 1000 and shown
            // with one decimal, so 1234 becomes 1.2k and 15000 becomes 15.0k, using the default
            // locale's decimal separator.
            if (num < 1000) {
                return String.valueOf(num);
            } else {
                final float display = num * 1f / 1000;
                return String.format(Locale.getDefault(), "%.1fk", display);
            }
        }

        public String getCandidate() {
            // Null until setData has bound a non-null entry.
            return mData != null ? mData.mCandidate : null;
        }
    }
}
