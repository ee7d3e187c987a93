/*
 * Lays its children out in a grid of numOfRow × numOfColumn equal cells, filled row by row, with
 * 4dp gaps between cells and padding taken from its own public fields. onMeasure works out the
 * cell width from the given width, and measureHeight either divides an exact height among the rows
 * or measures the children to find a row height. onLayout then places every child in its cell
 * using those stored sizes, so it depends on a measure pass having run first. Overriding
 * requestLayout raises a flag that tells the next measure pass to measure the children again.
 */
package jp.obdanor.simeji.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import jp.obdanor.simeji.util.DensityUtil;

public class SimejiSkinListLayout extends ViewGroup {
	/**
	 * The grid shape comes from these counts. Children past numOfRow × numOfColumn are never
	 * measured in the non-exact case and never laid out.
	 */
	private int numOfRow = 1;
	// 列个数 默认为1 列表显示
	private int numOfColumn = 1;
    
	private int childWidth;
    
	private int childHeight;
    
	// 水平方向padding
	public int paddingLeft;
	public int paddingRight;
    
	// 垂直方向padding
	public int paddingTop;
	public int paddingBottom;
    
	int hSpace;
	int vSpace;
    
    private int mHeight = 0;
    
    /**
     * Set by requestLayout and cleared once measureHeight has measured the children.
     */
    private boolean requestLayout = true;

	public SimejiSkinListLayout(Context context) {
		this(context, null);
    }
    
    public SimejiSkinListLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

	public SimejiSkinListLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        hSpace = DensityUtil.dp2px(context, 4);
        vSpace = DensityUtil.dp2px(context, 4);
	}

	/**
	 * The grid setters neither request a layout nor invalidate, so the change takes effect at the
	 * next measure.
	 */
	public void setNumOfColumn(int numOfColumn) {
		this.numOfColumn = numOfColumn;
	}

	public void setNumOfRow(int numOfRow) {
		this.numOfRow = numOfRow;
	}
    
    /**
     * 设置子view的数量
     * @param childCount 数量
     */
    public void setCount(int childCount){
        // Rounds up so that every child gets a cell. For example, 7 children in 2 rows gives 3 + 1
        // = 4 columns. numOfRow must not be zero.
        numOfColumn=childCount/numOfRow+(childCount%numOfRow==0?0:1);
    }
    
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
        // The width is split across the columns; integer division drops the
        // remainder. For example, 1000px, 3 columns and an 8px gap give (1000-16)/3 = 328.
        childWidth = getChildCount() == 0 ? 0
                : (width - (numOfColumn - 1) * hSpace - paddingLeft - paddingRight)
                        / numOfColumn;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                measureHeight(heightMeasureSpec));
	}

	private int measureHeight(int measureSpec) {
		int result = 0;
		int mode = MeasureSpec.getMode(measureSpec);
		int size = MeasureSpec.getSize(measureSpec);
		// With EXACTLY, the given height is split evenly across the rows and the children are
		// measured to that cell size.
		if (mode != MeasureSpec.EXACTLY) {
            if(mHeight!=0&&!requestLayout){
                result=0;
            }else{
                int tempMaxH = 0;
                result +=paddingTop + paddingBottom;
                // Children are indexed row-major as r × numOfColumn + c, and invisible or missing
                // children are skipped.
                for (int r = 0; r < numOfRow; r++) {
                    for (int c = 0; c < numOfColumn; c++) {
                        View child = getChildAt(r * numOfColumn + c);
                        if (child != null
                                && child.getVisibility() == View.VISIBLE) {
                            child.measure(MeasureSpec.makeMeasureSpec(childWidth,
                                            MeasureSpec.EXACTLY), measureSpec);
                            tempMaxH = Math.max(child.getMeasuredHeight(),
                                    tempMaxH);
                        }
                    }
                    // 表格形式计算方式 累加表格的每行高
                    result += tempMaxH + (r > 0 ? vSpace : 0);
                }
                // Every row is laid out at this single height, the tallest visible child found.
                childHeight = tempMaxH;
                requestLayout=false;
            }
			// With AT_MOST, the summed height is capped at the size the parent allows.
			if (mode == MeasureSpec.AT_MOST) {
				result = Math.min(result, size);
			}
		} else {
			result = size;
			// For example, a 500px height with no padding, 2 rows and an 8px gap gives cells (500
			// − 8) / 2 = 246 tall. Every child is forced to exactly the cell size.
			childHeight = Math.max(0, (size - paddingTop - paddingBottom - (numOfRow - 1) * vSpace) / numOfRow);
			for (int i = 0; i < getChildCount(); i++) {
				getChildAt(i).measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
			}
		}
		return result;
	}

	/**
	 * 按行列摆放子view
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int top = paddingTop;
		int left = paddingLeft;
		for (int curR = 0; curR < numOfRow; curR++) {
			for (int curC = 0; curC < numOfColumn; curC++) {
				View child = getChildAt(curR * numOfColumn + curC);
				// Layout stops at the first missing index, so the remaining cells stay empty.
				if (child == null) {
					return;
				}
				child.layout(left, top, childWidth + left, top + childHeight);
                left +=  childWidth + hSpace;
            }
            left=paddingLeft;
            top += childHeight + vSpace;
        }
    }
    
    /**
     * Marks the children for re-measuring before passing the request on.
     */
    @Override
    public void requestLayout() {
        requestLayout=true;
        super.requestLayout();
    }

}
