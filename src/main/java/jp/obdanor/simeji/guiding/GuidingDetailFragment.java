/*
 * Builds the last guide step, an inner pager of two inflated tour pages with a circle indicator.
 * The first page's next button and the second page's begin button share one
 * GuidingDetailClickListener. mCurrentPage remembers the inner page across onResume calls and is
 * reset to 0 in onDestroy.
 */
package jp.obdanor.simeji.guiding;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.ArrayList;
import java.util.List;

import jp.obdanor.simeji.util.DensityUtil;
import jp.obdanor.simeji.widget.CirclePageIndicator;

public class GuidingDetailFragment extends GuidingBaseFragment {

	GuidingViewPager mViewPager;

	private CirclePageIndicator mIndicator;

	private GuidingDetailViewPagerAdapter mAdapter;

	int mCurrentPage = 0;

	View.OnClickListener listener = new GuidingDetailClickListener(this);

	public static final Fragment newInstance() {
		return new GuidingDetailFragment();
	}

	@Override
	protected View onContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View parent = inflater.inflate(R.layout.fragment_guiding_detail, null);
		mViewPager = (GuidingViewPager) parent.findViewById(R.id.detailViewPager);
		mIndicator = (CirclePageIndicator) parent.findViewById(R.id.indicator);
		View firstPage = inflater.inflate(R.layout.guiding_detail_1, null);
		View secondPage = inflater.inflate(R.layout.guiding_detail_2, null);

		// Both images get a square the width of the screen, using DensityUtil values set up in
		// GuidingActivity.onCreate, and FIT_XY stretches each drawable to fill it; one params
		// object serves both.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) DensityUtil.widthPixels, (int) DensityUtil.widthPixels);
		ImageView iv1 = (ImageView) firstPage.findViewById(R.id.iv);
		iv1.setLayoutParams(layoutParams);
		iv1.setScaleType(ImageView.ScaleType.FIT_XY);
		ImageView iv2 = (ImageView) secondPage.findViewById(R.id.iv);
		iv2.setLayoutParams(layoutParams);
		iv2.setScaleType(ImageView.ScaleType.FIT_XY);

		Button next = (Button) firstPage.findViewById(R.id.next);
		Button begin = (Button) secondPage.findViewById(R.id.beginUsing);

		next.setOnClickListener(listener);
		begin.setOnClickListener(listener);

		List<View> views = new ArrayList<View>();
		views.add(firstPage);
		views.add(secondPage);
		mAdapter = new GuidingDetailViewPagerAdapter(views);
		mViewPager.setAdapter(mAdapter);

		// With a single page the indicator is left unattached.
		if (mAdapter.getCount() > 1) {
			mIndicator.setViewPager(mViewPager);
		}
		return parent;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restores the tour page chosen with the next button, so coming back does not jump to the
		// first image.
		mViewPager.setCurrentItem(mCurrentPage);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mCurrentPage = 0;
	}

}
