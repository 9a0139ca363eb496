/*
 * Opens the system picker for videos in external media as soon as it is created. If the user
 * confirms, it turns the picked content Uri into a file path through MediaStore and sends it to
 * MainGameObject.imageSavedToDocuments in Unity. It finishes after a cancelled pick or a handled
 * SELECT_VIDEO result.
 */
package com.Evdevel.General;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Window;
import android.widget.RelativeLayout;

import com.unity3d.player.UnityPlayer;

public class VideoPicker extends Activity {

	/**
	 * Request code that ties startActivityForResult to the check in onActivityResult.
	 */
	private static final int SELECT_VIDEO = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Hide the window title.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		RelativeLayout mLayout = new RelativeLayout(this);
		setContentView(mLayout);
		OpenVideoPicker();
	}

	private void OpenVideoPicker() {
		Intent intent = new Intent(Intent.ACTION_PICK,  MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
		intent.setType("video/*");
		startActivityForResult(intent, SELECT_VIDEO);
	}

	@Override
	public void onActivityResult(int requestCode, final int resultCode, final Intent data) {
		// A cancelled pick sends nothing to Unity and closes this activity.
		if (resultCode == RESULT_OK) {
			if (requestCode == SELECT_VIDEO) {
				// Runs the Unity call and finish on the UI thread.
				runOnUiThread(new Runnable() {
					public void run() {
						// Without a picked item nothing goes to Unity.
						if (data ==null )
							Log.i("Pic", "data is null");
						else if (data.getData() == null)
							Log.i("Pic", "data.getData is null");
						else {
							Uri selectedVideo = data.getData();
							String path = UriToPath(selectedVideo);
							Log.i("Pic Path", path);
							
							UnityPlayer.UnitySendMessage("MainGameObject", "imageSavedToDocuments", path);
						}
						finish();
					}
				});
			}
		} else
			finish();
	}
	
	/**
	 * Reads the file path from the DATA column of the first row the query returns for the Uri. The
	 * cursor is managed by the activity, so it is not closed here.
	 */
	private String UriToPath(Uri uri) {
		   String[] projection = { MediaStore.Images.Media.DATA };
		   Cursor cursor = managedQuery(uri, projection, null, null, null);
		   int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		   cursor.moveToFirst();
		   return cursor.getString(column_index);
		}
	
}
