/*
 * Steps for an ad source: filter, updateData, load, build a view, show and release, plus
 * registration of loaded and click callbacks.
 */
package jp.obdanor.simeji.ad.core;

import android.view.View;

public interface IAdProvider {

	public boolean filter();

	public void updateData();

	public void loadAd();

	public View buildAdView();

	public void showAd(View view);

	public void releaseAd();

	void registLoadedEvent(IAdEvent event);

	public void registClickEvent(IAdEvent event);
    
}
