/*
 * Stand-in for the GCM client's GCMBaseIntentService (com.google.android.gcm), which is not served:
 * it takes the push service's registration answers and messages and calls the app's callbacks.
 */
package com.google.android.gcm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class GCMBaseIntentService extends Service
{
	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	/**
	 * Handles the intent synchronously on the calling thread and then stops itself; the GCM
	 * client's class is an IntentService that does this work on a worker thread.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		Context context = getApplicationContext();
		if (GCMRegistrar.REGISTRATION.equals(intent.getAction()))
		{
			String registrationId = intent.getStringExtra("registration_id");
			String unregistered = intent.getStringExtra("unregistered");
			if (registrationId != null)
			{
				GCMRegistrar.setRegistrationId(context, registrationId);
				onRegistered(context, registrationId);
			}
			else if (unregistered != null)
			{
				GCMRegistrar.setRegistrationId(context, "");
				onUnregistered(context, unregistered);
			}
			else
			{
				onError(context, intent.getStringExtra("error"));
			}
		}
		else if (GCMRegistrar.RECEIVE.equals(intent.getAction()))
		{
			onMessage(context, intent);
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
