package jp.obdanor.simeji.cloudinput.translation;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Frame that reports vertical drags to a MoveListener, with the finger's position in this
 * layout's coordinates (y is how far below the layout's top the finger is). A drag starts either
 * on the handle view, or, with setInterceptVerticalMove(true), anywhere once the finger has moved
 * vertically past the touch slop; taps still reach the children.
 */
public class SlideLayout extends FrameLayout {

    public interface MoveListener {
        void onMoving(int x, int y);

        void onStopMove(int x, int y);
    }

    private MoveListener mMoveListener;
    private View mHandleView;
    private boolean mInterceptVerticalMove;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private boolean mMoving;

    public SlideLayout(Context context) {
        this(context, null);
    }

    public SlideLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMoveListener(MoveListener listener) {
        mMoveListener = listener;
    }

    public void setHandleView(View handleView) {
        mHandleView = handleView;
    }

    public void setInterceptVerticalMove(boolean intercept) {
        mInterceptVerticalMove = intercept;
    }

    private boolean isOnHandle(MotionEvent ev) {
        if (mHandleView == null || mHandleView.getVisibility() != View.VISIBLE) {
            return false;
        }
        Rect rect = new Rect();
        mHandleView.getDrawingRect(rect);
        if (mHandleView != this) {
            offsetDescendantRectToMyCoords(mHandleView, rect);
        }
        return rect.contains((int) ev.getX(), (int) ev.getY());
    }

    private boolean isVerticalMove(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        float dy = Math.abs(ev.getY() - mDownY);
        return dy > mTouchSlop && dy > dx;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mMoving = isOnHandle(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mMoving && mInterceptVerticalMove && isVerticalMove(ev)) {
                    mMoving = true;
                }
                break;
            default:
                break;
        }
        return mMoving;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mMoving = isOnHandle(ev);
                return mMoving || mInterceptVerticalMove;
            case MotionEvent.ACTION_MOVE:
                if (!mMoving && mInterceptVerticalMove && isVerticalMove(ev)) {
                    mMoving = true;
                }
                if (mMoving && mMoveListener != null) {
                    mMoveListener.onMoving(x, y);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mMoving && mMoveListener != null) {
                    mMoveListener.onStopMove(x, y);
                }
                mMoving = false;
                return true;
            default:
                return true;
        }
    }
}
