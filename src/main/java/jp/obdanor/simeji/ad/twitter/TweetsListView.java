/*
 * A ListView that notices when it has been scrolled flush to its last row, lets the user drag the
 * content further up by at most mMaxOverDistance pixels, and reports that offset to an
 * OverScrollListener. Reaching the end, whether by scrolling or by dragging, calls loadMore, which
 * asks TwitterTopicManager for the next page with mTopicId and mTopic and arms a 10-second
 * timeout. onLoadSuccessful cancels the timeout, appends the returned rows to the
 * TweetsListViewAdapter (or marks that there is no more data), and posts stateReset to snap the
 * content back. The flags mDataLoading, mNoData, mLoadFailed, mOverEnd and mFingerUp are shared by
 * the touch handler, the scroll callbacks, the inertia animation and the load callbacks.
 */
package jp.obdanor.simeji.ad.twitter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.talrabex.android.input.simeji.App;

import java.util.List;

import jp.obdanor.simeji.ad.log.AdLog;
import jp.obdanor.simeji.util.DensityUtil;

/**
 * @description:带过度滚动功能的listview，可以在过度滚动时触发加载更多。
 */
public class TweetsListView extends ListView implements TwitterTopicManager.ITopicLoadListener {


    /**
     * Sent with every details request and replaced by the values returned in each successful page,
     * so the next request continues from the last response.
     */
    private String mTopic;
    //话题id
    private String mTopicId;
    //过度滚动监听
    OverScrollListener mOverScrollListener;
    //是否过度滚动到末尾
    private boolean mOverEnd = false;

    /**
     * Default cap on the over-scroll offset: 100 dp converted to pixels once, when the class
     * loads, using App.instance's display density.
     */
    private static final int MAX_OVER_DISTANCE = DensityUtil.dp2px(App.instance, 100);
    //最大过度滚动距离
    int mMaxOverDistance = MAX_OVER_DISTANCE;

    /**
     * Y of the previous touch event; each ACTION_MOVE scrolls by the difference from it, and it is
     * refreshed after every event.
     */
    private int mLastY;
    //触摸事件有效滚动
    private boolean mEffectiveMoving = false;
    //判定为有效滑动的最小距离
    private static int sTouchSlop = 0;

    /**
     * Set by loadMore and cleared by a response or by the timeout; it blocks a second request and
     * lets the inertia animation run.
     */
    boolean mDataLoading = false; //是否正在加载数据
    /**
     * Set when a response has what == 1; while it is set, touch over-scroll and progress callbacks
     * stop.
     */
    boolean mNoData = false; //是否已经到底了

    private int mDownY;
    private Handler mHandler;

    /**
     * Posted for 10 seconds by loadMore and removed when any response arrives; if it runs first,
     * the load is treated as failed.
     */
    private Runnable mOverTimeRun;

    boolean mLoadFailed = false;  //加载失败

    private boolean mFingerUp = true; //手指是否抬起

    public TweetsListView(Context context) {
        super(context);
        init();
    }

    public TweetsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Returns the content to offset 0 and reports STATE_STOP; the reported values are read after
     * scrollTo, so they are 0.
     */
    public void stateReset() {
        scrollTo(0, 0);
        mOverEnd = false;
        if (null != mOverScrollListener)
            mOverScrollListener.onOverScroll(getScrollY() / mMaxOverDistance, getScrollY(), OverScrollListener.STATE_STOP);
    }

    /**
     * Non-positive values are ignored, which keeps the divisor used in the progress fractions
     * above zero.
     */
    public void setMaxOverDistance(int maxOverDistance) {
        if (maxOverDistance > 0)
            mMaxOverDistance = maxOverDistance;
    }

    public void setOverScrollListener(OverScrollListener overScrollListener) {
        mOverScrollListener = overScrollListener;
    }

