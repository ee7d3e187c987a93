package com.talrabex.android.input.simeji.kbdpanel.popup.core;

/**
 * In the shown implementations, notifyChange shows or hides the popup, while setStatus only stores
 * the value.
 */
public interface IDisplayObserver {
	/**
	 * notify the observer of a status change.
	 * @param status
	 */
	public void notifyChange(int status);
	/**
	 * set current observer`s status to some value.
	 * @param status
	 */
	public void setStatus(int status);
	
	/**
	 * get current observer`s status
	 * @return status
	 */
	public int getStatus();
}
