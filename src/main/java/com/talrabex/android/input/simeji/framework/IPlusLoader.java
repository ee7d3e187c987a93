/*
 * Adds pluses to the given manager.
 */
package com.talrabex.android.input.simeji.framework;

public interface IPlusLoader {
	void loadPluses(IPlusManager plusManager);
}
