/*
 * Moves the guide between steps for the fragments: it writes mCurrentPage on the activity before
 * calling gotoPage, and routes close requests to the activity's dialog.
 */
package jp.obdanor.simeji.guiding;

import com.talrabex.android.input.simeji.OpenWnnSimeji;
import com.talrabex.android.input.simeji.util.SimejiPreference;

class GuidingCallback implements IClickListener {

	final GuidingActivity activity;

	GuidingCallback(GuidingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void clickCallback(int gotoIndex) {
		switch (gotoIndex) {
		case GuidingActivity.STEP2:
			activity.mCurrentPage = GuidingActivity.STEP2;
			// A keyboard already in use skips selection and goes straight to the cloud step;
			// otherwise the step is re-checked when focus returns.
			if (OpenWnnSimeji.isUsed(activity)) {
				activity.mCurrentPage = GuidingActivity.STEP3;
			} else {
				activity.mNeedsToAdjustStepNumberToSystemState = true;
			}
			activity.gotoPage();
			break;
		case GuidingActivity.STEP3:
			activity.mCurrentPage = GuidingActivity.STEP3;
			activity.gotoPage();
			break;
		case GuidingActivity.STEP4:
			activity.mCurrentPage = GuidingActivity.STEP4;
			activity.gotoPage();
			SimejiPreference.setGuidePass(activity);
			break;
		// STEP5 has no page, so instead of gotoPage the guide is marked passed and left for the
		// skin screen.
		case GuidingActivity.STEP5:
			activity.mCurrentPage = GuidingActivity.STEP5;
			SimejiPreference.setGuidePass(activity);
			activity.gotoCustomSkin();
			break;
		}
	}

	@Override
	public void showDialog(boolean gotoSkin) {
		activity.showCloseDialog(gotoSkin);
	}

}
