/*
 * Base view for the tutorial overlays; it holds the shared paints, bitmaps, skip button and frame
 * counter, and drives a frame loop from onDraw. init must be called with the target key before the
 * first draw. It loads the label background and skip resources, then onInit configures the paints,
 * measures the skip text and decodes the finger and tap bitmaps, and subclass overrides add their
 * own setup. Each onDraw calls the subclass's onDrawAnim, advances mCurrentFrame and schedules the
 * next frame 50 ms later until mFrameStop is reached, when the animation listener is notified.
 * Touches inside the last drawn skip rect are consumed and reported to the skip listener.
 */
package jp.obdanor.simeji.operationhint;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.keyboard.Keyboard;
import jp.obdanor.simeji.keyboard.Keyboard;

public abstract class OperationHintView extends View {
    protected static final int TEXT_SIZE = 28;
    protected static final int FONT_COLOR = Color.WHITE;
    protected static final int TEXT_SIZE_LARGE = 40;

    protected int mAnimStartX;
    protected int mAnimStartY;
    protected int mAnimEndX;
    protected int mAnimEndY;
    protected int mCurrentFrame;
    protected int mCurrentFingerX;
    protected int mCurrentFingerY;

    protected Bitmap mFinger;
    protected Bitmap mPoint1;
    protected Bitmap mPoint2;
    protected Bitmap mPoint3;
    protected Bitmap mPoint4;

    protected Keyboard.Key mKey;
    protected Keyboard mKeyboard;
    /**
     * Delay in milliseconds between frames and before the end callback; 60 frames at 50 ms take
     * about 3 seconds plus drawing time.
     */
    private static final long ANIMATION_DURATION = 50;

    protected final Paint mBGPaint = new Paint();
    protected final Paint mTextPaint = new Paint();
    protected final Paint mSkipTextPaint = new Paint();

    /**
     * Frame count after which the end callback is posted; with the default, frames 0 to 59 are
     * drawn.
     */
    protected int mFrameStop = 60;

    AnimationListener mAnimationListener;
    protected Drawable mTextBackgroundDrawable;
    protected Context mContext;
    /**
     * onDraw posts this only after checking that mAnimationListener is non-null.
     */
    private Runnable mAnimationEnd = new Runnable() {
        public void run() {
            mAnimationListener.onAnimationEnd();
        };
    };

    public OperationHintView(Context context) {
        this(context, null);
    }

    public OperationHintView(Context contex, AttributeSet attrs) {
        this(contex, attrs, 0);
    }

    public OperationHintView(Context contex, AttributeSet attrs, int defStyle) {
        super(contex, attrs, defStyle);
        mContext = contex;
    }

    protected String mStringHint;
    protected Drawable mSkipDrawable;
    protected String mSkipHint;
    protected float mSkipHintWidth;
    protected float mSkipHintHeight;
    protected int mSkipMarginRightAndBottom;
    /**
     * Subclasses set this each frame from the drawn skip bounds; it stays empty until the first
     * draw, so no touch hits it before then.
     */
    protected Rect mSkipButtonRect = new Rect(0, 0, 0, 0);

    private OnSkipClickListenner mSkipClickListenner;

    public void setSkipListener(OnSkipClickListenner listener) {
        mSkipClickListenner = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        onDrawAnim(canvas);
        super.onDraw(canvas);
        // The counter advances after drawing, so onDrawAnim sees 0 on the first frame.
        mCurrentFrame++;
        // Without an animation listener, the else branch keeps scheduling redraws past mFrameStop.
        if (mCurrentFrame >= mFrameStop && mAnimationListener != null) {
            postDelayed(mAnimationEnd, ANIMATION_DURATION);
        } else {
            postInvalidateDelayed(ANIMATION_DURATION);
        }
    }

    void init(Keyboard keyboard, Keyboard.Key key) {
        this.mKeyboard = keyboard;
        this.mKey = key;

        mTextBackgroundDrawable = getResources()
                .getDrawable(R.drawable.operation_text_hint_background);

        mSkipDrawable = getResources().getDrawable(R.drawable.button_blue_selector);
        // mSkipHint must be loaded before onInit, which measures it with mSkipTextPaint.
        mSkipHint = getResources().getString(R.string.user_hint_skip);
        if (mKey == null) {
            throw new IllegalArgumentException("Not find key!");
        }

        onInit();
    }

    void setAnimationListener(AnimationListener listener) {
        mAnimationListener = listener;
    }

    protected void onInit() {
        final Resources res = mContext.getResources();
        // Semi-transparent black (alpha 175 of 255) used for the dimmed areas.
        mBGPaint.setARGB(175, 0, 0, 0);

        getResources().getDisplayMetrics();

        float fontSize = res.getDimension(R.dimen.operation_hint_textsize);
        mTextPaint.setTextSize(fontSize);

        mTextPaint.setColor(FONT_COLOR);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        mTextPaint.setAntiAlias(true);

        mSkipTextPaint.setTextSize(res.getDimension(R.dimen.operation_skip_textsize));
        mSkipTextPaint.setColor(FONT_COLOR);
        mSkipTextPaint.setTextAlign(Paint.Align.LEFT);
        mSkipTextPaint.setAntiAlias(true);
        mSkipHintWidth = mSkipTextPaint.measureText(mSkipHint);
        // ascent is negative, so this is the full line height of the skip text.
        mSkipHintHeight = mSkipTextPaint.descent() - mSkipTextPaint.ascent();
        mSkipMarginRightAndBottom = (int) res.getDimension(R.dimen.operation_skip_margin);

        onLoadResource(res);
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        boolean result = false;
        int action = me.getAction();
        int touchX = (int) me.getX();
        int touchY = (int) me.getY();

        // Any event inside the skip rect is consumed; others go to View's default handling.
        if (mSkipButtonRect.contains(touchX, touchY)) {
            if (action == MotionEvent.ACTION_DOWN) {
                // There is no invalidate here; the pressed look shows on the frame loop's next
                // redraw.
                mSkipDrawable.setState(PRESSED_ENABLED_STATE_SET);
            } else if (action == MotionEvent.ACTION_UP) {
                mSkipDrawable.setState(EMPTY_STATE_SET);
                if (mSkipClickListenner != null) {
                    // The listener runs before the count is logged, and the count chosen depends
                    // on the concrete view class.
                    mSkipClickListenner.onSkip();
                    if (OperationHintView.this instanceof OperationHintArrowView){
                        UserLog.addCount(459);
                    } else if (OperationHintView.this instanceof OperationHintEnView) {
                        UserLog.addCount(460);
                    }else {
                        UserLog.addCount(461);
                    }
                }
            }
            result = true;
        } else {
            result = super.onTouchEvent(me);
        }
        return result;
    }

    private void onLoadResource(Resources res) {
        mFinger = BitmapFactory.decodeResource(res, R.drawable.guide_hand_right);
        mPoint1 = BitmapFactory.decodeResource(res, R.drawable.guide_tap1);
        mPoint2 = BitmapFactory.decodeResource(res, R.drawable.guide_tap2);
        mPoint3 = BitmapFactory.decodeResource(res, R.drawable.guide_tap3);
        mPoint4 = BitmapFactory.decodeResource(res, R.drawable.guide_tap4);
    }

    protected abstract void onDrawAnim(Canvas canvas);

    public interface AnimationListener {
        public void onAnimationStart();
        public void onAnimationEnd();
    }

    public interface OnSkipClickListenner {
        public void onSkip();
    }
}
