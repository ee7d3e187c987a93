/*
 * Callbacks a topic manager receives on configuration and keyboard changes.
 */
package jp.obdanor.simeji.ad.twitter;

import android.content.res.Configuration;

public interface ITwitterTopicManager {
	void onConfigurationChanged(Configuration newConfig);
	void onKeyboardChange();
}
