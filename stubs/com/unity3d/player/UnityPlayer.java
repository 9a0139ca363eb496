/*
 * Stand-in for Unity's engine (com.unity3d.player.UnityPlayer): Unity is not rebuilt. It keeps the
 * activity the player runs in and logs each message a plug-in sends to a game object, so that a
 * run shows what Unity would receive.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer
{
	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObject, String method, String message)
	{
		Log.i("Unity", gameObject + "." + method + ": " + message);
	}
}
