/*
 * Keeps session listeners as weak references and passes state and user-info callbacks on to them,
 * with every operation synchronized on the instance.
 */
package com.baidu.passport;

import com.baidu.passport.entity.User;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SessionListenerRegister{
	/**
	 * Weak references let listeners be garbage-collected; cleared entries are skipped but never
	 * removed from the list.
	 */
	private List<WeakReference<ISessionListener>> listeners=new ArrayList<WeakReference<ISessionListener>>();
	
	public void register(ISessionListener listener) {
		synchronized (this) {
			for (WeakReference<ISessionListener> item : listeners) {
				ISessionListener l = item.get();
				if (l != null) {
					// A listener equal to one already held is ignored, so each is notified once.
					if (l.equals(listener)) {
						return;
					}
				}
			}
			listeners.add(new WeakReference<ISessionListener>(listener));
		}
	}

	public void unregister(ISessionListener listener) {
		synchronized (this) {
			for (WeakReference<ISessionListener> item : listeners) {
				ISessionListener l = item.get();
				if (l != null) {
					if (l.equals(listener)) {
						// Returning right after the removal keeps the loop from advancing its
						// iterator over the changed list.
						listeners.remove(item);
						return;
					}
				}

			}
		}
	}
	
	public void notifySessionStateChanged(int state) {
		synchronized (this) {
			// Iterates a copy so a callback that registers or unregisters on this thread doesn't
			// disturb the loop; callbacks run while the lock is held.
			for (WeakReference<ISessionListener> item : new ArrayList<WeakReference<ISessionListener>>(listeners)) {
				ISessionListener l = item.get();
				if (l != null) {
					l.onSessionChanged(state,null);
				}
			}
		}
	}

	public void notifyUserInfoChanged(User user) {
		synchronized (this) {
			for (WeakReference<ISessionListener> item : new ArrayList<WeakReference<ISessionListener>>(listeners)) {
				ISessionListener l = item.get();
				if (l != null) {
					l.onUserInfoChanged(user);
				}
			}
		}
	}
}
