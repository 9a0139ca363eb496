/*
 * Robolectric tests of the General activities: a camera shot and a picked image file must each be
 * saved as a JPEG of at most 1024 px with its path sent to Unity, and a picked video's media store
 * path must be sent as is. A cancelled or empty pick sends nothing, and the loading dialog shows a
 * spinning progress bar. Messages to Unity are read back from UnityLog, and each activity must
 * finish after handling its result.
 */
package com.Evdevel.General;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.SolriTix.BoxMiUp.MainActivity;
import com.unity3d.player.UnityLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GeneralTest
{
	/**
	 * Prefix of the message that carries a saved path; the helpers strip it to get the file back.
	 */
	private static final String SAVED = "MainGameObject.imageSavedToDocuments: ";

	/**
	 * Encodes a blank bitmap of the given size as a quality-90 JPEG, so only its width and height
	 * matter to the code under test.
	 */
	private static byte[] jpeg(int width, int height)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/** The one message Unity got names a JPEG in the app's data dir, scaled to 1024 px at most. */
	private static void assertSavedScaledDown(Activity activity)
	{
		List<String> sent = UnityLog.messages();
		assertEquals(1, sent.size());
		assertTrue(sent.get(0).startsWith(SAVED));
		File saved = new File(sent.get(0).substring(SAVED.length()));
		// The file must sit directly in the app's data directory, not in a subfolder or the cache.
		assertEquals(new File(activity.getApplicationInfo().dataDir), saved.getParentFile());
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		// Decoding only the bounds reads the size without loading pixels; for the 2048x1536 shot
		// or the 1536x2048 file, the longer side must come out as exactly 1024.
		BitmapFactory.decodeFile(saved.getPath(), bounds);
		assertEquals(1024, Math.max(bounds.outWidth, bounds.outHeight));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void shotIsSavedScaledDownForUnity()
	{
		CameraPreview activity = Robolectric.setupActivity(CameraPreview.class);
		ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// The layout's first child is the Preview and its second the ImageButton, which must have
		// an image set.
		Preview preview = (Preview) layout.getChildAt(0);
		assertNotNull(((ImageButton) layout.getChildAt(1)).getDrawable());
		// Calling the surface callback by hand makes the Preview open the camera and start its
		// preview before a picture arrives.
		preview.surfaceCreated(preview.getHolder());

		activity.onPictureTaken(jpeg(2048, 1536), null);

		assertSavedScaledDown(activity);
	}

	@Test
	public void imageFileResultIsSavedScaledDownForUnity() throws Exception
	{
		CameraPreview activity = Robolectric.setupActivity(CameraPreview.class);
		File picked = new File(activity.getCacheDir(), "picked.jpg");
		FileOutputStream out = new FileOutputStream(picked);
		out.write(jpeg(1536, 2048));
		out.close();

		// Delivers the file's Uri as the successful result for request code 1, as a picker would.
		activity.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

		assertSavedScaledDown(activity);
	}

	/** Stands in for the device's media store: each item's file is named after its id. */
	public static class MediaStoreProvider extends ContentProvider
	{
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order)
		{
			MatrixCursor cursor = new MatrixCursor(projection);
			// For an item Uri ending in 7 the single row holds /sdcard/DCIM/clip7.mp4, the path
			// the test expects Unity to receive.
			cursor.addRow(new Object[] { "/sdcard/DCIM/clip" + uri.getLastPathSegment() + ".mp4" });
			return cursor;
		}
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void pickedVideoPathGoesToUnity()
	{
		// Registered under the media store authority so the picker's lookup of the returned Uri
		// reaches this provider.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		VideoPicker activity = Robolectric.setupActivity(VideoPicker.class);
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("video/*", pick.getType());

		Uri item = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "7");
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(item));

		assertEquals(Arrays.asList(SAVED + "/sdcard/DCIM/clip7.mp4"), UnityLog.messages());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void cancelledOrEmptyPickSendsNothingAndCloses()
	{
		// Runs once with a cancelled result and once with an OK result that carries no data; both
		// must send nothing and finish.
		for (int resultCode : new int[] { Activity.RESULT_CANCELED, Activity.RESULT_OK })
		{
			VideoPicker activity = Robolectric.setupActivity(VideoPicker.class);
			Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;

			shadowOf(activity).receiveResult(pick, resultCode, null);

			assertTrue(UnityLog.messages().isEmpty());
			assertTrue(activity.isFinishing());
		}
	}

	@Test
	public void loadingScreenShowsTheGearLayout()
	{
		LoadScreenDialog loading = new LoadScreenDialog(Robolectric.setupActivity(MainActivity.class));

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		ViewGroup gear = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(gear.getChildAt(0) instanceof ProgressBar);
		// GetProgressAnimation must return an animation set to repeat without end, so the spinner
		// keeps turning while the dialog shows.
		assertEquals(Animation.INFINITE, loading.GetProgressAnimation().getRepeatCount());
	}
}
