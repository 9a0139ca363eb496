package com.SolriTix.BoxMiUp;

import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

/**
 * Unity host activity; onCreate only defers to the Unity player.
 */
public class MainActivity extends UnityPlayerActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
}
