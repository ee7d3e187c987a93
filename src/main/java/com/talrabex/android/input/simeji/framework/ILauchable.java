/*
 * A launchable item that supplies an icon and a label, each resolved through the given Context.
 */
package com.talrabex.android.input.simeji.framework;

import android.content.Context;
import android.graphics.drawable.Drawable;

public interface ILauchable {

	void onLaunch();

	Drawable getLauncherIcon(Context context);

	CharSequence getLauncherLabel(Context context);

	
}
