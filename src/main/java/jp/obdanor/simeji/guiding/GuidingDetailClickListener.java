/*
 * Handles the detail tour's two buttons: next advances the inner pager, and begin hands STEP5 to
 * the host callback to end the guide.
 */
package jp.obdanor.simeji.guiding;

import android.view.View;

import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

class GuidingDetailClickListener implements View.OnClickListener {

	final GuidingDetailFragment fragment;

	GuidingDetailClickListener(GuidingDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next:
			// Stored on the fragment so onResume restores the second page.
			fragment.mCurrentPage = 1;
			fragment.mViewPager.setCurrentItem(fragment.mCurrentPage);
			UserLog.addCount(1158);
			break;
		case R.id.beginUsing:
			UserLog.addCount(1159);
			if (fragment.mCallback != null) {
				fragment.mCallback.clickCallback(GuidingActivity.STEP5);
			}
			break;
		}
	}

}
