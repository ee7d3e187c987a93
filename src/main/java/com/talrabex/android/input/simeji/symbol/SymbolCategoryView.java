/*
 * Shows a horizontally scrolling strip of tappable category tabs, one TextView per category,
 * inside the LinearLayout found at inflate time. setCategory grows or shrinks that row to match
 * the given title ids and fills each tab with either an icon or fitted text. It then calls init,
 * which selects the first tab and resets every tab background. Each tab's tag holds its index, so
 * a tap or setCategorySelected moves the single selected flag through mSelected and scrolls the
 * tab into view, and only taps report the index to the registered callback. Colors and backgrounds
 * come from the current ThemeManager theme and are reapplied by updateTheme.
 */
package com.talrabex.android.input.simeji.symbol;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrabex.android.input.simeji.util.Logging;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.theme.ThemeManager;

public class SymbolCategoryView extends HorizontalScrollView {

    private static final String TAG = "SymbolCategoryView";

    /**
     * Row that owns the tab views; its child at i is the tab for category i, and every loop here
     * takes the first mCategorySize children to be tabs.
     */
    LinearLayout mCategoryContent;

    /**
     * Shared template for new tabs, with width from symbol_category_width and full height;
     * setCategory changes its leftMargin and passes a copy to each tab, so no tab holds this
     * object.
     */
    private LinearLayout.LayoutParams mParams;

    /**
     * Number of tabs in use; setCategory compares it with the new length to decide whether to add
     * or remove children.
     */
    private int mCategorySize;

    /**
     * Symbol type stored by init; setCategoryInfo reads it to treat titles as emoji icons, so init
     * with the new type must run before setCategory for that type's titles to render as intended.
     */
    private int mSymbolType = SymbolDataContent.SYMBOL_TYPE_INVALIDATE;

    /**
     * Room for text inside one tab: the tab width minus the padding on both sides, e.g. 100px wide
     * with 10px padding leaves 80px.
     */
    private int mCategoryWidth;

    private int mCategoryTextViewPadding;

    /**
     * Gap in pixels before every tab but the first; scrollToCategory adds it to each tab step.
     */
    private int mLeftMargin;

    private int mTextColor;

    /**
     * Index of the selected tab, kept in step with the child whose selected flag is set.
     */
    int mSelected;

    OnCategorySelectCallback mOnCategorySelectCallback;

