package com.talrabex.android.input.simeji.kbdpanel.popup.core;

/**
 * Decides which popup may show. In PopupDisplayManager, `who` is the simple class name an observer
 * was registered under, and status values are the PopupDisplayManager masks.
 */
public interface IDisplayManager {
	/**
	 * Register an Observer.
	 * 
	 * @param observer
	 *            someone who register.
	 */
	public void registerDisplayObserver(IDisplayObserver observer);

	/**
	 * unregister the Observer
	 * 
	 * @param observer
	 */
	public void unregisterDisplayObserver(IDisplayObserver observer);

	/**
	 * notify the observers. This method will eventually call notifyChange()
	 * which implemented by every Observer.
	 * 
	 * @see IDisplayObserver
	 * @param who
	 * @param status
	 */
	public void decide(String who, int status);
	

	/**
	 * unregister all IDisplayObserver.If you don't want use PopupDisplayManager
	 * anymore, you must call this method to clean leak memory.
	 */
	public void unregisterAllDiaplayObserver();

	/**
	 * Get the given observer`s status, or POPUP_NO_SHOW_STATUS_MASK if it is
	 * null.
	 * 
	 * @return
	 */
	public int getObserverStatus(IDisplayObserver observer);

}
