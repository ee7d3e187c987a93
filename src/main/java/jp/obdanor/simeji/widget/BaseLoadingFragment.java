package jp.obdanor.simeji.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.zhineng.riyu.shurufangpsagswsb.R;

/**
 * The fragment form of BaseLoadingActivity: shows a loading, primary or error pane. Subclasses
 * build the primary view and decide when loading is finished.
 */
public abstract class BaseLoadingFragment extends Fragment {

    protected static final int STATUS_INVALIDATE = -1;
    protected static final int STATUS_LOADING = 0;
    protected static final int STATUS_PRIMARY = 1;
    protected static final int STATUS_ERROR = 2;

    private int mStatus = STATUS_INVALIDATE;
    private FrameLayout mContentView;
    private View mLoadingView;
    private View mPrimaryView;
    private View mErrorView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = new FrameLayout(inflater.getContext());
        ProgressBar progress = new ProgressBar(inflater.getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER);
        mContentView.addView(progress, params);
        mLoadingView = progress;
        mPrimaryView = null;
        mErrorView = null;
        mStatus = STATUS_INVALIDATE;
        return mContentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isLoadingFinished()) {
            setStatus(STATUS_LOADING);
            refresh();
        } else {
            setStatus(STATUS_PRIMARY);
        }
    }

    public void setStatus(int status) {
        if (mStatus == status || mContentView == null) {
            return;
        }
        mStatus = status;
        if (status == STATUS_PRIMARY && mPrimaryView == null) {
            mPrimaryView = onCreatePrimaryView(LayoutInflater.from(getActivity()), mContentView);
            mContentView.addView(mPrimaryView);
            onPrimaryViewCreated(mPrimaryView);
        } else if (status == STATUS_ERROR && mErrorView == null) {
            mErrorView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_loading_error, mContentView, false);
            mErrorView.findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setStatus(STATUS_LOADING);
                    refresh();
                }
            });
            mContentView.addView(mErrorView);
        }
        show(mLoadingView, status == STATUS_LOADING);
        show(mPrimaryView, status == STATUS_PRIMARY);
        show(mErrorView, status == STATUS_ERROR);
    }

    private static void show(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Asked by a child dialog for the next page; a fragment that loads pages on demand loads it. */
    public void onAddPage() {
        if (this instanceof AutoListView.OnLoadListener) {
            ((AutoListView.OnLoadListener) this).onLoad();
        }
    }

    protected abstract void refresh();

    protected abstract boolean isLoadingFinished();

    protected abstract View onCreatePrimaryView(LayoutInflater inflater, ViewGroup container);

    protected abstract void onPrimaryViewCreated(View view);
}
