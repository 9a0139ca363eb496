/*
 * Plain JUnit, without Robolectric: the reported banner height must be 50 while a banner exists
 * and shows, 0 while hidden or after destroyBanner, and no interstitial is ready here.
 */
package com.SolriTix.BoxMiUp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class AdMobRaperTest
{
	@Test
	public void bannerHeightFollowsTheBanner()
	{
		AdMobRaper.instance();
		AdMobRaper ads = new AdMobRaper();
		ads.setTagForChildDirectedTreatment(true);

		ads.createBanner("ad-unit", 0, 1);
		assertEquals(50f, ads.getAdViewHeight(), 0);
		ads.hideBanner(true);
		assertEquals(0f, ads.getAdViewHeight(), 0);
		ads.hideBanner(false);
		ads.refreshAd();
		assertEquals(50f, ads.getAdViewHeight(), 0);
		ads.destroyBanner();
		assertEquals(0f, ads.getAdViewHeight(), 0);

		assertFalse(ads.isInterstitalReady());
		ads.displayInterstital();
	}
}
