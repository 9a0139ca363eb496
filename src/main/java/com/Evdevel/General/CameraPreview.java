/*
 * A full-screen camera activity that, once its button is tapped, captures a photo, downsamples it
 * by a whole factor chosen from its longer side and 1024, saves it as a JPEG temp file in the
 * app's data directory, and sends that file's path, or "Failure", to the Unity object
 * "MainGameObject" before closing. The button runs TakeShot, which shows a progress dialog and
 * passes this activity, a Camera.PictureCallback, to mPreview.takePic. onPictureTaken then
 * decodes, saves and reports, and dismisses the dialog. onActivityResult runs the same decode,
 * save and report steps on an image file named by a returned Uri under request code 1.
 */
package com.Evdevel.General;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CameraPreview extends Activity implements Camera.PictureCallback {
    /**
     * Camera preview view, sized to the whole display, that takes the picture in TakeShot.
     */
    private Preview mPreview;
    private RelativeLayout mLayout;
    private ImageButton mClickButton;
    /**
     * Request code checked in onActivityResult; a result with any other code is ignored.
     */
    private static int CAMERA_PIC_REQUEST = 1;
    private static String TMP_FILE_LOC;
    /**
     * Progress dialog created by TakeShot and dismissed in onPictureTaken; null until the first
     * shot.
     */
    private ProgressDialog mDlg;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Resources res = this.getBaseContext().getResources();

        // Hide the window title.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        mLayout = new RelativeLayout(this);
        mPreview = new Preview(this);
        
        Display display = getWindowManager().getDefaultDisplay();

        // The width and height are the display's pixel size, so the preview covers the screen. The
        // button is added later, so it is drawn on top of the preview.
        mLayout.addView(mPreview, display.getWidth(), display.getHeight());

        mClickButton = new ImageButton(this);
        
        mClickButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	TakeShot();
                }
            });

        mLayout.addView(mClickButton, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Adjust button layout.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mClickButton.getLayoutParams();

        // With the two rules below, this puts the button 10 pixels above the bottom edge, centred
        // horizontally.
        lp.bottomMargin = 10; // Adjust as needed.
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mClickButton.setLayoutParams(lp);

        // The icon comes from the R class of the com.SolriTix.BoxMiUp package, not from this
        // package's R.
        mClickButton.setImageDrawable(res.getDrawable(com.SolriTix.BoxMiUp.R.drawable.abc_ab_share_pack_holo_light));

        setContentView(mLayout);
    }

    @Override
    public void onStop()
    {
    	super.onStop();
    }
    
    /**
     * The dialog is shown before takePic so that onPictureTaken has something to dismiss.
     */
    private void TakeShot()
    {
    	// Stays on screen until onPictureTaken dismisses it.
    	mDlg = new ProgressDialog(this);
    	mDlg.setMessage("Processing...");
    	mDlg.show();
		// Take a picture. 
		mPreview.takePic(this);
    }

    //Whenever this comes back from camera ....
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	     if (requestCode == CAMERA_PIC_REQUEST) { 
	    	// The Uri's getPath result is passed straight to decodeFile, so the returned Uri has
	    	// to name a file on disk.
	    	Uri uri = data.getData();
	    	
	     
	        //first decode the returned image
	        Bitmap bmap;
	        BitmapFactory.Options opts = new BitmapFactory.Options();
	        
	        BitmapFactory.Options options = new BitmapFactory.Options();
	        // The first pass reads only the bounds into outWidth and outHeight, without allocating
	        // pixels, so the sample size can be picked before the real decode.
	        options.inJustDecodeBounds = true;
	        BitmapFactory.decodeFile(uri.getPath(), options);
	        int height = options.outHeight;
	        int width = options.outWidth;
	        
	        int dimension = Math.max(width, height);
	        
	        int max = 1024;
	        double dmax = max;
	        // Dividing by a double keeps the fraction. A 1500 px side gives ceil(1.46) = 2, where
	        // integer division would give 1 and no shrinking. A 2048 x 1536 image gives 2 and
	        // decodes to about 1024 x 768.
	        int scaleSize = (int) Math.ceil(dimension/dmax);
	        
	        Log.d("PIC", "h : " + height + " w : " + width);
	        opts.inSampleSize = scaleSize;
	        bmap = BitmapFactory.decodeFile(uri.getPath(), opts);
             
           //create a temp file location inside app
           File filename = null;
           PackageManager m = getPackageManager();
       	   String s = getPackageName();
       	   // Looks up the app's private data directory. If the package can't be found, s stays the
       	   // package name and is used below as a relative directory.
       	   try
       	   {
       		   PackageInfo p = m.getPackageInfo(s, 0);
   		       s = p.applicationInfo.dataDir;
       	   } 
       	   catch (PackageManager.NameNotFoundException e) 
       	   {
       	        Log.w("PICK", "Error Package name not found ", e);
       	   }
             
              try {
                    File outputDir = new File(s); 
                    // Creates a uniquely named empty file whose name starts and ends with "tmp".
                    // On IOException, filename stays null.
                    filename = File.createTempFile("tmp", "tmp",outputDir); 
                } 
              catch (IOException e) {
                        e.printStackTrace();
              } 
             
             
              if (filename != null)
              try {
                        OutputStream fout = new FileOutputStream(filename);
                        
                        // Quality 100 keeps the most detail the JPEG encoder allows, at the cost
                        // of file size.
                        bmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
                        fout.close();
              } 
              catch (FileNotFoundException e) 
              {
                  e.printStackTrace();
              }
              catch (IOException e) {
                    e.printStackTrace();
              }
             
              // If temp-file creation threw, filename is still null and Unity gets "Failure".
              String loc = filename != null ? filename.getAbsolutePath() : null;
              if (loc == null)
            	  loc = "Failure";
	      	        	
	      	  // The path reaches MainGameObject.imageSavedToDocuments in Unity before this
	      	  // activity finishes and returns to the game.
	      	  UnityPlayer.UnitySendMessage("MainGameObject", "imageSavedToDocuments", loc);
	      	  this.finish();
	      		        	
	      }
	}
	
    /**
     * Camera callback with the captured image bytes. It follows the same downsample, save and
     * report steps as onActivityResult, but reads from the byte array instead of a file.
     */
    public void onPictureTaken(byte[] data, Camera camera) {
    	
    	Bitmap bmp;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int height = options.outHeight;
        int width = options.outWidth;
        
        int dimension = Math.max(width, height);
        
        int max = 1024;
        double dmax = max;
        // Same sizing rule as above: a 3264 x 2448 shot gives ceil(3264 / 1024.0) = ceil(3.19) =
        // 4.
        int scaleSize = (int) Math.ceil(dimension/dmax);
        
        opts.inSampleSize = scaleSize;
        bmp = BitmapFactory.decodeByteArray(data, 0, data.length,opts);
    	
    	    	//create a temp file location inside app
        File filename = null;
        PackageManager m = getPackageManager();
    	String s = getPackageName();
    	try 
    	{
    		     PackageInfo p = m.getPackageInfo(s, 0);
    		     // As in onActivityResult, a failed lookup leaves the package name as a relative
    		     // directory.
    		     s = p.applicationInfo.dataDir;
    	} 
    	catch (PackageManager.NameNotFoundException e) 
    	{
    		     Log.w("PICK", "Error Package name not found ", e);
    	}
          
           try {
                 File outputDir = new File(s); 
                 filename = File.createTempFile("tmp", "tmp",outputDir); 
             } 
           catch (IOException e) {
                     e.printStackTrace();
           } 
          
     if (filename != null)
     try {
               OutputStream fout = new FileOutputStream(filename);
               
               bmp.compress(Bitmap.CompressFormat.JPEG, 100, fout);
               fout.close();
     } 
     catch (FileNotFoundException e) 
     {
         e.printStackTrace();
     }
     catch (IOException e) {
           e.printStackTrace();
     }
    
    String loc = filename != null ? filename.getAbsolutePath() : null;
    if (loc == null)
  	  loc = "Failure";
    
    //Now just send back the location of the image
    UnityPlayer.UnitySendMessage("MainGameObject", "imageSavedToDocuments", loc);
    // mDlg is only set by TakeShot, so this check covers a callback that arrives without a dialog.
    if (mDlg != null)
        mDlg.dismiss();
    this.finish();

    }

}
