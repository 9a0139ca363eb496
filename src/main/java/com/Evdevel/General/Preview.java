package com.Evdevel.General;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * The camera's live preview on a SurfaceView; the camera is held while the surface exists.
 */
class Preview extends SurfaceView implements SurfaceHolder.Callback
{
	/**
	 * Set in surfaceCreated and cleared in surfaceDestroyed, so takePic works only while the
	 * surface exists.
	 */
	private Camera mCamera;

	Preview(Context context)
	{
		super(context);
		// The surface callbacks open and release the camera, so the camera is held only while the
		// surface exists.
		getHolder().addCallback(this);
	}

	public void surfaceCreated(SurfaceHolder holder)
	{
		mCamera = Camera.open();
		try
		{
			// The display is set before startPreview so the preview has a surface to draw on.
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
		}
		catch (IOException e)
		{
			Log.e("Preview", "Camera preview failed", e);
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
	}

	public void surfaceDestroyed(SurfaceHolder holder)
	{
		// Preview stops before the camera is released; the camera is then dropped so it can be
		// opened again next time.
		mCamera.stopPreview();
		mCamera.release();
		mCamera = null;
	}

	/** Asks the camera for a JPEG, which comes back to the callback. */
	void takePic(Camera.PictureCallback callback)
	{
		mCamera.takePicture(null, null, callback);
	}
}
