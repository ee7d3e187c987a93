/*
 * Abstract Callback that holds its target only weakly; obtain() returns the target, or null once
 * it has been collected.
 */
package jp.obdanor.simeji.util;

import java.lang.ref.WeakReference;

public abstract class WeakReferenceCallback<TYPE> implements Callback{
	
	private WeakReference<TYPE> mRef;
	
	public WeakReferenceCallback(TYPE ref) {
		mRef = new WeakReference<TYPE>(ref);
	}
	
	public TYPE obtain() {
		return mRef.get();
	}
}
