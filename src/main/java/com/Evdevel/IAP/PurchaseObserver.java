package com.Evdevel.IAP;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Receives the store's answers from ResponseHandler; each callback runs on the observer's handler,
 * so it reaches the UI thread.
 */
public abstract class PurchaseObserver
{
	protected Activity mActivity;
	/**
	 * Every post method uses this handler, so it must be set by the subclass or by
	 * initCompatibilityLayer before ResponseHandler delivers anything.
	 */
	protected Handler mHandler;

	public abstract void onBillingSupported(boolean supported);

	public abstract void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
			int quantity, long purchaseTime, String developerPayload);

	public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase request,
			Consts.ResponseCode responseCode);

	public abstract void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
			Consts.ResponseCode responseCode);

	/** Until the observer sets its own handler, its callbacks run on the main thread's. */
	protected void initCompatibilityLayer()
	{
		// This only fills in a missing handler; a handler set earlier is kept.
		if (mHandler == null)
			mHandler = new Handler(Looper.getMainLooper());
	}

	void postBillingSupported(final boolean supported)
	{
		// The callback runs later on the handler's thread, not the caller's, and the arguments are
		// captured at the time of posting.
		mHandler.post(new Runnable() {
			public void run() {
				onBillingSupported(supported);
			}
		});
	}

	void postPurchaseStateChange(final Consts.PurchaseState purchaseState, final String itemId,
			final int quantity, final long purchaseTime, final String developerPayload)
	{
		// Posts keep their order on one handler, so a state change follows the response code that
		// BillingService sent before it.
		mHandler.post(new Runnable() {
			public void run() {
				onPurchaseStateChange(purchaseState, itemId, quantity, purchaseTime, developerPayload);
			}
		});
	}

	void postRequestPurchaseResponse(final BillingService.RequestPurchase request,
			final Consts.ResponseCode responseCode)
	{
		mHandler.post(new Runnable() {
			public void run() {
				onRequestPurchaseResponse(request, responseCode);
			}
		});
	}
}
