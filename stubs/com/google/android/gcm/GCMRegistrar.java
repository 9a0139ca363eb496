/*
 * Stand-in for the GCM client's GCMRegistrar (com.google.android.gcm), which is not served. Google's
 * push service is absent: register sends the registration request that the push service would
 * answer with a REGISTRATION broadcast to the app.
 */
package com.google.android.gcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

public final class GCMRegistrar
{
	public static final String REGISTER = "com.google.android.c2dm.intent.REGISTER";
	public static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	public static final String PUSH_SERVICE_PACKAGE = "com.google.android.gsf";
	private static final String PREFERENCES = "com.google.android.gcm";

	public static void checkDevice(Context context)
	{
		// Checks only the API level; the library also throws when the push service's package is
		// not installed.
		if (Build.VERSION.SDK_INT < 8)
			throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of " + Build.VERSION.SDK_INT + ")");
	}

	/** Checks that the manifest declares the app's C2D_MESSAGE permission and a receiver for each push broadcast. */
	public static void checkManifest(Context context)
	{
		String packageName = context.getPackageName();
		PackageManager packageManager = context.getPackageManager();
		try
		{
			packageManager.getPermissionInfo(packageName + ".permission.C2D_MESSAGE", 0);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			throw new IllegalStateException("Application does not define permission " + e.getMessage());
		}
		for (String action : new String[] { RECEIVE, REGISTRATION })
		{
			Intent intent = new Intent(action).setPackage(packageName).addCategory(packageName);
			if (packageManager.queryBroadcastReceivers(intent, 0).isEmpty())
				throw new IllegalStateException("No receiver allowed to receive " + action);
		}
	}

	public static String getRegistrationId(Context context)
	{
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString("regId", "");
	}

	static void setRegistrationId(Context context, String registrationId)
	{
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString("regId", registrationId).commit();
	}

	public static void register(Context context, String senderId)
	{
		Intent intent = new Intent(REGISTER).setPackage(PUSH_SERVICE_PACKAGE);
		intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
		intent.putExtra("sender", senderId);
		context.startService(intent);
	}
}