    private void init() {

        // Both callbacks re-check the end position, so mOverEnd follows every scroll and fling,
        // not only touch drags.
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                decideOverEnd(view);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                decideOverEnd(view);
            }
        });

        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        // The field is static, so each new instance overwrites it with its own context's slop.
        sTouchSlop = configuration.getScaledTouchSlop();

        // Plays from 0 to 1 over 500 ms while slowing down; each frame scrolls to that fraction of
        // the cap, e.g. value 0.5 with a 300 px cap gives scrollY 150. Frames do nothing unless a
        // load is pending.
        mInertiaAnim = ValueAnimator.ofFloat(0F, 1F);
        mInertiaAnim.setInterpolator(new DecelerateInterpolator());
        mInertiaAnim.setDuration(500);
        mInertiaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (mDataLoading) {
                    scrollTo(0, (int) ((Float) animation.getAnimatedValue() * mMaxOverDistance));
                    if (null != mOverScrollListener && !mNoData) {
                        mOverScrollListener.onOverScroll((float) getScrollY() / mMaxOverDistance, getScrollY(), OverScrollListener.STATE_MOVING);
                    }
                }
            }
        });

        mOverTimeRun = new Runnable() {
            @Override
            public void run() {
                // The timeout only acts while a load is still pending; it marks the load as
                // failed, snaps the content back and shows a short toast.
                if (mDataLoading && null != mOverScrollListener) {
                    mDataLoading = false;
                    mLoadFailed = true;
                    //加载超时
                    scrollTo(0, 0);
                    mOverScrollListener.onOverScroll(getScrollY() / mMaxOverDistance, getScrollY(), OverScrollListener.STATE_STOP);
                    Toast.makeText(getContext(), "读み込むことはできません。もう一度お試しください", Toast.LENGTH_SHORT).show();
                }
            }
        };

        // Bound to the main looper, so the timeout touches the view on the UI thread.
        mHandler = new Handler(Looper.getMainLooper());
    }

    //惯性动画
    private ValueAnimator mInertiaAnim;

    /**
     * The end counts as reached when the last adapter position is visible and its bottom lines up
     * with the view height, e.g. 20 rows, last visible position 19 and last child bottom ==
     * getHeight(). At the end it starts a load, then tries the inertia animation.
     */
    final void decideOverEnd(AbsListView view) {
        if (view.getChildCount() > 0
                && view.getLastVisiblePosition() == view.getCount() - 1
                && view.getHeight() == view
                .getChildAt(view.getChildCount() - 1).getBottom()) {
            mOverEnd = true;
            loadMore();
            //过度滚动到底，启动惯性动画
            doInertiaAnim();
        } else {
            mOverEnd = false;
        }
    }

    private void doInertiaAnim() {
        // Starts only when a load is pending, the finger is already up, the content is not yet
        // offset and the gesture passed the touch slop, so a fling that hits the end pulls the
        // content up on its own.
        if (mDataLoading && mFingerUp && getScrollY() == 0 && mEffectiveMoving) {
            mInertiaAnim.start();
        }
    }

    private void loadMore() {
        // The guard makes repeated calls harmless; only the first starts a request and a timeout.
        if (!mDataLoading) {
            mDataLoading = true;
            mLoadFailed = false;
            AdLog.getInstance().addCount(181);
            TwitterTopicManager.getInstance(getContext()).startTopicDetailsRequest(this, mTopicId, mTopic);
            mHandler.postDelayed(mOverTimeRun, 10000);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        // 触摸点的高度
        int y = (int) ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mDownY = y;
                mEffectiveMoving = false;
                mFingerUp = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the finger has moved past the slop, the flag stays true until the next
                // ACTION_DOWN.
                if (!mEffectiveMoving)
                    mEffectiveMoving = Math.abs(y - mDownY) > sTouchSlop;
                int scrollY = getScrollY();
                if (mOverEnd && !mNoData) {
                    // Once the offset is past the cap, further moves are ignored.
                    if (Math.abs(scrollY) > mMaxOverDistance) {
                    } else {
                        // deltaY is positive when the finger moves up. With a 300 px cap, scrollY
                        // 280 and deltaY 40, the sum of 320 exceeds the cap, so deltaY becomes 20
                        // and the offset stops at exactly 300.
                        int deltaY = mLastY - y;
                        if (Math.abs(scrollY + deltaY) > mMaxOverDistance)
                            deltaY = mMaxOverDistance - scrollY;
                        scrollBy(0, deltaY);
                        if (null != mOverScrollListener && !mNoData) {
                            mOverScrollListener.onOverScroll((float) getScrollY() / mMaxOverDistance, getScrollY(), OverScrollListener.STATE_MOVING);
                            loadMore();
                        }
                        // Dragging back down to 0 or below leaves over-scroll mode and reports
                        // STATE_STOP.
                        if (getScrollY() <= 0) {
                            mOverEnd = false;
                            if (null != mOverScrollListener)
                                mOverScrollListener.onOverScroll(getScrollY() / mMaxOverDistance, getScrollY(), OverScrollListener.STATE_STOP);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mFingerUp = true;
                if (mOverEnd && null != mOverScrollListener) {
                    mOverScrollListener.onOverScroll(getScrollY() / mMaxOverDistance, getScrollY(), OverScrollListener.STATE_FINGER_UP);
                }
                if (mEffectiveMoving)
                    AdLog.getInstance().addCount(186);
                break;
        }
        mLastY = y;
        // While over-scrolling, the event is consumed here and never reaches ListView, so the rows
        // do not scroll under the drag.
        return mOverEnd || super.onTouchEvent(ev);
    }

    @Override
    public void onLoadSuccessful(Object data) {
        // Cleared before the message is checked, so even a null message ends the pending state;
        // stateReset is posted in every case.
        mDataLoading = false;

        final TwitterTopicManager.RequestMessage msg = (TwitterTopicManager.RequestMessage) data;
        if (null != msg) {
            mHandler.removeCallbacks(mOverTimeRun);
            // what == 2 carries an array of [topic id, topic, row list]; what == 1 means there are
            // no further pages.
            if (2 == msg.what) {
                Object[] arr = (Object[]) msg.data;
                mTopicId = arr[0].toString();
                mTopic = arr[1].toString();
                @SuppressWarnings("unchecked")
                final List<TopicListItemBean> list = (List<TopicListItemBean>) arr[2];
                if (null != list && list.size() > 0) {
                    // The rows are appended on the UI thread, and the manager is then told to hide
                    // its loading layer.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            TweetsListViewAdapter adapter = ((TweetsListViewAdapter) getAdapter());
                            if (null != adapter) {
                                adapter.addData(list);
                            }
                            TwitterTopicManager.getInstance(getContext()).sendMessage(TwitterTopicManager.MESSAGE_HIDE_LOADING_LAYER, -1, null);
                        }
                    });
                }
            } else if (1 == msg.what) {
                //加载到底
                mNoData = true;
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                stateReset();
            }
        });
    }

    /**
     * dx is the offset as a fraction of the cap (0 to 1) and dy is the raw offset in pixels.
     */
    public interface OverScrollListener {
        //移动中
        public static final int STATE_MOVING = 0;
        //手指抬起
        public static final int STATE_FINGER_UP = 1;
        //停止
        public static final int STATE_STOP = 2;

        /**
         *
         * @param state state determined by constances above
         */
        void onOverScroll(float dx, int dy, int state);
    }
}
