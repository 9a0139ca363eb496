/*
 * Robolectric tests of UnityAdapter's Facebook calls, which answer the Unity object
 * MaltNativeAdapter. The login helper plays the login step: it builds FacebookAuthorizeActivity
 * from the intent the game started, checks that it asks Facebook's login activity for a result,
 * and delivers the given answer; PixoFBInterfaceTest reuses it and session.
 */
package com.galromex.GalroMex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.SolriTix.BoxMiUp.MainActivity;
import com.facebook.android.Facebook;
import com.unity3d.player.UnityLog;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest
{
	private static final String UNITY = "MaltNativeAdapter.Message: ";

	private MainActivity unity;

	/** The login activity that the game opened gets Facebook's answer; returns it. */
	public static Activity login(Activity unity, int resultCode, Intent answer)
	{
		Intent opened = shadowOf(unity).getNextStartedActivity();
		// Built from the game's own intent so the extras it carries reach the activity.
		FacebookAuthorizeActivity auth = Robolectric.buildActivity(FacebookAuthorizeActivity.class, opened).setup().get();
		Intent facebookLogin = shadowOf(auth).getNextStartedActivityForResult().intent;
		assertEquals(Facebook.LOGIN_ACTIVITY, facebookLogin.getComponent());
		shadowOf(auth).receiveResult(facebookLogin, resultCode, answer);
		return auth;
	}

	public static Intent session(String token)
	{
		// expires_in is passed as a string, 3600, not as a number.
		return new Intent().putExtra("access_token", token).putExtra("expires_in", "3600");
	}

	@Before
	public void startGame()
	{
		// Clears the static instance so a session from an earlier test doesn't carry over.
		FacebookPlugin.facebook = null;
		unity = Robolectric.setupActivity(MainActivity.class);
		UnityAdapter.FacebookInit("1234");
	}

	@Test
	public void loginAnswersUnity()
	{
		UnityAdapter.FacebookLogin();
		assertTrue(login(unity, Activity.RESULT_OK, session("token-1")).isFinishing());
		UnityAdapter.FacebookLogin();
		login(unity, Activity.RESULT_CANCELED, null);
		UnityAdapter.FacebookLogin();
		// An OK result carrying an error extra counts as an error, not a success.
		login(unity, Activity.RESULT_OK, new Intent().putExtra("error", "access_denied"));

		assertEquals(Arrays.asList(UNITY + "FacebookAuthComplete:token-1", UNITY + "FacebookAuthCancel:",
				UNITY + "FacebookAuthError:access_denied"), UnityLog.messages());
		// The cancel and error answers leave the token from the first login in place.
		assertEquals("token-1", FacebookPlugin.facebook.getAccessToken());
	}

	@Test
	public void logoutEndsTheSession()
	{
		UnityAdapter.FacebookLogin();
		login(unity, Activity.RESULT_OK, session("token-1"));

		UnityAdapter.FacebookLogout();

		// Index 1 because the login's FacebookAuthComplete message is at index 0.
		assertEquals(UNITY + "FacebookLogout:", UnityLog.messages().get(1));
		assertTrue(!FacebookPlugin.facebook.isSessionValid());
	}

	private AlertDialog openDialog(String action, String keys, String values)
	{
		UnityAdapter.FacebookDialog(action, keys, values);
		Robolectric.buildActivity(FacebookDialogActivity.class, shadowOf(unity).getNextStartedActivity()).setup();
		// Runs pending main-thread work before the latest alert dialog is read.
		ShadowLooper.idleMainLooper();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void dialogShowsTheActionWithItsParameters()
	{
		// Keys and values are split on || and paired by position; the action becomes the title.
		AlertDialog dialog = openDialog("feed", "name||link", "Box||http://example.org/box");
		assertEquals("feed", shadowOf(dialog).getTitle().toString());
		String shown = shadowOf(dialog).getMessage().toString();
		assertTrue(shown.contains("name: Box") && shown.contains("link: http://example.org/box"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// One value for two keys: the unpaired key link is left out of the message.
		shown = shadowOf(openDialog("feed", "name||link", "Box")).getMessage().toString();
		assertTrue(shown.contains("name: Box") && !shown.contains("link"));
		openDialog("apprequests", "message", "Play with me").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();

		// The positive button reports complete and the negative one cancel, in click order.
		assertEquals(Arrays.asList(UNITY + "FacebookDialogComplete:", UNITY + "FacebookDialogCancel:"), UnityLog.messages());
	}
}
