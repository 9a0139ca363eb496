package com.SolriTix.BoxMiUp;

import com.Evdevel.General.LoadScreenDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start example (README): Android starts MainActivity, then this plays Unity's part with one
 * call into each plug-in; what Unity would receive shows in the log under the tag "Unity".
 * Not a test: the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	@Test
	public void run()
	{
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		System.out.println("Started " + activity.getClass().getName());

		new LoadScreenDialog(activity);
		ShadowLooper.idleMainLooper();
	}
}
