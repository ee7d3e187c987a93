/*
 * Registers pluses, looks them up by key and receives framework callbacks, and init supplies the
 * Context and connector that pluses use.
 */
package com.talrabex.android.input.simeji.framework;

import android.content.Context;

public interface IPlusManager extends IEventFilters, IFrameworkBase {
	
	void init(Context context, IPlusConnector plusConnector);

	IPlusConnector getPlusConnector();

	Context getContext();

	void register(IPlus plus);

	void register(IPlus plus, int id);

	void unregister(IPlus plus);

	IPlus getPlus(String key);

}
