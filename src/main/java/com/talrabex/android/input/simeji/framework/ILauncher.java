/*
 * Attached to a PlusManager, it is told when a displayer shows a provider or shuts down.
 */
package com.talrabex.android.input.simeji.framework;

import com.talrabex.android.input.simeji.framework.core.PlusManager;

public interface ILauncher {

	void attachLauncher(PlusManager plusManager);
	
	void dettach();
	
	void onUpdateTheme();

	void onResizeWindow();
	
	void onDisplayerDisplay(IProvider provider);
	
	void onDisplayerShutdown();

}
