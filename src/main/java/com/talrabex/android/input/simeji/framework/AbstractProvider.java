/*
 * Base for provider plug-ins. It keeps the key given at construction, reaches the connector
 * through its manager, and opens or closes itself through the PlusManager singleton. The lifecycle
 * hooks do nothing until overridden.
 */
package com.talrabex.android.input.simeji.framework;

import com.talrabex.android.input.simeji.framework.core.PlusManager;

public abstract class AbstractProvider extends AbstractPlus implements
		IProvider {

	private String key;

	public AbstractProvider(IPlusManager manager, String key) {
		super(manager);
		this.key = key;
	}

	@Override
	public IPlusConnector getPlusConnector() {
		return getPlusManager().getPlusConnector();
	}

	@Override
	public String getKey() {
		return key;
	}

	public void finish() {
		PlusManager.getInstance().closeCurrentProvider();
	}

	/**
	 * Passed to runProvider on each run; stays 0 unless a subclass sets it first.
	 */
	private int windowSizeFlag = 0;
	protected void setWindownSizeFlag(int sizeFlag) {
		this.windowSizeFlag = sizeFlag;
	}
	
	@Override
	public void run() {
		PlusManager.getInstance().runProvider(this, windowSizeFlag);
	}

	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onStart() {

	}

	@Override
	public void onStop() {

	}

}
