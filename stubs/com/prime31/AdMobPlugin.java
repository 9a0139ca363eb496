/*
 * Stand-in for Prime31's AdMob plug-in (com.prime31.AdMobPlugin): ads are not rebuilt and no ad
 * network is reached. It keeps the banner's state, so that the height follows what was created,
 * hidden or destroyed, and never has an interstitial ready.
 */
package com.prime31;

public class AdMobPlugin
{
	/** Banner heights in dp by AdMob size: banner, medium rectangle, full banner, leaderboard, smart banner. */
	private static final float[] BANNER_HEIGHTS = { 50, 250, 60, 90, 50 };

	private static AdMobPlugin instance;

	private float bannerHeight;
	private boolean bannerHidden;
	private boolean childDirected;

	public static AdMobPlugin instance()
	{
		if (instance == null)
			instance = new AdMobPlugin();
		return instance;
	}

	public boolean isInterstitalReady()
	{
		return false;
	}

	public void displayInterstital()
	{
	}

	public float getAdViewHeight()
	{
		return bannerHidden ? 0 : bannerHeight;
	}

	public void setTagForChildDirectedTreatment(boolean childDirected)
	{
		this.childDirected = childDirected;
	}

	public void createBanner(String adUnitId, int size, int anchor)
	{
		bannerHeight = BANNER_HEIGHTS[size];
		bannerHidden = false;
	}

	public void destroyBanner()
	{
		bannerHeight = 0;
	}

	public void hideBanner(boolean isHidden)
	{
		bannerHidden = isHidden;
	}

	public void refreshAd()
	{
	}
}
