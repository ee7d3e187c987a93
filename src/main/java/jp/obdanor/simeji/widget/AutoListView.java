/*
 * List that asks for more data when the user scrolls to its end. It listens to its own scroll
 * state. When scrolling stops and the footer row is the last visible position, it calls the
 * OnLoadListener if the network is connected, or shows the fail text if not. The caller reports
 * each result through setResultSize, which updates the loading and load-full flags and switches
 * the footer's progress bar, load-full text and fail text. The footer is only added to the list by
 * addFooter.
 */
package jp.obdanor.simeji.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.util.NetUtil;

public class AutoListView extends ListView implements AbsListView.OnScrollListener {
    private View mFooter;
    private TextView mLoadFull, mFail;
    private ProgressBar mLoadingProgressBar;
    private LayoutInflater mInflater;

    /**
     * While true, no new load starts; setResultSize(0) also sets it, so nothing loads once all
     * data has arrived.
     */
    private boolean isLoading ;
    private boolean isLoadFull ;
    private OnLoadListener onLoadListener;

    public AutoListView(Context context) {
        super(context);
        initView(context);
    }

    public AutoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

        isLoading = false;
        isLoadFull = false;
    }

    public AutoListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        ifNeedLoad(view, scrollState);
    }

    /**
     * 侦听当前可视列表项的最后一个位置
     */
    private void ifNeedLoad(AbsListView view, int scrollState) {
        try {
            // All conditions must hold: no load in progress, scrolling has stopped, the footer is
            // the last visible row, and the data is not yet fully loaded.
            if (!isLoading && scrollState == OnScrollListener.SCROLL_STATE_IDLE
                    // 最后可见的是footer,说明滑动到底部，可以加载更多
                    && view.getLastVisiblePosition() == view.getPositionForView(mFooter) && !isLoadFull) {
                // Without a connection, isLoading stays false, so the next stop at the bottom
                // checks again.
                if (NetUtil.isConnected()) {
                    isLoading = true;
                    onLoad();
                } else {
                    mFail.setVisibility(VISIBLE);
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * 加载更多
     */
    public void onLoad() {
        // With no listener, nothing loads, but ifNeedLoad has already set isLoading, so no later
        // scroll starts a load until setResultSize resets it.
        if (onLoadListener != null) {
            mLoadFull.setVisibility(View.GONE);
            mFail.setVisibility(View.GONE);
            onLoadListener.onLoad();
        }
    }

    /**
     * 设置获取数据接口
     */
    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    /**
     * 初始化
     */
    public void initView(Context context) {
        mInflater = LayoutInflater.from(context);
        // Inflated with no parent; it is attached to the list only by addFooter.
        mFooter = mInflater.inflate(R.layout.ranking_listview_loader, null);
        mLoadFull = (TextView) mFooter.findViewById(R.id.loadFull);
        mFail = (TextView) mFooter.findViewById(R.id.fail);
        mLoadingProgressBar = (ProgressBar) mFooter.findViewById(R.id.loading);
        // The list is its own scroll listener, so another setOnScrollListener call would replace
        // it and stop automatic loading.
        setOnScrollListener(this);
    }

    /**
     * 根据返回数据判断是否全部加载完成
     */
    public void setResultSize(int resultSize) {
        // Result codes: 0 means no more data, and both flags stay true until a positive size
        // arrives. -1 means an error; loading is cleared so a later stop at the bottom retries.
        // Any other value means more data may follow.
        if (resultSize == 0) {
            isLoadFull = true;
            isLoading = true;
            mLoadFull.setVisibility(View.VISIBLE);
            mLoadingProgressBar.setVisibility(View.GONE);
            mFail.setVisibility(View.GONE);
        } else if (resultSize == -1) { //error
            isLoading = false;
            mLoadFull.setVisibility(View.GONE);
            mFail.setVisibility(View.VISIBLE);
        } else {
            isLoadFull = false;
            isLoading = false;
            mLoadingProgressBar.setVisibility(View.VISIBLE);
        }
    }

    public void setFooterVisible(int visible) {
        if (mFooter != null) {
            mFooter.setVisibility(visible);
        }
    }

    public void addFooter() {
        // Any existing footer, not only mFooter, stops it from being added again.
        if (getFooterViewsCount() <= 0) {
            addFooterView(mFooter);
        }
    }

    /**
     * 数据加载监听器
     */
    public interface OnLoadListener {

        /**
         * 加载更多数据
         */
        public void onLoad();
    }
}
