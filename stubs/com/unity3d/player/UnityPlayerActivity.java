/*
 * Stand-in for Unity's host activity (com.unity3d.player.UnityPlayerActivity): it makes itself the
 * player's current activity and shows a plain view where the Unity player would draw.
 */
package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

public class UnityPlayerActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		UnityPlayer.currentActivity = this;
		View player = new View(this);
		player.setBackgroundColor(Color.BLACK);
		setContentView(player);
	}
}
