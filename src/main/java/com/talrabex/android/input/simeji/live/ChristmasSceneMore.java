/*
 * Draws falling snowflakes over the scene by running Animation objects by hand on a plain View.
 * start loads two flake bitmaps on a background thread. On the main thread it then begins three
 * message loops: one spawns big flakes, one spawns small flakes, and one is a redraw tick. Each
 * onDraw advances every live animation against the wall clock, draws the flake bitmap with the
 * resulting matrix, drops finished animations and schedules the next tick, and touches slow that
 * tick. A generation counter shared by start and stop discards any load that finishes after a
 * newer start or a stop.
 */
package com.talrabex.android.input.simeji.live;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ChristmasSceneMore extends View {

    private static final int WHAT_CREATE_SNOW_BIG = 1;
    private static final int WHAT_CREATE_SNOW_SMALL = 2;
    private static final int WHAT_NEXT = 3;
    private static final int WHAT_NEXT_DOWN = 4;
    private static final int WHAT_NEXT_UP = 5;
    private static final int NEXT_TIME_SMALL = 10;
    private static final int NEXT_TIME_BIG = 60;
    /**
     * Milliseconds between redraws: 10 normally and 60 while a finger is down.
     */
    int nextTime = NEXT_TIME_SMALL;
    String resPath = null;
    Bitmap mBigSnowDrawable;
    Bitmap mSmallSnowDrawable;
    /**
     * Scratch transformation reused for every flake in onDraw; it is created in init.
     */
    private Transformation mTransformation;
    private List<Animation> mEndedAniamtion = new ArrayList<Animation>();
    private final Paint mSnowPaint = new Paint();
    /**
     * Raised by each start and each stop. A load installs its bitmaps only if the counter still
     * equals the value that load captured.
     */
    private int mLoadGeneration;
    /**
     * Runs on the main looper, so spawning and redraw ticks run on the UI thread alongside onDraw.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            Animation animation;

            switch (msg.what) {
            case WHAT_CREATE_SNOW_BIG:
                // A big flake starts 200 px above the view at a random x from 0 to the width
                // inclusive, and ends at the bottom edge at another random x.
                animation = obtainBigSnow(random.nextInt(getWidth() + 1), -200,
                        random.nextInt(getWidth() + 1), getHeight());
                if (animation != null) {
                    animation.start();
                    invalidate();
                }
                // The loop reschedules itself even when the cap of five blocks a new flake, so a
                // big flake is tried every 4000 to 6999 ms.
                handler.sendEmptyMessageDelayed(WHAT_CREATE_SNOW_BIG, random.nextInt(3000) + 4000);
                break;
            case WHAT_CREATE_SNOW_SMALL:
                animation = obtainSmallSnow(random.nextInt(getWidth() + 1), -200,
                        random.nextInt(getWidth() + 1), getHeight());
                if (animation != null) {
                    animation.start();
                    invalidate();
                }
                // A small flake is tried every 2500 to 3499 ms.
                handler.sendEmptyMessageDelayed(WHAT_CREATE_SNOW_SMALL, random.nextInt(1000) + 2500);
                break;
            // This only invalidates the view. onDraw then queues the following tick, so the loop
            // runs only as long as the view keeps being drawn.
            case WHAT_NEXT:
                invalidate();
                break;
            // Sent at once on touch down, this reschedules the redraw tick at 60 ms and lowers the
            // frame rate while the view is touched.
            case WHAT_NEXT_DOWN:
                handler.removeMessages(WHAT_NEXT);
                nextTime = NEXT_TIME_BIG;
                handler.sendEmptyMessageDelayed(WHAT_NEXT, nextTime);
                break;
            // Sent 400 ms after the finger lifts, this restores the 10 ms tick and redraws at
            // once.
            case WHAT_NEXT_UP:
                handler.removeMessages(WHAT_NEXT);
                nextTime = NEXT_TIME_SMALL;
                handler.sendEmptyMessage(WHAT_NEXT);
                break;
            default:
                super.dispatchMessage(msg);
                break;
            }
        }
    };

    /**
     * Seeded from the clock, so flake positions and timings differ for each instance.
     */
    Random random = new Random(System.currentTimeMillis());
    /**
     * Live flake animations for each size. Each list is capped at five and pruned in onDraw once
     * an animation ends.
     */
    private List<Animation> bigSnowViewCache = new ArrayList<Animation>();
    private List<Animation> smallSnowViewCache = new ArrayList<Animation>();

    public ChristmasSceneMore(Context context) {
        super(context);
    }

    public ChristmasSceneMore(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * If the folder is missing, nothing happens, and resPath and the scratch transformation stay
     * unset.
     */
    public void init(String resPath) {
        File file = new File(resPath);
        if (!file.exists()) {
            return;
        }

        this.resPath = resPath;

        mTransformation = new Transformation();
    }

    public void start() {
        // Captured before the thread starts; a later start or stop raises the counter and makes
        // this load stale.
        final int generation = ++mLoadGeneration;
        new Thread(new Runnable() {

            @Override
            public void run() {
                // If either file fails to load, the exception is printed and nothing is scheduled,
                // so no snow appears.
                try {
                    String url = resPath + "/snow_big.png";
                    // Picasso's get() decodes synchronously, which is why this runs on its own
                    // thread rather than on the main one.
                    final Bitmap big = Picasso.with(getContext()).load(new File(url)).get();

                    url = resPath + "/snow_small.png";
                    final Bitmap small = Picasso.with(getContext()).load(new File(url)).get();

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A stale load recycles its bitmaps instead of installing them, so
                            // only the newest load's bitmaps are ever drawn.
                            if (generation != mLoadGeneration) {
                                big.recycle();
                                small.recycle();
                                return;
                            }
                            mBigSnowDrawable = big;
                            mSmallSnowDrawable = small;
                            // The first big flake comes after 1000 ms, the first small one after
                            // 200 ms and the first frame after 25 ms. Removing pending WHAT_NEXT
                            // first keeps two redraw loops from running at once.
                            handler.sendEmptyMessageDelayed(WHAT_CREATE_SNOW_BIG, 1000);
                            handler.sendEmptyMessageDelayed(WHAT_CREATE_SNOW_SMALL, 200);
                            handler.removeMessages(WHAT_NEXT);
                            handler.sendEmptyMessageDelayed(WHAT_NEXT, 25);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void stop() {
        // This invalidates any load still in flight, and removing the spawn messages stops new
        // flakes. onDraw skips each size while its bitmap is null.
        mLoadGeneration++;
        handler.removeMessages(WHAT_CREATE_SNOW_BIG);
        handler.removeMessages(WHAT_CREATE_SNOW_SMALL);

        if (mBigSnowDrawable != null) {
            mBigSnowDrawable.recycle();
            mBigSnowDrawable = null;
        }
        if (mSmallSnowDrawable != null) {
            mSmallSnowDrawable.recycle();
            mSmallSnowDrawable = null;
        }
    }

    /**
     * Returns null without creating anything when five small flakes are already live.
     */
    final Animation obtainSmallSnow(int fromX, int fromY, int toX, int toY) {
        Animation animation = null;
        if (smallSnowViewCache.size() < 5) {
            AnimationSet animationSet = new AnimationSet(false);

            BezierAnimation translate = new BezierAnimation(fromX, toX, fromY, toY);
            // The fall takes 22000 to 31999 ms while the fade lasts 8000 to 27999 ms, so a flake
            // may vanish before it reaches the bottom.
            translate.setDuration(random.nextInt(10000) + 22000);
            animationSet.addAnimation(translate);
            AlphaAnimation alpha = new AlphaAnimation(1.0F, 0.0F);
            alpha.setDuration(random.nextInt(20000) + 8000);
            animationSet.addAnimation(alpha);
            // Fill before and fill after hold the set's first and last transformations outside its
            // active time.
            animationSet.setFillEnabled(true);
            animationSet.setFillAfter(true);
            animationSet.setFillBefore(true);

            animation = animationSet;
            smallSnowViewCache.add(animation);
        }
        return animation;
    }

    final Animation obtainBigSnow(int fromX, int fromY, int toX, int toY) {
        Animation animation = null;
        if (bigSnowViewCache.size() < 5) {
            AnimationSet animationSet = new AnimationSet(false);

            // The pivot is relative to the flake, and applyAnimation initializes with the bitmap
            // size, so the flake turns 90 degrees about the bitmap centre over 15000 to 24999 ms.
            RotateAnimation rotate = new RotateAnimation(0.0F, 90.0F, Animation.RELATIVE_TO_SELF,
                    0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
            rotate.setDuration(random.nextInt(10000) + 15000);
            animationSet.addAnimation(rotate);

            BezierAnimation translate = new BezierAnimation(fromX, toX, fromY, toY);
            // The fall always takes 22000 ms, so the set ends when the longer of the fall and the
            // rotation ends.
            translate.setDuration(22000);
            translate.setFillEnabled(true);
            translate.setFillAfter(true);
            translate.setFillBefore(true);
            animationSet.addAnimation(translate);

            animation = animationSet;
            bigSnowViewCache.add(animation);
        }

        return animation;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Matrix matrix = null;
        // One list collects the finished animations during each loop. They are removed after the
        // loop, because removing from a cache while iterating it would throw
        // ConcurrentModificationException.
        mEndedAniamtion.clear();
        if (mBigSnowDrawable != null) {
            for (Animation animation : bigSnowViewCache) {
                matrix = applyAnimation(animation, mBigSnowDrawable);
                if (matrix != null) {
                    canvas.drawBitmap(mBigSnowDrawable, matrix, null);
                }
                if (animation.hasEnded()) {
                    mEndedAniamtion.add(animation);
                }
            }
        }
        bigSnowViewCache.removeAll(mEndedAniamtion);
        mEndedAniamtion.clear();

        if (mSmallSnowDrawable != null) {
            for (Animation animation : smallSnowViewCache) {
                matrix = applyAnimation(animation, mSmallSnowDrawable);
                if (matrix != null) {
                    // Only small flakes carry an alpha animation. The alpha read here was just
                    // written into the shared transformation by applyAnimation.
                    mSnowPaint.setAlpha((int) (mTransformation.getAlpha() * 255));
                    canvas.drawBitmap(mSmallSnowDrawable, matrix, mSnowPaint);
                }
                if (animation.hasEnded()) {
                    mEndedAniamtion.add(animation);
                }
            }
        }
        smallSnowViewCache.removeAll(mEndedAniamtion);
        // Each draw queues the next tick nextTime ms later and replaces any tick already pending.
        handler.removeMessages(WHAT_NEXT);
        handler.sendEmptyMessageDelayed(WHAT_NEXT, nextTime);
    }

    /**
     * Returns the flake's matrix for the current time, or null once the animation reports no more
     * frames. The matrix belongs to the shared transformation, so the next call overwrites it.
     */
    private Matrix applyAnimation(Animation animation, Bitmap drawable) {
        // Own and parent sizes are both the bitmap size. Only relative values such as the rotation
        // pivot depend on them, because the translation uses absolute coordinates.
        if (!animation.isInitialized()) {
            animation.initialize(drawable.getWidth(), drawable.getHeight(), drawable.getWidth(),
                    drawable.getHeight());
        }

        // Calling start() on the animation defers its start time to the first getTransformation
        // call, so elapsed time is measured on this same wall clock.
        final long time = System.currentTimeMillis();
        if (animation.getTransformation(time, mTransformation)) {
            return mTransformation.getMatrix();
        }
        return null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching starts a load. ChristmasScene may start it again, and the generation check
        // then drops the earlier load's bitmaps.
        start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping before detach frees the bitmaps and ends spawning.
        stop();
        super.onDetachedFromWindow();
    }

    /**
     * Every touch event is consumed, and each one clears any pending speed change before queuing
     * its own.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            handler.removeMessages(WHAT_NEXT_DOWN);
            handler.removeMessages(WHAT_NEXT_UP);
            handler.sendEmptyMessage(WHAT_NEXT_DOWN);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            handler.removeMessages(WHAT_NEXT_DOWN);
            handler.removeMessages(WHAT_NEXT_UP);
            handler.sendEmptyMessageDelayed(WHAT_NEXT_UP, 400);
            break;
        default:
            break;
        }
        return true;
    }
}
