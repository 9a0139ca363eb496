/*
 * Wraps a shared AdMobPlugin behind banner and interstitial calls that each forward to it. The
 * static field is filled only by the static instance() method, so that method must be called
 * before any other method here.
 */
package com.SolriTix.BoxMiUp;

import com.prime31.AdMobPlugin;

public class AdMobRaper
{
	static AdMobPlugin instance;
	
	public static AdMobPlugin instance()
	{
		// Fetches the plugin's instance on every call and caches it in the field that the other
		// methods use.
		return instance = AdMobPlugin.instance();
	}
	public boolean isInterstitalReady()
	{
		return instance.isInterstitalReady();
	}
	
	public void displayInterstital()
	{
		instance.displayInterstital();
	}
	public float getAdViewHeight()
	{
		return instance.getAdViewHeight();
	}
	public void setTagForChildDirectedTreatment( boolean childDirected )
	{
		instance.setTagForChildDirectedTreatment(childDirected);
	}
	
	public void createBanner( final String adUnitId, final int size, final int anchor )
	{
		instance.createBanner(adUnitId, size, anchor);
	}

	// destroys the banner
	public void destroyBanner()
	{
		instance.destroyBanner();
	}

	// hides or shows the banner
	public void hideBanner( final boolean isHidden)
	{
		instance.hideBanner(isHidden);
	}

	// refreshes the banner with a new ad
	public void refreshAd()
	{
		instance.refreshAd();
	}


}
