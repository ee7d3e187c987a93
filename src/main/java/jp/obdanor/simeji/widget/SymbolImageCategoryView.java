/*
 * Horizontally scrolling strip of image tabs whose highlighted tab is tracked by mSelected.
 * onFinishInflate must run first: it finds the inner LinearLayout and prepares a layout-params
 * template, which setCategory copies for each ImageView it adds before filling every tab from an
 * ImageCategoryItem. Taps ask OnCategorySelectCallback first and move the highlight locally only
 * when it is absent or returns false, while setCategorySelected moves the highlight and scrolls
 * from code. Backgrounds come from ThemeManager's current theme in onFinishInflate, tab creation,
 * init and updateTheme.
 */
package jp.obdanor.simeji.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talrabex.android.input.simeji.util.Logging;
import com.squareup.picasso.Picasso;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.io.File;

import jp.obdanor.simeji.theme.ITheme;
import jp.obdanor.simeji.theme.ThemeManager;

public class SymbolImageCategoryView extends HorizontalScrollView {
    private static final String TAG = "SymbolCategoryView";
    /**
     * Index among mCategoryContent's children of the highlighted tab; init uses it to set each
     * child's selected state.
     */
    int mSelected;

    OnCategorySelectCallback mOnCategorySelectCallback;
    LinearLayout mCategoryContent;

    /**
     * Shared template: setCategory sets its leftMargin for each new tab and then copies it, so
     * every child gets its own params object.
     */
    private LinearLayout.LayoutParams mParams;

    private int mLeftMargin;
    private int mCategorySize;
    /**
     * 10dp converted to pixels in onFinishInflate, applied as padding on all four sides of each
     * tab image.
     */
    private int mPadding;

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag is the tab index stored by createCategoryContentView.
            int position = (Integer) v.getTag();

