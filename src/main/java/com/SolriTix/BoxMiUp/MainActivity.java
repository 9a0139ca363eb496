/*
 * Unity's main activity, extended with two simple alert dialogs for the billing plug-in's
 * cannot-connect and billing-not-supported ids. Any other dialog id goes to the superclass.
 */
package com.SolriTix.BoxMiUp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.Evdevel.IAP.IAPActivity;
import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	/** The billing plug-in's dialogs. */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		switch (id)
		{
		case IAPActivity.DIALOG_CANNOT_CONNECT_ID:
			return message(R.string.billing_cannot_connect);
		case IAPActivity.DIALOG_BILLING_NOT_SUPPORTED_ID:
			return message(R.string.billing_not_supported);
		}
		return super.onCreateDialog(id);
	}

	private Dialog message(int messageId)
	{
		// The OK button has no listener, so tapping it only closes the dialog.
		return new AlertDialog.Builder(this).setMessage(messageId).setPositiveButton(android.R.string.ok, null).create();
	}
}
