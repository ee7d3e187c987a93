/*
 * Reacts to guide page changes using the activity's mCurrentPage rather than the position
 * argument. It records a usage value, marks the guide passed from the detail step on, and starts
 * the selection page's animation. After that page, it may start the three-word dictionary
 * download.
 */
package jp.obdanor.simeji.guiding;

import android.support.v4.view.ViewPager;

import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;

import jp.obdanor.simeji.extdic.ExtendDictUtils;
import jp.obdanor.simeji.extdic.ExtendDictionary;

class GuidingPageChangeListener implements ViewPager.OnPageChangeListener {

	final GuidingActivity activity;

	GuidingPageChangeListener(GuidingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageSelected(int position) {
		// Steps map to values from 98 upward, so STEP3 (2) records 100.
		UserLog.setUU(activity.mCurrentPage + 98);
		if (activity.mCurrentPage >= GuidingActivity.STEP4) {
			SimejiPreference.setGuidePass(activity);
		}
		if (activity.mCurrentPage == GuidingActivity.STEP2) {
			if (activity.mFragments.get(activity.mCurrentPage) instanceof SelecteSimejiFragment) {
				SelecteSimejiFragment ssf = ((SelecteSimejiFragment) activity.mFragments.get(activity.mCurrentPage));
				ssf.showAnimationDelay();
			}
		} else if (activity.mCurrentPage > GuidingActivity.STEP2) {
			if (activity.mFragments.get(GuidingActivity.STEP2) instanceof SelecteSimejiFragment) {
				SelecteSimejiFragment ssf = (SelecteSimejiFragment) activity.mFragments.get(GuidingActivity.STEP2);
				if (ExtendDictUtils.mDeivceFit) {
					ExtendDictionary dic = ExtendDictUtils.get3WordDicStructInstance();
					if (dic != null && ssf != null && !ssf.mIsLoading) {
						// Needs a fitting device, an existing dictionary that is not downloaded
						// and no load in progress; mIsCheckable is cleared before loading so later
						// page changes skip this until it is set again.
						if (ssf.mIsCheckable && !ExtendDictUtils.isDownload(dic)) {

							SimejiPreference.save(activity, "key_need_show_dic_dialog", false);
							ssf.mIsCheckable = false;
							ssf.load3dWordDic();
						}
					}
				}
			}
		}
	}

}
