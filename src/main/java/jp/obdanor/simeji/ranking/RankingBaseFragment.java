/*
 * Wraps each ranking page's content in a frame that also holds a progress view and a network-error
 * ViewStub, and decides when the page loads. Subclasses supply onCreateContentView and opt in to
 * either overlay through useProgressView and useNetErrorView. setUserVisibleHint calls loadData
 * while mNeedLoadData is true and the fragment is shown, and calls processOther otherwise;
 * subclasses clear the flag after a successful load. Progress and error views exclude each other:
 * showing one hides the other, and the error view's refresh button calls loadData again.
 */
package jp.obdanor.simeji.ranking;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;

import com.talrabex.android.input.simeji.App;
import com.zhineng.riyu.shurufangpsagswsb.R;

/**
 * 排行榜Fragment基础类
 *
 */
public class RankingBaseFragment extends Fragment {

    /**
     * Created by subclasses on their first load and null until then.
     */
    protected IRankingViewManager mRankingManager;
    /**
     * Static, so one view is shared by every instance of this class and its subclasses.
     */
    protected static View mTipsViewStub;

    private ViewStub networkErrorStub;
    private View progressView;
    private View mView;

    protected boolean mNeedLoadData = true;
    /**
     * A Handler built with no Looper binds to the constructing thread's Looper, so posted
     * runnables run on that thread.
     */
    protected Handler mHandler = new Handler();
    protected Bundle mBundle;

    /**
     * 延时显示错误提示.
     */
    protected void showNetworkErrorViewDelay() {
        // Besides showing the error, this re-enables loading on the next visibility hint so the
        // page retries when shown again.
        mHandler.postDelayed(new Runnable() {
            
            @Override
            public void run() {
                setNetworkErrorViewVisibility(View.VISIBLE);
                setNeedLoadDataWhenUserVisibleHint(true);
            }
        }, 50);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBundle = getArguments();
        View view = getView(inflater, container, savedInstanceState);
        // Returning true consumes any touch that no child handled, so it stops at this root
        // instead of reaching views behind the fragment.
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        return view;
    }

    /**
     * 在子类需要加载的view外面添加错误提示和进度条的view.
     */
    private View getView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain network_error_vs and progressview, which initNetProgressView
        // looks up by id.
        FrameLayout frameLayout = (FrameLayout) inflater.inflate(
                R.layout.skinstore_progress_networkerror_notopbar, null);
        // laod数据进度等错误信息
        initNetProgressView(frameLayout);
        // 需要添加的list的view
        View contentView = onCreateContentView(inflater, container, savedInstanceState);
        // Index 0 puts the content beneath the progress and error views, since FrameLayout draws
        // later children on top.
        frameLayout.addView(contentView, 0);
        mView = frameLayout;
        return mView;
    }

    /**
     * Subclasses override this; the default defers to Fragment.onCreateView.
     */
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // isVisible is false until the fragment is added with its view shown, so an earlier hint
        // neither loads nor calls processOther; HotNewsRankingFragment covers that case by loading
        // in onCreateContentView.
        if (isVisibleToUser && isVisible() && mNeedLoadData) {
            loadData();
        } else if(isVisibleToUser && isVisible()) {
            processOther();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initNetProgressView(View view) {
        networkErrorStub = (ViewStub) view.findViewById(R.id.network_error_vs);
        progressView = view.findViewById(R.id.progressview);
        progressView.setClickable(false);
    }

    /**
     * Only shows the progress view; subclasses call this first and then start their request.
     */
    public void loadData() {
        if (useProgressView()) {
            setProgressViewVisibility(View.VISIBLE);
        }
    }
    
    public void processOther() {
        // do nothing
    }

    public void setProgressViewVisibility(int visibility) {
        if (useProgressView() && progressView != null) {
            // Showing progress hides the error view.
            if (visibility == View.VISIBLE) {
                progressView.setVisibility(View.VISIBLE);
                setNetworkErrorViewVisibility(View.GONE);
            } else {
                progressView.setVisibility(View.GONE);
            }
        }
    }

    public void setNetworkErrorViewVisibility(int visibility) {
        if (useNetErrorView() && networkErrorStub != null) {
            if (visibility == View.VISIBLE) {
                setProgressViewVisibility(View.GONE);
                // The first VISIBLE inflates the stub and replaces it with its layout, so the
                // refresh button is searched for from the root view; the listener is set again on
                // each call.
                networkErrorStub.setVisibility(View.VISIBLE);
                Button refreshBtn = null;
                // getView is null until onCreateView returns, so the kept frame is used instead.
                if (getView() != null) {
                    refreshBtn = (Button) getView().findViewById(R.id.refresh);
                } else if (mView != null) {
                    refreshBtn = (Button) mView.findViewById(R.id.refresh);
                } else {
                    return;
                }
                if (refreshBtn != null) {
                    refreshBtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            loadData();
                        }
                    });
                }
            } else {
                // After inflation, a ViewStub forwards visibility changes to the inflated view.
                networkErrorStub.setVisibility(visibility);
            }
        }
    }

    protected Context getContext(){
        Activity activity = getActivity();
        // Uses the application context, falling back to App.instance when the fragment has no
        // activity.
        return activity!=null ? activity.getApplicationContext() : App.instance.getApplicationContext();
    }
    
    /**
     * Both default to false, so loadData and the visibility setters do nothing for subclasses that
     * do not override them.
     */
    protected boolean useProgressView() {
        return false;
    }

    protected boolean useNetErrorView() {
        return false;
    }

    protected void setNeedLoadDataWhenUserVisibleHint(boolean needLoad) {
        mNeedLoadData = needLoad;
    }
}
