package jp.obdanor.simeji.widget;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * A Gallery whose items shrink, fade and turn the further they stand from its centre.
 */
@SuppressWarnings("deprecation")
public class FancyCoverFlow extends Gallery {

    private float mUnselectedAlpha = 0.3f;
    private float mUnselectedScale = 0.75f;
    private float mScaleDownGravity = 1.0f;
    private int mMaxRotation = 75;
    private final Camera mCamera = new Camera();

    public FancyCoverFlow(Context context) {
        this(context, null);
    }

    public FancyCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStaticTransformationsEnabled(true);
        setChildrenDrawingOrderEnabled(true);
    }

    public void setMaxRotation(int maxRotation) {
        mMaxRotation = maxRotation;
    }

    public void setUnselectedScale(float scale) {
        mUnselectedScale = scale;
    }

    /** 0 shrinks items towards their top, 1 towards their bottom, 0.5 towards their centre. */
    public void setScaleDownGravity(float gravity) {
        mScaleDownGravity = gravity;
    }

    @Override
    public void setUnselectedAlpha(float alpha) {
        super.setUnselectedAlpha(alpha);
        mUnselectedAlpha = alpha;
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // The selected item is drawn last, over its neighbours.
        int selected = getSelectedItemPosition() - getFirstVisiblePosition();
        if (selected < 0 || selected >= childCount) {
            return i;
        }
        if (i == childCount - 1) {
            return selected;
        }
        return i >= selected ? i + 1 : i;
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0 || child.getWidth() <= 0) {
            return false;
        }
        float center = getPaddingLeft() + width / 2f;
        float childCenter = child.getLeft() + child.getWidth() / 2f;
        float offset = Math.max(-1f, Math.min(1f, (childCenter - center) / child.getWidth()));
        float distance = Math.abs(offset);

        t.clear();
        t.setTransformationType(Transformation.TYPE_BOTH);
        t.setAlpha(1f - (1f - mUnselectedAlpha) * distance);

        Matrix matrix = t.getMatrix();
        float scale = 1f - (1f - mUnselectedScale) * distance;
        float pivotX = child.getWidth() / 2f;
        float pivotY = child.getHeight() * mScaleDownGravity;
        if (mMaxRotation != 0) {
            mCamera.save();
            mCamera.rotateY(-mMaxRotation * offset);
            mCamera.getMatrix(matrix);
            mCamera.restore();
            matrix.preTranslate(-pivotX, -pivotY);
            matrix.postTranslate(pivotX, pivotY);
        }
        matrix.postScale(scale, scale, pivotX, pivotY);
        return true;
    }
}
