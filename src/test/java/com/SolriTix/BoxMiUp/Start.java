package com.SolriTix.BoxMiUp;

import android.content.Intent;

import com.Evdevel.General.CameraPreview;
import com.Evdevel.General.LoadScreenDialog;
import com.Evdevel.IAP.IAPActivity;
import com.calvirel.fbwrapper.PixoFBInterface;
import com.evdevel.mixpanel.MixPanelAdapter;
import com.galromex.GalroMex.UnityAdapter;
import com.mixpanel.stub.MixpanelServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start example (README): Android starts MainActivity, then this plays Unity's part with one
 * call into each plug-in; what Unity would receive shows in the log under the tag "Unity".
 * Not a test: the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	/** Lets the plug-ins' own threads and the UI thread run for a while. */
	private static void run(int millis) throws InterruptedException
	{
		// This runs millis / 10 rounds of 10 ms: run(300) gives 30 rounds, and a remainder under
		// 10 ms is dropped.
		for (int i = 0; i < millis / 10; i++)
		{
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
	}

	@Test
	public void run() throws Exception
	{
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		System.out.println("Started " + activity.getClass().getName());

		new LoadScreenDialog(activity);
		// Robolectric records the start instead of launching the activity; the next line reads it
		// back.
		activity.startActivity(new Intent(activity, CameraPreview.class));
		System.out.println("Opened " + Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		UnityAdapter.GetGcmRegId("sender-1");
		// Push registration shows up as a service started on the application.
		System.out.println("Push registration asked: " + Shadows.shadowOf(activity.getApplication()).getNextStartedService());

		IAPActivity.Init(activity);
		// Billing gets time to start and answer the support check before the purchases.
		run(300);
		IAPActivity.getIAPInstance().InitPurchase("gem_pack");
		IAPActivity.getIAPInstance().InitPointsPurchase("points_100", "RealPoints");
		// The purchase answers arrive through the UI thread, so it has to run again.
		run(300);

		MixpanelServer server = MixpanelServer.start(activity);
		MixPanelAdapter.Create("token-1");
		MixPanelAdapter.Track("Game Started", "{\"level\":1}");
		MixPanelAdapter.Flush();
		// This waits up to about 5 s for the flushed event to reach the local server.
		for (int i = 0; i < 500 && server.events().isEmpty(); i++)
			Thread.sleep(10);
		System.out.println("Mixpanel's server received " + server.events());
		server.stop();

		AdMobRaper.instance();
		// Banner calls follow AdMobRaperTest: instance() comes first, then the banner is created.
		new AdMobRaper().createBanner("ad-unit", 0, 1);
		System.out.println("Banner height " + new AdMobRaper().getAdViewHeight());

		UnityAdapter.FacebookInit("1234");
		UnityAdapter.FacebookLogin();
		System.out.println("Opened " + Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// As in PixoFBInterfaceTest, 1 means the app id and object name were accepted.
		System.out.println("PixoFBInterface.Initialize: " + PixoFBInterface.Initialize(activity, "1234", "FBObject", 1));
	}
}
