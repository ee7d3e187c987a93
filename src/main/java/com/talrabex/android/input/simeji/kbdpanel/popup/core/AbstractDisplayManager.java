/*
 * Keeps display observers in a map keyed by their class's simple name, so only the first observer
 * with a given name is held and later ones with that name are ignored. Removing one observer, or
 * all of them, first hands each removed observer the no-show status 0, so it can hide its popup
 * before it leaves the map. decide() does nothing here; subclasses supply the choice of who shows.
 */
package com.talrabex.android.input.simeji.kbdpanel.popup.core;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AbstractDisplayManager implements IDisplayManager {

	protected Map<String, IDisplayObserver> mObservers = new HashMap<String, IDisplayObserver>();

	@Override
	public void registerDisplayObserver(IDisplayObserver observer) {
		if (null != observer) {
			IDisplayObserver o = mObservers.get(observer.getClass()
					.getSimpleName());
			if (null == o) {
				mObservers.put(observer.getClass().getSimpleName(), observer);
			}
		}
	}

	@Override
	public void unregisterDisplayObserver(IDisplayObserver observer) {
		if (null != observer) {
			IDisplayObserver ob = mObservers.get(observer.getClass()
					.getSimpleName());
			if (null != ob) {
				ob.notifyChange(PopupDisplayManager.POPUP_NO_SHOW_STATUS_MASK);
			}
			// Removal goes by simple name, so it drops whichever observer holds that name, even if
			// a different instance was passed in.
			mObservers.remove(observer.getClass().getSimpleName());
		}

	}

	@Override
	public void decide(String who, int status) {
	}

	@Override
	public void unregisterAllDiaplayObserver() {
		if (null != mObservers) {
			Set<String> keys = mObservers.keySet();
			for (String key : keys) {
				mObservers.get(key).notifyChange(
						PopupDisplayManager.POPUP_NO_SHOW_STATUS_MASK);
			}
			mObservers.clear();
		}
	}
	
	@Override
	public int getObserverStatus(IDisplayObserver observer) {
		return null != observer? observer.getStatus() : PopupDisplayManager.POPUP_NO_SHOW_STATUS_MASK;
	}

}
