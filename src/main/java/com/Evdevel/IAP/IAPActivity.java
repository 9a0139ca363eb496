/*
 * Bridges in-app billing to a Unity game. Init builds one shared instance, whose constructor
 * starts the billing service on the UI thread and registers with ResponseHandler, so purchase,
 * refund and restore results arrive through the PurchaseObserver callbacks below. The purchase
 * callbacks forward results to Unity with UnitySendMessage, and all three response callbacks hide
 * the dialog from ShowCustomProgress. Work that touches the UI is posted from short-lived threads
 * onto the activity's UI thread. Local points purchases bypass billing and live as boolean flags
 * in a named SharedPreferences file.
 */
package com.Evdevel.IAP;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public final class IAPActivity extends PurchaseObserver {

	/**
	 * Set by Init and returned by getIAPInstance, which logs and returns null before Init runs.
	 */
	private static IAPActivity thisIAP= null;
	
    private static final String DB_INITIALIZED = "db_initialized";

    /**
     * Assigned only in the constructor's UI-thread runnable, so InitPurchase2 must not run before
     * that runnable has.
     */
    private static BillingService mBillingService;

    private static BillingService mBService;

    private String mPayloadContents = null;
    private String sStoreItem = null;

    public static final int DIALOG_CANNOT_CONNECT_ID = 1;
    public static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;

    /**
     * Holds only the dialog from the latest ShowCustomProgress call, so HideCustomProgress cannot
     * reach earlier ones.
     */
    private static ProgressDialog dlg;
    
    private static Handler uiHandler;
    
    
    /**
     * Null until an instance is built, which the null checks in InitPointsPurchase and HasPurchase
     * guard against.
     */
    private static Activity aUnityActivity = null;
    
    public static IAPActivity getIAPInstance()
    {
    	if(thisIAP == null)
    	{
    		Log.i("IAP", "IAP not Initialized");
    	}
        return thisIAP;
    }
    
    public static void Init(Activity currentActivity)
    {
    	Log.i("IAP", "Initializing");
    	thisIAP = new IAPActivity(currentActivity);
    	Log.i("IAP", "Finished Initialization");
    }
    
  
    public IAPActivity(Activity activity) {
    	Log.i("IAP", "Start Intializing");
    	
    	mActivity = activity;
    	
    	Log.i("IAP", "Created Purchase Observer");
    	
    	aUnityActivity = activity;

		 // The thread only posts the runnable; the Handler is created on the UI thread, so it and
		 // mHandler are bound to the main looper.
		 Thread t = new Thread(){
			  @Override
			  public void run() {        
			    aUnityActivity.runOnUiThread(new Runnable() {
			      @Override
			      public void run() {
			    		uiHandler = new Handler();
				        mHandler = uiHandler;
				        aUnityActivity.startService(new Intent(aUnityActivity, BillingService.class));
				        mBillingService = new BillingService();
				        mBillingService.setContext(aUnityActivity);
				        if (!mBillingService.checkBillingSupported()) {
				        	aUnityActivity.showDialog(DIALOG_CANNOT_CONNECT_ID);
				          }
			    			 	    	
				          Log.i("IAP", "Starting the Service.");
			      }
			    });
			  }
			};

			t.start();

        // Runs on the calling thread, so it can complete before the posted runnable has created
        // mBillingService.
        ResponseHandler.register(this);
        initCompatibilityLayer();

		Log.i("IAP", "Seting the Response Handler");
    }
    
    public void InitPurchase(String sItem)
    {
        InitPurchase2(sItem);
    }
    public void Test()
    {
        Log.i("IAP", "This was succesful");
    }
    
    public void InitPurchase2(final String sItem)
    {    	
		 Thread t = new Thread(){
			  @Override
			  public void run() {        
			    aUnityActivity.runOnUiThread(new Runnable() {
			      @Override
			      public void run() {

			    	  mBillingService.requestPurchase(sItem, mPayloadContents);
			      }
			    });
			  }
			};

			t.start();
    	
    	
    }

    /**
     * Marks sID as bought in the preferences file named sSettings (mode 0 is MODE_PRIVATE),
     * commits synchronously, then calls PurchaseResponse on Unity's _FormRealPoints object; does
     * nothing before an instance exists.
     */
    public void InitPointsPurchase(String sID, String sSettings)
    {
    	if(aUnityActivity !=null )
    	{    		
    		SharedPreferences settings = aUnityActivity.getBaseContext().getSharedPreferences(sSettings, 0);
    		SharedPreferences.Editor editor = settings.edit();
    		editor.putBoolean(sID, true);
    		editor.commit();
    		
        	UnityPlayer.UnitySendMessage("_FormRealPoints", "PurchaseResponse", sID);
    	}
    }
    
    /**
     * Reads the flag InitPointsPurchase wrote, defaulting to false; e.g. after
     * InitPointsPurchase("gold", "shop"), HasPurchase("gold", "shop") is true and
     * HasPurchase("gold", "bank") is false.
     */
    public boolean HasPurchase(String sID, String sSettings)
    {
    	boolean bPurchased = false;
    	if(aUnityActivity != null)
    	{
    		SharedPreferences settings = aUnityActivity.getBaseContext().getSharedPreferences(sSettings, 0);
    		bPurchased = settings.getBoolean(sID, false);
    		
    	}
    	
    	return bPurchased;
    }  
    
/**
 * Each call makes and shows a new dialog on the UI thread and replaces dlg.
 */
public void ShowCustomProgress(final String sMsg) {
	
	 Thread t = new Thread(){ 
		 @Override
		 public void run() {
			 
			 Log.i("IAP", "Start Show Dustom Progress");
			 aUnityActivity.runOnUiThread(new Runnable(){
				 @Override
				 public void run(){
					 Log.i("IAP", "Show Custom Progress");
					 dlg = new ProgressDialog(aUnityActivity);			    	
					 dlg.setMessage(sMsg);
					 dlg.show();	        

				 }
			 });
		 }
	 };	
	 t.start();
    }

	public void HideCustomProgress() {
	    	
	 Thread t = new Thread(){
		  @Override
		  public void run() {
			  
			  Log.i("IAP", "Start Hide Dustom Progress");
			    aUnityActivity.runOnUiThread(new Runnable() {
				      @Override
				      public void run() {
				    	
				    	  Log.i("IAP", "Hide Custom Progress");
            	
		            	if (dlg != null && dlg.isShowing()) {
		            		dlg.hide();
		            	}else
		            	{
			            	Log.i("IAP", "Dialog not setup");	            		
		            	}
				      }
				    });
		  }
		};
		t.start();
	}
    
    @Override
    public void onBillingSupported(boolean supported) {

        // Only a false answer acts, showing the not-supported dialog on the UI thread.
        if (!supported) {
    		 Thread t = new Thread(){
      		  @Override
      		  public void run() {                 
      		    aUnityActivity.runOnUiThread(new Runnable() {
      		      @Override
      		      public void run() {
			            aUnityActivity.showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
      		      }
      		    });
      		  }
      		};
      		
      		t.start();
        }
    }

    @Override
    public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
            int quantity, long purchaseTime, String developerPayload) {
        Log.i("TAG", "onPurchaseStateChange() itemId: " + itemId + " " + purchaseState);

        // IAPManager.CheckPurchaseListen gets the item id for a purchase, or "CANCEL" or "REFUND";
        // other states send nothing but still hide the dialog.
        if (purchaseState == Consts.PurchaseState.PURCHASED) {
	        	UnityPlayer.UnitySendMessage("IAPManager", "CheckPurchaseListen", itemId);
	        	
        } else if (purchaseState == Consts.PurchaseState.CANCELED) {
	        	UnityPlayer.UnitySendMessage("IAPManager", "CheckPurchaseListen", "CANCEL");

        } else if (purchaseState == Consts.PurchaseState.REFUNDED) {
	        	UnityPlayer.UnitySendMessage("IAPManager", "CheckPurchaseListen", "REFUND");

        }

    	HideCustomProgress();
    }

    @Override
    public void onRequestPurchaseResponse(BillingService.RequestPurchase request, Consts.ResponseCode responseCode) {
        Log.d("TAG", request.mProductId + ": " + responseCode);
    	// Sent for every response code; the code itself is only logged.
    	UnityPlayer.UnitySendMessage("IAPManager", "IAPListen", "Debug");

        if (responseCode == Consts.ResponseCode.RESULT_OK) {
            Log.i("TAG", "purchase was successfully sent to server");

        } else if (responseCode == Consts.ResponseCode.RESULT_USER_CANCELED) {
            Log.i("TAG", "user canceled purchase");
        } else {
            Log.i("TAG", "purchase failed");
        }
    	HideCustomProgress();

    }

    @Override
    public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
            Consts.ResponseCode responseCode) {
        // Only RESULT_OK sets DB_INITIALIZED, in the activity's own getPreferences file rather
        // than a named one.
        if (responseCode == Consts.ResponseCode.RESULT_OK) {
            Log.d("TAG", "completed RestoreTransactions request");
            // Record in the shared preferences that transactions were restored.
            SharedPreferences prefs = aUnityActivity.getPreferences(Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean(DB_INITIALIZED, true);
            edit.commit();
        } else {
            Log.d("TAG", "RestoreTransactions error: " + responseCode);
        }
    	HideCustomProgress();

    }

   

}
