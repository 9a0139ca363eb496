/*
 * Tests how the app handles push messages under Robolectric. Each test launches MainActivity and
 * takes focus away from the game, then feeds broadcasts through push. push sends a GCM broadcast
 * to the app's receiver, checks that the receiver started GCMIntentService, and runs that
 * service's start command by hand. Results come from two places: lines logged under the tag
 * "Unity", read through UnityLog, and notifications posted to the shadow NotificationManager.
 */
package com.galromex.GalroMex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.SolriTix.BoxMiUp.MainActivity;
import com.google.android.gcm.GCMRegistrar;
import com.unity3d.player.UnityLog;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PushTest
{
	/**
	 * UnityPlayer logs each message as "object.method: message", so every expected Unity line is
	 * this prefix plus "method:argument".
	 */
	private static final String UNITY = "MaltNativeAdapter.Message: ";

	private Application app;

	@Before
	public void startGame()
	{
		Robolectric.setupActivity(MainActivity.class);
		app = RuntimeEnvironment.getApplication();
		// Focus is reset before every test, so only a test that sets it true sees messages
		// delivered straight to the game.
		UnityAdapter.SetApplicationFocus(false);
	}

	/** The push service broadcasts to the app; the receiver hands it to the app's service. */
	private void push(Intent broadcast)
	{
		// GCMRegistrar.checkManifest looks for receivers under the package-name category, so the
		// broadcast carries that category too.
		app.sendBroadcast(broadcast.addCategory(app.getPackageName()));
		// Idling the main looper runs the receiver, and the receiver queues the service start.
		ShadowLooper.idleMainLooper();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
		// Robolectric does not run a started service by itself, so the test builds the service
		// from the captured intent and runs onStartCommand with startId 1.
		Robolectric.buildService(GCMIntentService.class, started).create().startCommand(0, 1);
	}

	private static Intent message(String notification, String malt)
	{
		return new Intent(GCMRegistrar.RECEIVE).putExtra("notification", notification).putExtra("malt", malt);
	}

	private List<Notification> notifications()
	{
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void registrationIdReachesUnity()
	{
		UnityAdapter.GetGcmRegId("sender-1");
		Intent register = shadowOf(app).getNextStartedService();
		assertEquals(GCMRegistrar.REGISTER, register.getAction());
		assertEquals("sender-1", register.getStringExtra("sender"));

		push(new Intent(GCMRegistrar.REGISTRATION).putExtra("registration_id", "reg-1"));
		// reg-1 is now stored, so this call answers from the store instead of sending a second
		// REGISTER. That is why no service starts and Unity gets two identical lines, one from
		// onRegistered and one from this call.
		UnityAdapter.GetGcmRegId("sender-1");

		assertNull(shadowOf(app).getNextStartedService());
		assertEquals(Arrays.asList(UNITY + "GotGcmRegId:reg-1", UNITY + "GotGcmRegId:reg-1"), UnityLog.messages());
	}

	@Test
	public void messageGoesToTheFocusedGame()
	{
		UnityAdapter.SetApplicationFocus(true);

		push(message("{\"title\":\"Box\",\"body\":\"Ready\"}", "malt-1"));

		assertEquals(Arrays.asList(UNITY + "GcmReceivedMessage:malt-1"), UnityLog.messages());
		// With the game focused, the message goes only to Unity and no notification is posted.
		assertTrue(notifications().isEmpty());
	}

	@Test
	public void messageWithoutFocusNotifiesAndOpensTheGame()
	{
		push(message("{\"title\":\"Box\",\"body\":\"Your box is ready\"}", "malt-2"));

		Notification shown = notifications().get(0);
		assertEquals("Box", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Your box is ready", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent open = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());

		// Launching MainActivity with the notification's intent exposes its malt extra as launch
		// data until it is cleared.
		Robolectric.buildActivity(MainActivity.class, open).setup();
		assertEquals("malt-2", UnityAdapter.GetLaunchNotificationData());
		UnityAdapter.ClearLaunchNotificationData();
		assertNull(UnityAdapter.GetLaunchNotificationData());
		UnityAdapter.ClearNotifications();
		assertTrue(notifications().isEmpty());

		push(message("{\"title\":\"Box\",\"body\":\"Another box\"}", "malt-4"));
		// ClearNotifications emptied the list, so index 0 is the new notification, and its intent
		// carries malt-4.
		assertEquals("malt-4", shadowOf(notifications().get(0).contentIntent).getSavedIntent().getStringExtra("malt"));
	}

	@Test
	public void notificationThatIsNotJsonShowsNothing()
	{
		// A body that is not JSON posts nothing and sends nothing to Unity, even though the game
		// is unfocused.
		push(message("Your box is ready", "malt-3"));

		assertTrue(notifications().isEmpty());
		assertTrue(UnityLog.messages().isEmpty());
	}
}
