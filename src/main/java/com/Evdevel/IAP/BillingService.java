package com.Evdevel.IAP;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.MarketBillingService;

/**
 * Sends the app's billing requests to the store; the store's answers go to ResponseHandler.
 */
public class BillingService extends Service
{
	private static final String TAG = "BillingService";

	private Context mContext;

	/** A purchase request: the item asked for. */
	public class RequestPurchase
	{
		public final String mProductId;

		public RequestPurchase(String productId)
		{
			mProductId = productId;
		}
	}

	/** A request to restore the user's earlier transactions. */
	public class RestoreTransactions
	{
	}

	public void setContext(Context context)
	{
		mContext = context;
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	/**
	 * Asks the store whether billing is supported; false when the store can't be reached. The
	 * store's yes or no comes later to the observer.
	 */
	public boolean checkBillingSupported()
	{
		// A null response means the RemoteException was caught, and the observer hears nothing.
		Bundle response = sendRequest(makeRequestBundle("CHECK_BILLING_SUPPORTED"));
		if (response == null)
			return false;
		// Any code other than RESULT_OK counts as unsupported, including an unknown number, which
		// maps to RESULT_ERROR.
		ResponseHandler.checkBillingSupportedResponse(responseCode(response) == Consts.ResponseCode.RESULT_OK);
		return true;
	}

	/**
	 * Asks the store for an item; the request's response, then the purchase's state, go to the
	 * observer. False when the store can't be reached.
	 */
	public boolean requestPurchase(String productId, String developerPayload)
	{
		Bundle request = makeRequestBundle("REQUEST_PURCHASE");
		request.putString("ITEM_ID", productId);
		// When the payload is null it is left out of the request, but it still goes to the
		// observer as null.
		if (developerPayload != null)
			request.putString("DEVELOPER_PAYLOAD", developerPayload);
		Bundle response = sendRequest(request);
		if (response == null)
			return false;
		// The response code is posted before any purchase state, so on the same handler the
		// observer always gets it first.
		ResponseHandler.responseCodeReceived(new RequestPurchase(productId), responseCode(response));
		if (response.containsKey("PURCHASE_STATE"))
			ResponseHandler.purchaseResponse(Consts.PurchaseState.valueOf(response.getInt("PURCHASE_STATE")),
					productId, 1, response.getLong("PURCHASE_TIME"), developerPayload);
		return true;
	}

	private Bundle makeRequestBundle(String method)
	{
		Bundle request = new Bundle();
		request.putString("BILLING_REQUEST", method);
		request.putInt("API_VERSION", 1);
		// setContext must run before any request, because the package name comes from mContext.
		request.putString("PACKAGE_NAME", mContext.getPackageName());
		return request;
	}

	private static Bundle sendRequest(Bundle request)
	{
		try
		{
			return MarketBillingService.sendBillingRequest(request);
		}
		catch (RemoteException e)
		{
			Log.e(TAG, "The store can't be reached", e);
			return null;
		}
	}

	private static Consts.ResponseCode responseCode(Bundle response)
	{
		// A missing RESPONSE_CODE reads as 0, which is RESULT_OK.
		return Consts.ResponseCode.valueOf(response.getInt("RESPONSE_CODE"));
	}
}
