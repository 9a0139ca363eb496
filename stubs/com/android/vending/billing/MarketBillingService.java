/*
 * Stand-in for Google Play's in-app billing service, which the app's BillingService sends its
 * requests to. No store is reached and nothing is paid: it answers that billing is supported and
 * that the user did not pay (the purchase CANCELED). Only a test's own call to setBillingSupported
 * or setPurchaseState makes it answer otherwise.
 */
package com.android.vending.billing;

import android.os.Bundle;
import android.os.RemoteException;

public final class MarketBillingService
{
	/** The store's response codes and purchase states, as numbers on the wire. */
	public static final int RESULT_OK = 0, RESULT_USER_CANCELED = 1, RESULT_BILLING_UNAVAILABLE = 3,
			RESULT_DEVELOPER_ERROR = 5;
	public static final int PURCHASED = 0, CANCELED = 1, REFUNDED = 2;

	private static boolean billingSupported = true;
	private static int purchaseState = CANCELED;

	public static void setBillingSupported(boolean supported)
	{
		billingSupported = supported;
	}

	public static void setPurchaseState(int state)
	{
		purchaseState = state;
	}

	/**
	 * Answers one request named by BILLING_REQUEST with a RESPONSE_CODE; a purchase's answer also
	 * carries the purchase's PURCHASE_STATE and PURCHASE_TIME.
	 */
	public static Bundle sendBillingRequest(Bundle request) throws RemoteException
	{
		Bundle response = new Bundle();
		String method = request.getString("BILLING_REQUEST");
		if ("CHECK_BILLING_SUPPORTED".equals(method))
		{
			response.putInt("RESPONSE_CODE", billingSupported ? RESULT_OK : RESULT_BILLING_UNAVAILABLE);
		}
		else if ("REQUEST_PURCHASE".equals(method) && request.containsKey("ITEM_ID"))
		{
			response.putInt("RESPONSE_CODE", purchaseState == CANCELED ? RESULT_USER_CANCELED : RESULT_OK);
			response.putInt("PURCHASE_STATE", purchaseState);
			response.putLong("PURCHASE_TIME", System.currentTimeMillis());
		}
		else
		{
			response.putInt("RESPONSE_CODE", RESULT_DEVELOPER_ERROR);
		}
		return response;
	}
}
