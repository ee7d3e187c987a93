/*
 * Moves a view or bitmap along a cubic Bezier path from a start point to an end point given in
 * absolute pixels. The constructor stores the raw coordinates. initialize resolves them into
 * points and derives the two control points from them. On each frame applyTransformation evaluates
 * the curve at the interpolated time and writes only a translation into the transformation matrix,
 * so initialize must have run before the first frame.
 */
package com.talrabex.android.input.simeji.live;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class BezierAnimation extends Animation {

    private int mFromXType = 0;
    private int mToXType = 0;
    private int mFromYType = 0;
    private int mToYType = 0;

    private float mFromXValue = 0.0F;
    private float mToXValue = 0.0F;
    private float mFromYValue = 0.0F;
    private float mToYValue = 0.0F;

    private PointF mStartPoint = new PointF();
    private PointF mEndPoint = new PointF();
    private PointF mControl1 = new PointF();
    private PointF mControl2 = new PointF();

    public BezierAnimation(float fromX, float toX, float fromY, float toY) {
        mFromXValue = fromX;
        mToXValue = toX;
        mFromYValue = fromY;
        mToYValue = toY;

        // ABSOLUTE makes resolveSize return each value unchanged, so the sizes passed to
        // initialize never change the path.
        mFromXType = ABSOLUTE;
        mToXType = ABSOLUTE;
        mFromYType = ABSOLUTE;
        mToYType = ABSOLUTE;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);

        float fromX = resolveSize(mFromXType, mFromXValue, width, parentWidth);
        float fromY = resolveSize(mFromYType, mFromYValue, height, parentHeight);
        mStartPoint = new PointF(fromX, fromY);

        float toX = resolveSize(mToXType, mToXValue, width, parentWidth);
        float toY = resolveSize(mToYType, mToYValue, height, parentHeight);
        mEndPoint = new PointF(toX, toY);

        // The first control point sits on the start, so the path begins at rest. The second sits
        // halfway across in x at the end height, so the path arrives travelling horizontally. For
        // start (0, -200) and end (100, 400), the second control point is (50, 400).
        mControl1.set(mStartPoint.x, mStartPoint.y);
        mControl2.set((mEndPoint.x + mStartPoint.x) / 2.0F, mEndPoint.y);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);

        PointF ptf = bezier3(interpolatedTime);
        Matrix matrix = t.getMatrix();
        // setTranslate replaces the matrix contents, so this animation contributes only the curve
        // position.
        matrix.setTranslate(ptf.x, ptf.y);
    }

    // Point on the cubic Bezier curve through the start, both control points and the end at t.
    private PointF bezier3(float t) {
        PointF point = new PointF();
        // With the example points above, t = 0.5 gives the weights 0.125, 0.375, 0.375 and 0.125,
        // and the point (31.25, 100).
        float u = 1.0F - t;
        float tt = t * t;
        float uu = u * u;
        float uuu = uu * u;
        float ttt = tt * t;

        point.x = uuu * mStartPoint.x + 3 * t * uu * mControl1.x + 3 * t * t * u * mControl2.x
                + ttt * mEndPoint.x;
        point.y = uuu * mStartPoint.y + 3 * t * uu * mControl1.y + 3 * t * t * u * mControl2.y
                + ttt * mEndPoint.y;
        return point;
    }

}
