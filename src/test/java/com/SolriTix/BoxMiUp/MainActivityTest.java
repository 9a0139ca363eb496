/*
 * Taking MainActivity through its whole launch under Robolectric must leave that very instance in
 * UnityPlayer.currentActivity.
 */
package com.SolriTix.BoxMiUp;

import static org.junit.Assert.assertSame;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	@Test
	public void startsAsTheUnityActivity()
	{
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		assertSame(activity, UnityPlayer.currentActivity);
	}
}