    /**
     * Static, so the pixel size read in onFinishInflate is shared by every instance of this view.
     */
    private static int DEFAULT_TEXT_SIZE = 12;

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            // Clear the old tab first so only one child is selected at a time.
            final View deselView = mCategoryContent.getChildAt(mSelected);
            if (deselView != null) {
                deselView.setSelected(false);
            }
            // The tag set by createCategoryContentView is the tab's index, so it maps straight to
            // the child position and the category.
            mSelected = (Integer) v.getTag();
            final View curView = mCategoryContent.getChildAt(mSelected);
            if (curView != null) {
                curView.setSelected(true);
                // Expects setCategorySelectCallback to have run before any tab can be tapped.
                mOnCategorySelectCallback.onSelected(mSelected);
            }
        }
    };

    public SymbolCategoryView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The row must be inflated as a child with this id; the other methods use it without a
        // null check, updateTheme's background step aside.
        mCategoryContent = (LinearLayout) this.findViewById(R.id.symbol_category_content);
        mCategoryContent.setBackgroundColor(ThemeManager.getInstance().getCurTheme().getSymbolCategoryBackground(getContext()));
        Resources res = getResources();
        // getDimensionPixelOffset truncates to whole pixels; later setTextSize calls pass this
        // with COMPLEX_UNIT_PX.
        DEFAULT_TEXT_SIZE = res.getDimensionPixelOffset(R.dimen.symbol_category_text_size);
        mParams = new LinearLayout.LayoutParams(res.getDimensionPixelOffset(R.dimen.symbol_category_width),
                LayoutParams.MATCH_PARENT);
        mCategoryTextViewPadding = res.getDimensionPixelSize(R.dimen.symbol_category_textview_padding);
        mCategoryWidth = res.getDimensionPixelSize(R.dimen.symbol_category_width) - mCategoryTextViewPadding * 2;
        mTextColor = ThemeManager.getInstance().getCurTheme().getCandidateTextColor(getContext());
        mLeftMargin = 1;
    }

    /**
     * Reuses existing tabs and only adds or removes the difference, e.g. going from 3 to 5
     * categories adds tabs 3 and 4, and from 5 to 2 removes children 2, 3 and 4. An empty array
     * removes every tab, and selection always goes back to index 0.
     */
    public void setCategory(final int[] categories) {
        mSelected = 0;
        final int oldSize = mCategorySize;
        mCategorySize = categories.length;
        if (oldSize > mCategorySize) {
            mCategoryContent.removeViews(mCategorySize, (oldSize - mCategorySize));
        } else {
            for (int i = oldSize; i < mCategorySize; i++) {
                // The first tab sits flush at the start; the rest are spaced by mLeftMargin.
                if (i == 0) {
                    mParams.leftMargin = 0;
                } else {
                    mParams.leftMargin = mLeftMargin;
                }
                // A copy of the template is passed because mParams is changed again on the next
                // pass.
                mCategoryContent.addView(createCategoryContentView(i),
                        new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) mParams));
            }
        }
        // Titles are rewritten on every tab, reused ones included, since a tab keeps its index but
        // may now show another category.
        for (int i = 0; i < mCategorySize; ++i) {
            View view = mCategoryContent.getChildAt(i);
            setCategoryInfo(view, categories[i]);
        }
        // Resets selection and backgrounds with the type stored by the last init, which also
        // clears any tip or red-point layers left on reused tabs.
        init(mSymbolType);
        requestLayout();
    }

    /**
     * Builds a tab's label from a title id: for the emoji type the id is a drawable shown as a
     * one-character ImageSpan, otherwise -1, -2 and -3 pick fixed icons and any other value is a
     * string resource. Icons are tinted with the theme text color; only string titles are shrunk
     * to fit.
     */
    private void setCategoryInfo(final View view, final int title) {
        if (view instanceof TextView) {
            final TextView tv = (TextView) view;
            String t = null;
            Spannable titleSpannable;
            if (mSymbolType == SymbolDataContent.SYMBOL_TYPE_EMOJI) {
                titleSpannable = new SpannableStringBuilder("e");
                Drawable icon = getContext().getResources().getDrawable(title);
                icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                icon.setColorFilter(ThemeManager.getInstance().getCurTheme().getCandidateTextColor(getContext()), PorterDuff.Mode.SRC_ATOP);
                ImageSpan span = new ImageSpan(icon);
                titleSpannable.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                // Leaving t null skips the text fitting below.
                t = null;
            } else {
                if (title == -1) {
                    titleSpannable = new SpannableStringBuilder("h");
                    Drawable icon = getContext().getResources().getDrawable(R.drawable.emoji_history);
                    icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                    icon.setColorFilter(ThemeManager.getInstance().getCurTheme().getCandidateTextColor(getContext()), PorterDuff.Mode.SRC_ATOP);
                    ImageSpan span = new ImageSpan(icon);
                    titleSpannable.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                } else if (title == -2) {
                    titleSpannable = new SpannableStringBuilder("l");
                    Drawable icon = getContext().getResources().getDrawable(R.drawable.icon_need_like);
                    icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                    icon.setColorFilter(ThemeManager.getInstance().getCurTheme().getCandidateTextColor(getContext()), PorterDuff.Mode.SRC_ATOP);
                    ImageSpan span = new ImageSpan(icon);
                    titleSpannable.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                } else if (title == -3) {
                    titleSpannable = new SpannableStringBuilder("m");
                    Drawable icon = getContext().getResources().getDrawable(R.drawable.icon_ranking_category);
                    icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                    icon.setColorFilter(ThemeManager.getInstance().getCurTheme().getCandidateTextColor(getContext()), PorterDuff.Mode.SRC_ATOP);
                    ImageSpan span = new ImageSpan(icon);
                    titleSpannable.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                }else {
                    t = this.getResources().getString(title);
                    titleSpannable = new SpannableString(t);
                }
            }
            // Reset to the default size before measuring, so a reused tab whose last label was
            // shrunk starts from full size again.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DEFAULT_TEXT_SIZE);
            TextPaint textPaint = tv.getPaint();
            if (t != null) {
                // A title with line breaks is shown on several lines, and each line is measured on
                // its own.
                final String[] textList = t.split("\n");
                final float srcSize = textPaint.getTextSize();
                if (textList.length < 2) {
                    tv.setSingleLine(true);
                } else {
                    tv.setSingleLine(false);
                }
                int textSize = 0;
                for (String text : textList) {
                    final float txtWidth = textPaint.measureText(text, 0, text.length());
                    int newTextSize;
                    // Scale down in proportion to the overflow, e.g. a 120px-wide line at 30px in
                    // an 80px tab gives 80 * 30 / 120 = 20px.
                    if (txtWidth > mCategoryWidth) {
                        newTextSize = (int) (mCategoryWidth * srcSize / txtWidth);
                    } else {
                        newTextSize = (int) srcSize;
                    }
                    // Zero means no line is measured yet; after that the smallest size wins so the
                    // widest line fits.
                    if (textSize != 0) {
                        textSize = Math.min(textSize, newTextSize);
                    } else {
                        textSize = newTextSize;
                    }
                }
                // The paint is the TextView's own, so the tab draws with the fitted size.
                textPaint.setTextSize(textSize);
            }
            tv.setText(titleSpannable);
            // Only the tab tagged 1 gets its background reset here; init, which setCategory calls
            // next, resets all of them.
            if (((Integer) tv.getTag()).intValue() == 1) {
                tv.setBackgroundDrawable(ThemeManager.getInstance().getCurTheme()
                        .getSymbolCategoryItemBackground(getContext()));
            }
        }
    }

    /**
     * Layers the new-item mark over the tab's theme background, or restores the plain background;
     * positions outside the row are ignored, and init replaces these backgrounds again.
     */
    public void showNewTipAtPosition(boolean isShowTip, int pos) {
        if (pos < 0 || (pos >= mCategoryContent.getChildCount())) {
            return;
        }
        View view = mCategoryContent.getChildAt(pos);
        Drawable bg = ThemeManager.getInstance().getCurTheme().getSymbolCategoryItemBackground(getContext());
        if (isShowTip) {
            LayerDrawable ld = new LayerDrawable(new Drawable[]{bg, getResources().getDrawable(R.drawable.mark_hot_new)});
            view.setBackgroundDrawable(ld);
        } else {
            view.setBackgroundDrawable(bg);
        }
    }

    /**
     * New tab tagged with its index, which the click listener and setCategoryInfo read back; size,
     * padding and color come from values loaded in onFinishInflate.
     */
    private View createCategoryContentView(int index) {
        final TextView tv = new TextView(getContext());
        tv.setTag(index);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DEFAULT_TEXT_SIZE);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(mCategoryTextViewPadding, 0, mCategoryTextViewPadding, 0);
        tv.setTextColor(mTextColor);
        tv.setBackgroundDrawable(ThemeManager.getInstance().getCurTheme().getSymbolCategoryItemBackground(getContext()));
        tv.setOnClickListener(mOnClickListener);
        return tv;
    }

    /**
     * Reapplies the current theme's colors and item backgrounds to the row and every tab, which
     * also drops any marker layers.
     */
    public void updateTheme() {
        if (mCategoryContent != null) {
            mCategoryContent.setBackgroundColor(ThemeManager.getInstance().getCurTheme().getSymbolCategoryBackground(getContext()));
        }
        mTextColor = ThemeManager.getInstance().getCurTheme().getCandidateTextColor(getContext());
        for (int i = 0; i < mCategorySize; ++i) {
            View view = mCategoryContent.getChildAt(i);
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(mTextColor);
                view.setBackgroundDrawable(ThemeManager.getInstance().getCurTheme()
                        .getSymbolCategoryItemBackground(getContext()));
            }
        }
    }

    public int getIndex() {
        return mSelected;
    }

    public void setCategorySelectCallback(OnCategorySelectCallback callback) {
        mOnCategorySelectCallback = callback;
    }

    /**
     * Moves the selected flag as a tap does and scrolls the tab into view, but calls no callback.
     * If the index has no child, mSelected still changes while no tab is selected or scrolled to.
     */
    public void setCategorySelected(int index) {
        Logging.D(TAG, "setCategorySelected");
        final View deselView = mCategoryContent.getChildAt(mSelected);
        if (deselView != null) {
            deselView.setSelected(false);
        }
        mSelected = index;
        final View curView = mCategoryContent.getChildAt(mSelected);
        if (curView != null) {
            curView.setSelected(true);
            scrollToCategory(index);
        }
    }

    /**
     * Returns null at or past the tab count.
     */
    public View getCategoryViewAtPosition(int position) {
        if (position >= mCategorySize) {
            return null;
        }
        return mCategoryContent.getChildAt(position);
    }

    /**
     * Stores the symbol type for later setCategoryInfo calls and selects the first tab; with no
     * tabs, mSelected keeps its old value.
     */
    public void init(int type) {
        setBackgroundDrawable(ThemeManager.getInstance().getCurTheme().getCandidateWordBackground(getContext()));
        mSymbolType = type;
        for (int i = 0; i < mCategorySize; i++) {
            View view = mCategoryContent.getChildAt(i);
            if (view != null) {
                if (i == 0) {
                    view.setSelected(true);
                    mSelected = 0;
                } else {
                    view.setSelected(false);
                }
                view.setBackgroundDrawable(ThemeManager.getInstance().getCurTheme()
                        .getSymbolCategoryItemBackground(getContext()));
            }
        }
    }

    public void release() {
        setBackgroundDrawable(null);
    }

    /**
     * Keeps one neighbour visible on each side of the given tab, taking every tab to be as wide as
     * the selected one. With 100px tabs, a 1px margin, a 350px strip at scroll 0 and category 5: 0
     * is not past 400, and the right edge 350 is short of 700, so it scrolls to 101 * 7 - 350 =
     * 357. Category 0 scrolls to the start, and the last category takes no right-hand step.
     */
    public void scrollToCategory(int category) {
        final View view = mCategoryContent.getChildAt(mSelected);
        if (view != null) {
            final int scrollX = getScrollX();
            final int width = getWidth();
            final int l = scrollX + width;
            final int itemWidth = view.getWidth();
            if (category == 0) {
                scrollTo(0, 0);
            } else if (scrollX > itemWidth * (category - 1)) {
                scrollTo((itemWidth + mLeftMargin) * (category - 1), 0);
            } else if (category != mCategorySize - 1 && l < itemWidth * (category + 2)) {
                scrollTo((itemWidth + mLeftMargin) * (category + 2) - getWidth(), 0);
            }
        }
    }

    public int getCategoryCount() {
        return mCategorySize;
    }

    /**
     * Same layering as showNewTipAtPosition but with the red-point mark; positions at or past the
     * child count are ignored.
     */
    public void showRedPointAtPosition(boolean isShowNew, int position) {
        if (position >= mCategoryContent.getChildCount()) {
            return;
        }
        View view = mCategoryContent.getChildAt(position);
        if (getResources() == null) {
            return;
        }
        Drawable bg = ThemeManager.getInstance().getCurTheme().getSymbolCategoryItemBackground(getContext());
        if (isShowNew) {
            LayerDrawable ld = new LayerDrawable(new Drawable[]{bg, getResources().getDrawable(R.drawable.category_mark_red_point)});
            view.setBackgroundDrawable(ld);
        } else {
            view.setBackgroundDrawable(bg);
        }
    }

    /**
     * Receives the index of a tab chosen by a tap.
     */
    public interface OnCategorySelectCallback {
        void onSelected(int index);
    }

}
