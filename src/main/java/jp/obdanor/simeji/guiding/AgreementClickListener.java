/*
 * Handles taps on the agreement page by writing the fragment's package-visible fields directly.
 * The checkbox toggles a flag and saves it, disagree opens the close dialog, and agree records
 * first use and moves the guide on.
 */
package jp.obdanor.simeji.guiding;

import android.view.View;

import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

class AgreementClickListener implements View.OnClickListener {

	final AgreementFragment fragment;

	AgreementClickListener(AgreementFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.checkbox:
			fragment.mIsChecked = !fragment.mIsChecked;
			fragment.mCheckboxIv.setSelected(fragment.mIsChecked);

			if (fragment.mIsChecked) {
				UserLog.addCount(1150);
			}
			SimejiPreference.setLogSessionSetting(v.getContext(), fragment.mIsChecked);
			break;
		case R.id.disagree:
			UserLog.addCount(1149);
			if (fragment.mCallback != null) {
				fragment.mCallback.showDialog(false);
			}
			break;
		case R.id.agree:
			UserLog.addCount(1148);
			SimejiPreference.setFirstUse(fragment.getActivity(), 1);
			if (fragment.mCallback != null) {
				// 1 is GuidingActivity.STEP2, so agreeing opens keyboard selection, or skips past
				// it if the keyboard is already in use.
				fragment.mCallback.clickCallback(1);
			}
			break;
		}

	}

}
