/*
 * Handles GCM events: a registration id goes to Unity, and a message goes straight to Unity while
 * UnityAdapter.Focused is true, otherwise into a notification that relaunches the app with the
 * message's malt payload.
 */
package com.galromex.GalroMex;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GCMIntentService extends GCMBaseIntentService
{
	@Override
	protected void onError(Context context, String errorId)
	{
		Log.e("GCM", "GCM Error.  ErrorId: " + errorId);
	}

	@Override
	protected void onMessage(Context context, Intent intent)
	{
		if (UnityAdapter.Focused)
			ForwardNotification(context, intent);
		else
			ShowNotification(context, intent);
	}

	@Override
	protected void onRegistered(Context context, String regId)
	{		
		UnityAdapter.SendMessageToUnity(UnityAdapter.GOT_GCM_REG_ID, regId);
	}

	@Override
	protected void onUnregistered(Context context, String regId)
	{
		
	}
	
	private void ForwardNotification(Context context, Intent intent)
	{
		// Forwards only the malt extra; the notification's title and body are not sent.
		String notificationData = intent.getExtras().getString("malt");
		UnityAdapter.SendMessageToUnity(UnityAdapter.GCM_RECEIVED_MESSAGE, notificationData);
	}
	
	/**
	 * Needs a "notification" extra with a JSON object holding string fields title and body,
	 * otherwise nothing is posted; e.g. {"title":"Hi","body":"Your turn"} shows Hi over Your turn.
	 */
	private void ShowNotification(Context context, Intent intent)
	{
		String title = "";
		String body = "";
		if (intent.hasExtra("notification"))
		{
			JSONTokener tokener = new JSONTokener(intent.getStringExtra("notification"));
			try
			{
				JSONObject nDict = new JSONObject(tokener);
			
				title = nDict.getString("title");
				body = nDict.getString("body");
			} 
			catch (JSONException e)
			{
				return;
			}
		}
		else
		{
			return;
		}
		
		String malt = intent.getStringExtra("malt");
		
		// The malt payload rides on the launch intent for UnityAdapter.GetLaunchNotificationData;
		// FLAG_UPDATE_CURRENT replaces the extras of an earlier pending intent with request code
		// 0.
		Intent newIntent = getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		newIntent.putExtra("malt", malt);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, newIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		int icon = context.getResources().getIdentifier("app_icon", "drawable", context.getPackageName());
		Notification notification = new Notification(icon, body, System.currentTimeMillis());
		notification.setLatestEventInfo(context, title, body, contentIntent);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 1 makes each notification replace the previous one.
		manager.notify(1, notification);
	}
}
