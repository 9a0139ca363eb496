/*
 * Stand-in for the Facebook SDK's Facebook class (com.facebook.android). Sign-in is Facebook's
 * service and is not rebuilt: authorize starts Facebook's login activity for a result, as the SDK's
 * single sign-on does, and authorizeCallback reads the result that Facebook (in a test, the test)
 * gives back. The session is the token and its expiry; a dialog is a plain dialog naming the action
 * and its parameters.
 */
package com.facebook.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

public class Facebook
{
	public static final int AUTHORIZE_ACTIVITY_CODE = 32665;
	/** Facebook's own app answers the login. */
	public static final ComponentName LOGIN_ACTIVITY = new ComponentName("com.facebook.katana", "com.facebook.katana.ProxyAuth");
	private static final long EXTENDED_SECONDS = 60L * 24 * 60 * 60;

	private final String mAppId;
	private String mAccessToken;
	private long mAccessExpires;
	private DialogListener mAuthDialogListener;

	public interface DialogListener
	{
		void onComplete(Bundle values);
		void onFacebookError(FacebookError e);
		void onError(DialogError e);
		void onCancel();
	}

	public interface ServiceListener
	{
		void onComplete(Bundle values);
		void onFacebookError(FacebookError e);
		void onError(Error e);
	}

	public Facebook(String appId)
	{
		mAppId = appId;
	}

	public void authorize(Activity activity, DialogListener listener)
	{
		mAuthDialogListener = listener;
		Intent intent = new Intent().setComponent(LOGIN_ACTIVITY).putExtra("client_id", mAppId);
		activity.startActivityForResult(intent, AUTHORIZE_ACTIVITY_CODE);
	}

	/** Reads the login's result: the session on OK, else a cancel or Facebook's error. */
	public void authorizeCallback(int requestCode, int resultCode, Intent data)
	{
		if (requestCode != AUTHORIZE_ACTIVITY_CODE)
			return;
		String error = data == null ? null : data.getStringExtra("error");
		if (error != null)
		{
			// Every error goes to onFacebookError here, access_denied included; the SDK reports
			// access_denied as a cancel.
			mAuthDialogListener.onFacebookError(new FacebookError(error));
		}
		else if (resultCode != Activity.RESULT_OK)
		{
			mAuthDialogListener.onCancel();
		}
		else
		{
			setAccessToken(data.getStringExtra("access_token"));
			setAccessExpiresIn(data.getStringExtra("expires_in"));
			if (isSessionValid())
				mAuthDialogListener.onComplete(data.getExtras());
			else
				mAuthDialogListener.onFacebookError(new FacebookError("Failed to receive access token."));
		}
	}

	/** Extends a valid session and answers its token and new expiry. */
	public boolean extendAccessTokenIfNeeded(Context context, ServiceListener listener)
	{
		if (!isSessionValid())
		{
			listener.onError(new Error("No valid session to extend"));
			return false;
		}
		// Extends at once and on every call, always by 60 days; the SDK asks Facebook's app and
		// answers later.
		setAccessExpiresIn(String.valueOf(EXTENDED_SECONDS));
		Bundle values = new Bundle();
		values.putString("access_token", mAccessToken);
		values.putString("expires_in", String.valueOf(EXTENDED_SECONDS));
		listener.onComplete(values);
		return true;
	}

	public void dialog(Context context, final String action, final Bundle parameters, final DialogListener listener)
	{
		StringBuilder text = new StringBuilder();
		for (String key : parameters.keySet())
			text.append(key).append(": ").append(parameters.get(key)).append('\n');
		new AlertDialog.Builder(context)
				.setTitle(action)
				.setMessage(text.toString().trim())
				.setPositiveButton("Send", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.onComplete(new Bundle(parameters));
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.onCancel();
					}
				})
				.show();
	}

	public boolean isSessionValid()
	{
		return mAccessToken != null && (mAccessExpires == 0 || System.currentTimeMillis() < mAccessExpires);
	}

	public String getAccessToken()
	{
		return mAccessToken;
	}

	public void setAccessToken(String token)
	{
		mAccessToken = token;
	}

	public long getAccessExpires()
	{
		return mAccessExpires;
	}

	public void setAccessExpires(long time)
	{
		mAccessExpires = time;
	}

	/** Seconds from now; "0" never expires. */
	private void setAccessExpiresIn(String expiresIn)
	{
		if (expiresIn != null)
			setAccessExpires(expiresIn.equals("0") ? 0 : System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L);
	}
}
