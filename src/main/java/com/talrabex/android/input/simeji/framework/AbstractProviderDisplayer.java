/*
 * Switches which provider's view is shown and drives each provider through start, resume, pause
 * and stop around the subclass hooks onDisplay and onShutdown. display swaps providers or, given
 * null, hands off to shutdown, and both notify the launcher held by PlusManager, if there is one.
 */
package com.talrabex.android.input.simeji.framework;

import com.talrabex.android.input.simeji.framework.core.PlusManager;

public abstract class AbstractProviderDisplayer implements IProviderDisplayer {

	private IProvider currentProvider;

	private boolean isDisplaying = false;

	protected abstract void onDisplay(IProvider provider, int flag);

	protected abstract void onShutdown();

	@Override
	public void display(IProvider provider) {
		display(provider, 0);
	}

	@Override
	public final void display(IProvider provider, int flag) {
		// Passing the provider already shown, or null when nothing is shown, does nothing.
		if (provider == currentProvider) {
			return;
		}
		if (provider == null) {
			shutdown();
		} else {
			// The outgoing provider is paused and stopped before the new one starts, and
			// onShutdown is not called.
			if (currentProvider != null) {
				currentProvider.onPause();
				currentProvider.onStop();
			}
			currentProvider = provider;
			currentProvider.onStart();
			onDisplay(provider, flag);
			isDisplaying = true;
			currentProvider.onResume();
			
			ILauncher launcher = PlusManager.getInstance().getLauncher();
			if (launcher != null) {
				launcher.onDisplayerDisplay(provider);
			}
		}
	}

	@Override
	public final void shutdown() {
		// Does nothing unless a display call has run since the last shutdown.
		if (isDisplaying) {
			if (currentProvider != null) {
				currentProvider.onPause();
			}
			onShutdown();
			isDisplaying = false;
			if (currentProvider != null) {
				currentProvider.onStop();
				currentProvider = null;
			}
			ILauncher launcher = PlusManager.getInstance().getLauncher();
			if (launcher != null) {
				launcher.onDisplayerShutdown();
			}
		}
	}

	@Override
	public IProvider getCurrentProvider() {
		return currentProvider;
	}

	@Override
	public void onUpdateTheme() {
	}

	@Override
	public boolean isDisplaying() {
		return isDisplaying;
	}
}