            // True from the callback means it handled the tap itself; otherwise the old tab is
            // deselected, the tapped one selected and mSelected updated here.
            if (mOnCategorySelectCallback == null || !mOnCategorySelectCallback.onSelected(position)) {
                View oldCategory = mCategoryContent.getChildAt(mSelected);
                if (oldCategory != null)
                    oldCategory.setSelected(false);

                View newCategory = mCategoryContent.getChildAt(position);
                if (newCategory != null)
                    newCategory.setSelected(true);

                mSelected = position;
            }
        }
    };

    public SymbolImageCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mCategoryContent = ((LinearLayout) findViewById(R.id.symbol_category_content));
        mCategoryContent.setBackgroundColor(ThemeManager.getInstance().getCurTheme().getSymbolCategoryBackground(getContext()));
        final Resources resources = getResources();
        mParams = new LinearLayout.LayoutParams(
                resources.getDimensionPixelOffset(R.dimen.symbol_category_width), LinearLayout.LayoutParams.MATCH_PARENT);
        mParams.gravity = Gravity.CENTER;
        mPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        mLeftMargin = 1;
    }

    public void setCategory(ImageCategoryItem[] categoryItems) {
        // Existing tab views are reused: with 5 old tabs and 3 new items, children 3 and 4 are
        // removed; with 3 old and 5 new, tabs 3 and 4 are appended. Every tab is then refilled
        // from its item, and init reapplies the selection state.
        int oldSize = mCategorySize;
        mCategorySize = categoryItems.length;

        if (oldSize > mCategorySize) {
            //remove item;
            mCategoryContent.removeViews(mCategorySize, oldSize - mCategorySize);
        } else {
            //add item
            for (int i = oldSize; i < mCategorySize; i++) {
                // Only the first tab has no left margin; later tabs are spaced by mLeftMargin,
                // which is 1px.
                if (i == 0) {
                    mParams.leftMargin = 0;
                } else {
                    mParams.leftMargin = mLeftMargin;
                }
                View v = createCategoryContentView(i);
                LinearLayout.LayoutParams newparam = new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) mParams);
                mCategoryContent.addView(v, newparam);
            }
        }

        //update
        for (int i = 0; i < mCategorySize; i++) {
            setCategoryInfo(mCategoryContent.getChildAt(i), categoryItems[i]);
        }
        init();
        requestLayout();
    }

    /**
     * Views that are not ImageViews, and any unknown mType, are left unchanged; URL and file
     * images are loaded by Picasso using the application context.
     */
    private void setCategoryInfo(View v, ImageCategoryItem info) {
        if (v instanceof ImageView) {
            ImageView iv = (ImageView) v;
            switch (info.mType) {
                case ImageCategoryItem.TYPE_URL:
                    Picasso.with(getContext().getApplicationContext())
                            .load(info.url)
                            .into(iv);
                    break;
                case ImageCategoryItem.TYPE_RES:
                    iv.setImageResource(info.resId);
                    break;
                case ImageCategoryItem.TYPE_FILE:
                    // For TYPE_FILE the url field holds a local file path.
                    Picasso.with(getContext().getApplicationContext())
                            .load(new File(info.url))
                            .into(iv);
                    break;
                case ImageCategoryItem.TYPE_DRAWABLE:
                    iv.setImageDrawable(info.drawable);
                    break;
            }
        }
    }

    /**
     * 生成为指定数字的category
     *
     * @param number 指定数字
     */
    private View createCategoryContentView(int number) {
        ImageView tv = new ImageView(getContext());
        tv.setTag(number);
        tv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        tv.setPadding(mPadding, mPadding, mPadding, mPadding);
        tv.setBackgroundDrawable(ThemeManager.getInstance().getCurTheme()
                .getSymbolCategoryItemBackground(getContext()));
        tv.setOnClickListener(mOnClickListener);
        return tv;
    }

    /**
     * Unlike init, this also repaints every child's background, and it skips the children when
     * mCategoryContent has not been set yet.
     */
    public void updateTheme() {
        ITheme theme = ThemeManager.getInstance().getCurTheme();
        setBackgroundDrawable(theme.getCandidateWordBackground(getContext()));
        if (mCategoryContent != null) {
            mCategoryContent.setBackgroundColor(theme.getSymbolCategoryBackground(getContext()));
            for (int i = 0; i < mCategoryContent.getChildCount(); i++) {
                mCategoryContent.getChildAt(i).setBackgroundDrawable(theme.getSymbolCategoryItemBackground(getContext()));
            }
        }
    }

    public int getIndex() {
        return mSelected;
    }

    public void setCategorySelectCallback(OnCategorySelectCallback callback) {
        mOnCategorySelectCallback = callback;
    }

    public void setCategorySelected(int position) {
        Logging.D(TAG, "setCategorySelected");
        View oldCategory = mCategoryContent.getChildAt(mSelected);
        if (oldCategory != null)
            oldCategory.setSelected(false);

        mSelected = position;

        View newCategory = mCategoryContent.getChildAt(mSelected);
        newCategory.setSelected(true);

        // Scrolls so the tab comes into view. With 100px tabs, a 1px margin and position 3: if
        // scrollX is 250, which exceeds 100*2, it scrolls to 101*2 = 202 so tab 2 sits at the left
        // edge; if scrollX is 0 in a 300px view, 0+300 < 100*5, so it scrolls to 101*5 - 300 =
        // 205, aligning the right edge of tab 4 with the view's right side. The last tab gets no
        // scroll in the right-side branch.
        int scrollX = getScrollX();
        int scrollWith = getWidth();
        if (position == 0) {
            this.scrollTo(0, 0);
        } else if (scrollX > newCategory.getWidth() * (position - 1)) {
            //移动scrollX到width * （position-1）位置
            int scrollPx = (newCategory.getWidth() + mLeftMargin) * (position - 1);
            this.scrollTo(scrollPx, 0);
        } else if (position == mCategorySize - 1) {
            //不处理
        } else if (scrollWith + scrollX < newCategory.getWidth() * (position + 2)) {
            //移动到使第position+1项右边缘与可视区域右边对齐的位置
            int scrollPx = (newCategory.getWidth() + mLeftMargin) * (position + 2);
            int scrollToPx = scrollPx - this.getWidth();
            this.scrollTo(scrollToPx, 0);
        }
    }

    /**
     * Applies the theme background, marks the child at mSelected as selected and clears every
     * other one, skipping missing children.
     */
    public void init() {
        setBackgroundDrawable(ThemeManager.getInstance().getCurTheme().getCandidateWordBackground(getContext()));
        View oldCategory = null;
        for (int i = 0; i < mCategorySize; i++) {
            oldCategory = mCategoryContent.getChildAt(i);
            if (oldCategory == null) continue;

            if (i == mSelected) {
                oldCategory.setSelected(true);
            } else {
                oldCategory.setSelected(false);
            }
        }
    }

    /**
     * Clears only the strip's own background drawable; the tab backgrounds stay as they were set.
     */
    public void release() {
        setBackgroundDrawable(null);
    }

    public interface OnCategorySelectCallback {
        /**
         * 用户点击事件
         * @return 内部是否已经处理完成, true-内部已经处理完成,false-内部未处理,调用者自己处理
         */
        boolean onSelected(int index);
    }

    /**
     * Describes one tab image: mType chooses which field setCategoryInfo reads, and each
     * obtainItemBy factory sets only that field.
     */
    public static class ImageCategoryItem {

        public static final int TYPE_URL = 0;
        public static final int TYPE_RES = 1;
        public static final int TYPE_FILE = 2;
        public static final int TYPE_DRAWABLE = 3;
        public int mType;
        public String url;
        public int resId;
        public Drawable drawable;

        private ImageCategoryItem(int type) {
            mType = type;
        }

        public static ImageCategoryItem obtainItemByUrl(String url) {
            ImageCategoryItem info = new ImageCategoryItem(TYPE_URL);
            info.url = url;
            return info;
        }

        public static ImageCategoryItem obtainItemByFile(String path) {
            ImageCategoryItem info = new ImageCategoryItem(TYPE_FILE);
            info.url = path;
            return info;
        }

        public static ImageCategoryItem obtainItemByRes(int resId) {
            ImageCategoryItem info = new ImageCategoryItem(TYPE_RES);
            info.resId = resId;
            return info;
        }

        public static ImageCategoryItem obtainItemByDrawable(Drawable d) {
            ImageCategoryItem info = new ImageCategoryItem(TYPE_DRAWABLE);
            info.drawable = d;
            return info;
        }
    }
}
