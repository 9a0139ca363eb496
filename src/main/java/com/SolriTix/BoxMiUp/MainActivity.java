package com.SolriTix.BoxMiUp;

import android.app.AlertDialog;
import android.app.Dialog;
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

	/** The billing plug-in's dialogs: 1, the store can't be reached; 2, billing not supported. */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		switch (id)
		{
		case 1:
			return message(R.string.billing_cannot_connect);
		case 2:
			return message(R.string.billing_not_supported);
		}
		return super.onCreateDialog(id);
	}

	private Dialog message(int messageId)
	{
		return new AlertDialog.Builder(this).setMessage(messageId).setPositiveButton(android.R.string.ok, null).create();
	}
}
