package jp.obdanor.simeji.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Shows one of three views in a frame: loading (status 0), primary (1) or error (2). The views
 * come from the Callback when first needed.
 */
public class ViewLoaderManager {

    public static final int STATUS_LOADING = 0;
    public static final int STATUS_PRIMARY = 1;
    public static final int STATUS_ERROR = 2;

    public interface Callback {
        boolean isLoadingFinished();

        /** Starts loading; the result comes back through setStatus(1) or setStatus(2). */
        void loadData();

        View getLoadingView(LayoutInflater inflater, ViewGroup container);

        View getErrorView(LayoutInflater inflater, ViewGroup container);

        View getPrimaryView(LayoutInflater inflater, ViewGroup container);
    }

    private final Context mContext;
    private final Callback mCallback;
    private FrameLayout mContainer;
    private View mLoadingView;
    private View mPrimaryView;
    private View mErrorView;
    private int mStatus = -1;

    public ViewLoaderManager(Context context, Callback callback) {
        mContext = context;
        mCallback = callback;
    }

    public View inflate() {
        if (mContainer == null) {
            mContainer = new FrameLayout(mContext);
            mContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return mContainer;
    }

    /** Loads again unless loading has finished. */
    public void onResume() {
        if (mCallback.isLoadingFinished()) {
            setStatus(STATUS_PRIMARY);
        } else {
            setStatus(STATUS_LOADING);
            mCallback.loadData();
        }
    }

    public void setStatus(int status) {
        if (mContainer == null || mStatus == status) {
            mStatus = mContainer == null ? -1 : status;
            return;
        }
        mStatus = status;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View show = null;
        switch (status) {
            case STATUS_LOADING:
                if (mLoadingView == null) {
                    mLoadingView = add(mCallback.getLoadingView(inflater, mContainer));
                }
                show = mLoadingView;
                break;
            case STATUS_PRIMARY:
                if (mPrimaryView == null) {
                    mPrimaryView = add(mCallback.getPrimaryView(inflater, mContainer));
                }
                show = mPrimaryView;
                break;
            case STATUS_ERROR:
                if (mErrorView == null) {
                    mErrorView = add(mCallback.getErrorView(inflater, mContainer));
                }
                show = mErrorView;
                break;
        }
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            View child = mContainer.getChildAt(i);
            child.setVisibility(child == show ? View.VISIBLE : View.GONE);
        }
    }

    private View add(View view) {
        if (view != null) {
            mContainer.addView(view);
        }
        return view;
    }
}
