/*
 * Runs Facebook login in a short-lived activity: Authorize stores the listener and starts the
 * activity, onCreate passes the shared FacebookPlugin session and that listener to authorize, and
 * onActivityResult returns the login result to the session and closes the activity.
 */
package com.galromex.GalroMex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.android.Facebook;

public class FacebookAuthorizeActivity extends Activity
{
	private static String facebookAppId;
	/**
	 * Static so the new activity instance can read what Authorize stored; each call overwrites it.
	 */
	private static Facebook.DialogListener dialogListener;
	public static Facebook facebook;
	
	public static void Authorize(Context context, Facebook.DialogListener dialogListener)
	{
		FacebookAuthorizeActivity.dialogListener = dialogListener;
		Intent intent = new Intent(context, FacebookAuthorizeActivity.class);
		context.startActivity(intent);
	}
	
	/** Logs in with the app id; the session is the one that FacebookPlugin.facebook also names. */
	public static void Authorize(Context context, String appId, Facebook.DialogListener dialogListener)
	{
		facebookAppId = appId;
		UnityAdapter.FacebookInit(appId);
		facebook = FacebookPlugin.facebook;
		Authorize(context, dialogListener);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Needs FacebookPlugin.facebook already set by UnityAdapter.FacebookInit.
		FacebookPlugin.facebook.authorize(this, dialogListener);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		FacebookPlugin.facebook.authorizeCallback(requestCode, resultCode, data);
		finish();
	}
	
}
