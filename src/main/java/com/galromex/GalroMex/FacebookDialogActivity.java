/*
 * Shows a Facebook dialog from a short-lived activity: Create puts the action and parameters into
 * the intent, onCreate opens the dialog on the shared FacebookPlugin session with itself as
 * listener, and each listener callback reports to Unity through UnityAdapter and finishes.
 */
package com.galromex.GalroMex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

public class FacebookDialogActivity extends Activity implements Facebook.DialogListener
{	
	public static void Create(Context context, String action, Bundle parameters)
	{
		Intent intent = new Intent(context, FacebookDialogActivity.class);
		intent.putExtra("action", action);
		intent.putExtra("parameters", parameters);
		context.startActivity(intent);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		String action = intent.getExtras().getString("action");
		Bundle parameters = intent.getExtras().getBundle("parameters");
		
		// FacebookPlugin.facebook must already be set by UnityAdapter.FacebookInit.
		FacebookPlugin.facebook.dialog(this, action, parameters, this);
    }
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Closes on any activity result without passing it to the session.
		finish();
	}

	@Override
	public void onComplete(Bundle values) {
		// An empty result bundle counts as a cancel rather than a completion.
		if (values.size() == 0)
			UnityAdapter.SendMessageToUnity(UnityAdapter.FACEBOOK_DIALOG_CANCEL);
		else
			UnityAdapter.SendMessageToUnity(UnityAdapter.FACEBOOK_DIALOG_COMPLETE);
		finish();
	}

	@Override
	public void onFacebookError(FacebookError e) {
		// Unity receives the error text after the colon, as FacebookDialogError:<message>.
		UnityAdapter.SendMessageToUnity(UnityAdapter.FACEBOOK_DIALOG_ERROR, e.getMessage());
		finish();
	}

	@Override
	public void onError(DialogError e) {
		UnityAdapter.SendMessageToUnity(UnityAdapter.FACEBOOK_DIALOG_ERROR, e.getMessage());
		finish();		
	}

	@Override
	public void onCancel() {
		UnityAdapter.SendMessageToUnity(UnityAdapter.FACEBOOK_DIALOG_CANCEL);
		finish();
	}
}
