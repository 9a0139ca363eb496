/*
 * Robolectric tests of PixoFBInterface, which answers the Unity object named at Initialize, here
 * FBObject. The @Before step clears both static Facebook instances, then initializes and logs in
 * with token-1 through FacebookTest's login and session helpers, so every test starts from a valid
 * session.
 */
package com.calvirel.fbwrapper;

import static com.galromex.GalroMex.FacebookTest.login;
import static com.galromex.GalroMex.FacebookTest.session;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.SolriTix.BoxMiUp.MainActivity;
import com.galromex.GalroMex.FacebookAuthorizeActivity;
import com.galromex.GalroMex.FacebookPlugin;
import com.unity3d.player.UnityLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PixoFBInterfaceTest
{
	private MainActivity unity;

	private static String lastToUnity()
	{
		List<String> sent = UnityLog.messages();
		// Fails with an index error when nothing has been sent.
		return sent.get(sent.size() - 1);
	}

	@Before
	public void loggedIn()
	{
		FacebookPlugin.facebook = null;
		FacebookAuthorizeActivity.facebook = null;
		unity = Robolectric.setupActivity(MainActivity.class);
		// Initialize returns 0 for an empty app id or a null object name and 1 once both are set;
		// no session is valid before login.
		assertEquals(0, PixoFBInterface.Initialize(unity, "", "FBObject", 1));
		assertEquals(0, PixoFBInterface.Initialize(unity, "1234", null, 1));
		assertEquals(1, PixoFBInterface.Initialize(unity, "1234", "FBObject", 1));
		assertEquals(0, PixoFBInterface.FBAPI_IsSessionValid());

		PixoFBInterface.FBAPI_Authorize("email,publish_stream");
		login(unity, Activity.RESULT_OK, session("token-1"));
		// The login's answer is reported in the Message form, with the token after the colon.
		assertEquals("FBObject.Message: FBCallback_Authorize:token-1", lastToUnity());
	}

	@Test
	public void authorizedSessionIsValid()
	{
		assertEquals(1, PixoFBInterface.FBAPI_IsSessionValid());
		PixoFBInterface.FBAPI_Authorize("email");
		// With a session already valid, Authorize answers at once in a different form, with 1.
		assertEquals("FBObject.FBCallback_Authorize: 1", lastToUnity());
	}

	@Test
	public void requestUploadsTheNamedFile() throws Exception
	{
		File video = new File(unity.getCacheDir(), "clip.mp4");
		FileOutputStream out = new FileOutputStream(video);
		out.write(new byte[1234]);
		out.close();
		Bundle params = new Bundle();
		params.putString("filename", video.getPath());
		params.putString("message", "My box");

		PixoFBInterface.FBAPI_Request("me/videos", "POST", params);

		String reply = lastToUnity();
		assertTrue(reply, reply.startsWith("FBObject.FBCallback_Request: "));
		// The reply must report the uploaded file's size, 1234 bytes, and the message parameter as
		// the description.
		assertTrue(reply, reply.contains("\"video\":\"1234 bytes\"") && reply.contains("\"description\":\"My box\""));
	}

	@Test
	public void rejectedTokenLogsOut()
	{
		// An expiry one second in the past makes the next request log out and clear the token.
		FacebookAuthorizeActivity.facebook.setAccessExpires(System.currentTimeMillis() - 1000);

		PixoFBInterface.FBAPI_Request("me", "GET", null);

		assertEquals("FBObject.FBCallback_Logout: 1", lastToUnity());
		assertNull(FacebookAuthorizeActivity.facebook.getAccessToken());
	}

	@Test
	public void extendedTokenIsStored()
	{
		PixoFBInterface.FBAPI_ExtendAccessTokenIfNeeded();

		assertEquals("FBObject.FBCallback_ExtendAccessTokenIfNeeded: 1", lastToUnity());
		SharedPreferences prefs = unity.getSharedPreferences("PixoFB", Context.MODE_PRIVATE);
		assertEquals("token-1", prefs.getString("access_token", null));
		// The preferences file PixoFB keeps the token and, under expires_in, the absolute expiry
		// time rather than a duration.
		assertEquals(FacebookAuthorizeActivity.facebook.getAccessExpires(), prefs.getLong("expires_in", 0));
	}

	@Test
	public void logoutEndsTheSession()
	{
		PixoFBInterface.FBAPI_Logout();

		assertEquals("FBObject.FBCallback_Logout: 1", lastToUnity());
		assertEquals(0, PixoFBInterface.FBAPI_IsSessionValid());
	}

	@Test
	public void facebookLogoutEndsTheSharedSession()
	{
		PixoFBInterface.FacebookLogout();

		// Unlike FBAPI_Logout, this logout is reported in the Message form with nothing after the
		// colon.
		assertEquals("FBObject.Message: FBCallback_Logout:", lastToUnity());
		assertEquals(0, PixoFBInterface.FBAPI_IsSessionValid());
	}
}
