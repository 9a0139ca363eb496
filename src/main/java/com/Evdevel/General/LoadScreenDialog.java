/*
 * Constructing it shows a fullscreen, translucent, title-less dialog that closes on a touch
 * outside it. Its content comes from the layout resource named "gear". Along the way it builds a
 * 256 x 256 single-color bitmap, scaled to 210 x 210, in an ImageView inside a LinearLayout.
 * GetProgressAnimation separately supplies an endless rotation for a caller to apply to a view.
 */
package com.Evdevel.General;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class LoadScreenDialog
{
	String sPackageName = "";
	
	public LoadScreenDialog(Context theContext)
	{
		Log.i("Loading", "Configuring File..");
		
		BitmapFactory.Options theOpt = new BitmapFactory.Options();
		theOpt.inDither = true;
		theOpt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		
		Log.i("Loading", "Configuration is done.");

		Log.i("Loading", "Setting Bitmap in Image View");
		//Create Image
		int[] theColors = new int[256*256];
		// Fills all 65,536 pixels with the same opaque color value.
		for (int p = 0; p < theColors.length; p++)
			theColors[p] = 0xff00ffff;

		Bitmap theImage = Bitmap.createBitmap(theColors, 256, 256, Bitmap.Config.ARGB_8888);

		int nWidth = theImage.getWidth();
		int nHeight = theImage.getHeight();

		int nNewWidth = 210;
		int nNewHeight = 210;

		// Casting to float first avoids integer division, so 210 / 256 gives 0.8203125 rather than
		// 0, for both width and height.
		float fScaleWidth = (float) nNewWidth / nWidth;
		float fScaleHeight = (float) nNewHeight / nHeight;

		Matrix theMatrix = new Matrix();
		theMatrix.postScale(fScaleWidth, fScaleHeight);
		theMatrix.postRotate(0);

		// Filtering is on (true), so the scaled bitmap is smoothed rather than sampled
		// nearest-pixel.
		Bitmap theNewImage = Bitmap.createBitmap(theImage, 0, 0, nWidth, nHeight, theMatrix, true);
		
		Log.i("Loading", "Cheese");
		
		//Create ImageView
		ImageView theImageView = new ImageView(theContext);
		theImageView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 
					LinearLayout.LayoutParams.MATCH_PARENT));
		theImageView.setImageBitmap(theNewImage);
		theImageView.setScaleType(ImageView.ScaleType.CENTER);
		

		//Create Linear Layout
		LinearLayout theLayOut = new LinearLayout(theContext);
		theLayOut.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 
					LinearLayout.LayoutParams.MATCH_PARENT));
		theLayOut.addView(theImageView);
		
		// Looks up the "gear" layout in the context's own package.
		int nID = theContext.getResources().getIdentifier("gear", "layout",
							 theContext.getPackageName());


		Dialog theDialog = new Dialog(theContext, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		theDialog.setContentView(nID);
		theDialog.setCanceledOnTouchOutside(true);
		theDialog.show();
	}

	public Animation GetProgressAnimation()
	{
		// One full turn, about the view's top-left corner.
		Animation anim = new RotateAnimation(0f, 360f, 0f, 0f);
		// A repeat count of -1 is Animation.INFINITE. REVERSE makes every other turn run
		// backwards, each turn lasting 10 seconds and easing in and out at both ends.
		anim.setRepeatMode(Animation.REVERSE);
		anim.setRepeatCount(-1);
		anim.setDuration(10000);
		anim.setInterpolator( new AccelerateDecelerateInterpolator() );

		return anim;
	}

}
