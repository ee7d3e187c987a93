/*
 * Shows a loading view until a subclass reports its data is ready, then swaps to a lazily built
 * primary view or to an error view with a refresh button. onCreate inflates a shared layout
 * holding a top bar, a content container, a loading view and an error stub. onResume asks the
 * subclass whether loading has finished, and either shows the loading view and calls refresh or
 * shows the primary view. Subclasses report progress through setStatus, which acts only when the
 * state changes, and build their content through onCreatePrimaryView followed by
 * onPrimaryViewCreated.
 */
package jp.obdanor.simeji.stamp;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.newsetting.SettingTopView;

public abstract class BaseLoadingActivity extends FragmentActivity {

	/**
	 * These are the screen states fed to setStatus. STATUS_INVALIDATE matches no case there, so it
	 * changes the stored state without touching any view, and whatever real state follows it is
	 * then always applied.
	 */
	protected static final int STATUS_INVALIDATE = -1;
	protected static final int STATUS_LOADING = 0;
	protected static final int STATUS_PRIMARY = 1;
	protected static final int STATUS_ERROR = 2;

	private int mStatus = STATUS_INVALIDATE;

	private View mLoadingView;
	private ViewStub mErrorStub;
	private View mErrorView;
	private View mPrimaryView;
	private ViewGroup mContentView;
	private SettingTopView mTopView;

	/**
	 * Repeating the current status does nothing, so this can be called from every load callback.
	 * For example, LOADING, then PRIMARY, then PRIMARY switches views twice, and the third call is
	 * skipped.
	 */
	public void setStatus(int status) {
		if(mStatus != status) {
			mStatus = status;
			switch (mStatus) {
			case STATUS_LOADING:
				switchToLoadingView();
				break;
			case STATUS_PRIMARY:
				switchToPrimaryView();
				break;
			case STATUS_ERROR:
				switchToErrorView();
				break;
			}
		}
	}

	private void switchToLoadingView() {
		mLoadingView.setVisibility(View.VISIBLE);
		if(mPrimaryView != null) {
			mPrimaryView.setVisibility(View.GONE);
		}
		if(mErrorView != null) {
			mErrorView.setVisibility(View.GONE);
		}
	}

	private void switchToPrimaryView() {
		if(mLoadingView != null) {
			mLoadingView.setVisibility(View.GONE);
		}
		// The primary view is created only on the first switch and then stays in the container.
		// onPrimaryViewCreated runs after the view is attached, so subclasses can bind it.
		if(mPrimaryView == null) {
			mPrimaryView = onCreatePrimaryView(LayoutInflater.from(BaseLoadingActivity.this), mContentView);
			mContentView.addView(mPrimaryView);
			onPrimaryViewCreated(mPrimaryView);
		}
		mPrimaryView.setVisibility(View.VISIBLE);
		if(mErrorView != null) {
			mErrorView.setVisibility(View.GONE);
		}
	}

	private void switchToErrorView() {
		if(mLoadingView != null) {
			mLoadingView.setVisibility(View.GONE);
		}
		if(mPrimaryView != null) {
			mPrimaryView.setVisibility(View.GONE);
		}
		// The error layout comes from a ViewStub, which can be inflated only once. The inflated
		// view is therefore cached, and its refresh button is wired to the subclass refresh a
		// single time.
		if(mErrorView == null) {
			mErrorView = mErrorStub.inflate();
			mErrorView.findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					refresh();
				}
			});
		}
		mErrorView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatus(STATUS_INVALIDATE);
		setContentView(R.layout.layout_activity_loading);
		mTopView = (SettingTopView) findViewById(R.id.top);
		mTopView.setLeftIconClickListener(mIconClickListener);
		mContentView = (ViewGroup) findViewById(R.id.content);
		mLoadingView = findViewById(R.id.loading);
		mErrorStub = (ViewStub) findViewById(R.id.loading_error_stub);
		// Views built on demand start out null, so the switch methods create them on first use.
		mPrimaryView = null;
		mErrorView = null;
	}

	protected abstract void refresh();

	@Override
	protected void onResume() {
		super.onResume();
		// This is checked on every resume, so data that is already loaded shows at once. Otherwise
		// the loading view appears before refresh starts, and moving on to PRIMARY or ERROR
		// through setStatus is left to the subclass.
		if(!isLoadingFinished()) {
			setStatus(STATUS_LOADING);
			refresh();
		} else {
			setStatus(STATUS_PRIMARY);
		}
	}

	protected abstract boolean isLoadingFinished();

	/**
	 * To Initialize Real Content View
	 *
	 * @param inflater
	 * @param container
	 * @return the view to display when primary load full filled
	 */
	protected abstract View onCreatePrimaryView(LayoutInflater inflater, ViewGroup container);

	/**
	 * call after {@link #onCreatePrimaryView(android.view.LayoutInflater, android.view.ViewGroup)}
	 *
	 * @param view the view to display when primary load full filled
	 */
	protected abstract void onPrimaryViewCreated(View view);

	@Override
	protected void onTitleChanged(CharSequence title, int color) {
		super.onTitleChanged(title, color);
		// Mirrors the activity title into the custom top bar.
		mTopView.setTitle(title);
	}

	/**
	 * This listener is shared by the back icon and, once setRightIcon runs, the right icon; it
	 * dispatches by view id.
	 */
	private final View.OnClickListener mIconClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.setting_right_icon:
				onRightIconClicked();
				break;
			case R.id.setting_title_back:
				finish();
				break;
			}
		}
	};

	protected void onRightIconClicked() {}

	/**
	 * The right icon's listener is attached only here, so onRightIconClicked can fire only after a
	 * subclass has set an icon.
	 */
	public void setRightIcon(Drawable drawable){
		mTopView.setRightIcon(drawable);
		mTopView.setRightIconClickListener(mIconClickListener);
	}
}
