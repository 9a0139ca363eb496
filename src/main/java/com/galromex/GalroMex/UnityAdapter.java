/*
 * Static entry points that Unity calls for Facebook login, logout and dialogs, GCM registration
 * and notification housekeeping. All results go back one way: SendMessageToUnity calls Message on
 * the Unity object MaltNativeAdapter with a "type:data" string. FacebookInit must run before the
 * other Facebook calls, which use the session in FacebookPlugin. Focused, set through
 * SetApplicationFocus, makes GCMIntentService either forward messages or post notifications.
 */
package com.galromex.GalroMex;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.google.android.gcm.GCMRegistrar;
import com.unity3d.player.UnityPlayer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class UnityAdapter
{
	private static String UNITY_NATIVE_ADAPTER_NAME = "MaltNativeAdapter";
	
	public static final String FACEBOOK_AUTH_COMPLETE = "FacebookAuthComplete",
			FACEBOOK_AUTH_CANCEL = "FacebookAuthCancel",
			FACEBOOK_AUTH_ERROR = "FacebookAuthError",
			FACEBOOK_DIALOG_COMPLETE = "FacebookDialogComplete",
			FACEBOOK_DIALOG_CANCEL = "FacebookDialogCancel",
			FACEBOOK_DIALOG_ERROR = "FacebookDialogError",
			FACEBOOK_LOGOUT = "FacebookLogout",
			FACEBOOK_LOGOUT_ERROR = "FacebookLogoutError",
			GCM_RECEIVED_MESSAGE = "GcmReceivedMessage",
			GOT_GCM_REG_ID = "GotGcmRegId";
	
	/**
	 * E.g. type GotGcmRegId with data abc sends "GotGcmRegId:abc"; the data is not escaped, and
	 * the one-argument overload leaves it empty, as in "FacebookLogout:".
	 */
	public static void SendMessageToUnity(String type, String data)
	{
		UnityPlayer.UnitySendMessage(
				UNITY_NATIVE_ADAPTER_NAME, 
				"Message", 
				type + ":" + data);
	}
	
	public static void SendMessageToUnity(String type)
	{
		SendMessageToUnity(type, "");
	}
	
	/**
	 * Creates the session only once; a later call with another app id keeps the first session.
	 */
	public static void FacebookInit(String facebookAppId)
	{
		if (FacebookPlugin.facebook == null)
			FacebookPlugin.facebook = new Facebook(facebookAppId);
	}
	
	public static void FacebookLogin()
	{
		// On success the access token is the data; both error kinds map to FacebookAuthError with
		// the error text.
		FacebookAuthorizeActivity.Authorize(UnityPlayer.currentActivity, new Facebook.DialogListener() 
		{
			@Override
			public void onComplete(Bundle values) {
				UnityAdapter.SendMessageToUnity(UnityAdapter.FACEBOOK_AUTH_COMPLETE, FacebookPlugin.facebook.getAccessToken());
			}

			@Override
			public void onFacebookError(FacebookError e) {
				UnityAdapter.SendMessageToUnity(UnityAdapter.FACEBOOK_AUTH_ERROR, e.getMessage());
			}

			@Override
			public void onError(DialogError e) {
				UnityAdapter.SendMessageToUnity(UnityAdapter.FACEBOOK_AUTH_ERROR, e.getMessage());
			}

			@Override
			public void onCancel() {
				UnityAdapter.SendMessageToUnity(UnityAdapter.FACEBOOK_AUTH_CANCEL);
			}
        });
	}
	
	public static void FacebookLogout()
	{
		AsyncFacebookRunner runner = new AsyncFacebookRunner(FacebookPlugin.facebook);
		// Every failure kind sends the same FacebookLogoutError with no detail.
		runner.logout(UnityPlayer.currentActivity, new AsyncFacebookRunner.RequestListener()
		{
			public void onComplete(String response, Object state)
			{
				UnityAdapter.SendMessageToUnity(UnityAdapter.FACEBOOK_LOGOUT);
			}

			@Override
			public void onIOException(IOException e, Object state) {
				UnityAdapter.SendMessageToUnity(UnityAdapter.FACEBOOK_LOGOUT_ERROR);
			}

			@Override
			public void onFileNotFoundException(FileNotFoundException e,
					Object state) {
				UnityAdapter.SendMessageToUnity(UnityAdapter.FACEBOOK_LOGOUT_ERROR);
			}

			@Override
			public void onMalformedURLException(MalformedURLException e,
					Object state) {
				UnityAdapter.SendMessageToUnity(UnityAdapter.FACEBOOK_LOGOUT_ERROR);
			}

			@Override
			public void onFacebookError(FacebookError e, Object state) {
				UnityAdapter.SendMessageToUnity(UnityAdapter.FACEBOOK_LOGOUT_ERROR);
			}
		});
	}
	
	/**
	 * keys and values are lists split on runs of two or more '|'; values is split into at most as
	 * many parts as keys, so the last key takes the rest. E.g. keys "a||b" and values "1||2||3"
	 * give a=1 and b=2||3.
	 */
	public static void FacebookDialog(String action, String keys, String values)
	{
		String delimiter = "\\|\\|+";
		String[] keyArray = keys.split(delimiter);
		String[] valueArray = values.split(delimiter, keyArray.length);
		Bundle parameters = new Bundle();
		// Loops over values, so keys without a value are left out.
		for (int i = 0; i < valueArray.length; i++)
			parameters.putString(keyArray[i], valueArray[i]);
		FacebookDialogActivity.Create(UnityPlayer.currentActivity, action, parameters);
	}
	
	/**
	 * A stored registration id goes to Unity at once; otherwise registration starts and the id
	 * arrives through GCMIntentService.onRegistered.
	 */
	public static void GetGcmRegId(String senderId)
	{
		Context context = UnityPlayer.currentActivity;
		GCMRegistrar.checkDevice(context);
		GCMRegistrar.checkManifest(context);
		final String regId = GCMRegistrar.getRegistrationId(context);
		if (regId.equals(""))
			GCMRegistrar.register(context, senderId);
		else
			SendMessageToUnity(GOT_GCM_REG_ID, regId);
	}
	
	public static void ClearNotifications()
	{
		NotificationManager notificationManager = (NotificationManager)UnityPlayer.currentActivity.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
	}
	
	/**
	 * Returns the malt payload a notification put on the current activity's intent, or null if
	 * there is none.
	 */
	public static String GetLaunchNotificationData()
	{
		Intent intent = UnityPlayer.currentActivity.getIntent();
		String data = null;
		if (intent.hasExtra("malt"))
		{
			Log.d("MaltDebug", "Extras: " + intent.getStringExtra("malt"));
			data = intent.getStringExtra("malt");
		}
		return data;
	}
	
	/**
	 * Removing the extra makes later GetLaunchNotificationData calls return null, so a payload is
	 * handled once.
	 */
	public static void ClearLaunchNotificationData()
	{
		if (UnityPlayer.currentActivity != null)
			UnityPlayer.currentActivity.getIntent().removeExtra("malt");
	}
	
	public static boolean Focused = false;
	
	public static void SetApplicationFocus(boolean focused)
	{
		Focused = focused;
	}
}
