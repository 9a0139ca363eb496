/*
 * Keeps a single static observer, which each register call replaces, and hands every store answer
 * to it through the observer's post methods, so the callback itself runs later on that observer's
 * handler. With no observer registered, answers are dropped. All methods lock the class, so a
 * forward sees either the old or the new observer.
 */
package com.Evdevel.IAP;

/**
 * Every answer of the store reaches the registered observer through here.
 */
public class ResponseHandler
{
	private static PurchaseObserver sPurchaseObserver;

	public static synchronized void register(PurchaseObserver observer)
	{
		sPurchaseObserver = observer;
	}

	public static synchronized void checkBillingSupportedResponse(boolean supported)
	{
		if (sPurchaseObserver != null)
			sPurchaseObserver.postBillingSupported(supported);
	}

	public static synchronized void responseCodeReceived(BillingService.RequestPurchase request,
			Consts.ResponseCode responseCode)
	{
		if (sPurchaseObserver != null)
			sPurchaseObserver.postRequestPurchaseResponse(request, responseCode);
	}

	public static synchronized void purchaseResponse(Consts.PurchaseState purchaseState,
			String productId, int quantity, long purchaseTime, String developerPayload)
	{
		if (sPurchaseObserver != null)
			sPurchaseObserver.postPurchaseStateChange(purchaseState, productId, quantity, purchaseTime,
					developerPayload);
	}
}
