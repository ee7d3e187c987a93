/*
 * Receives the image view that shows its badge, and reacts when clicked.
 */
package com.talrabex.android.input.simeji.framework;

import jp.obdanor.simeji.theme.CandidateIconThemeImageView;

public interface IBadgable {
	public void setBadgeView(CandidateIconThemeImageView view);
	
	public void onClicked();
}
