/*
 * Robolectric tests of IAPActivity over MainActivity against a MarketBillingService stub whose
 * answers the tests set through its static setters. Because answers reach the UI through handler
 * posts from other threads, assertions first poll with await. The @After step resets the stub to
 * billing supported and canceled purchases, which the next test relies on.
 */
package com.Evdevel.IAP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;

import com.SolriTix.BoxMiUp.MainActivity;
import com.SolriTix.BoxMiUp.R;
import com.android.vending.billing.MarketBillingService;
import com.unity3d.player.UnityLog;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class IAPActivityTest
{
	private MainActivity activity;

	/** IAPActivity hops from its own threads to the UI thread: run the UI thread until it is done. */
	private static void await(BooleanSupplier done) throws InterruptedException
	{
		// At most 500 rounds of 10 ms, about 5 s; the final assertion turns a timeout into a
		// failure.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++)
		{
			Thread.sleep(10);
			// Runs the runnables posted to the main looper, such as the observer's callbacks,
			// after each pause.
			ShadowLooper.idleMainLooper();
		}
		assertTrue(done.getAsBoolean());
	}

	private static BooleanSupplier unityGot(String message)
	{
		// Matches the message anywhere in the log, not only as the latest.
		return () -> UnityLog.messages().contains(message);
	}

	@Before
	public void startGame()
	{
		activity = Robolectric.setupActivity(MainActivity.class);
	}

	@After
	public void storeAnswersUnpaid()
	{
		MarketBillingService.setBillingSupported(true);
		MarketBillingService.setPurchaseState(MarketBillingService.CANCELED);
	}

	@Test
	public void purchaseAnswersReachIAPManager() throws Exception
	{
		IAPActivity.Init(activity);
		await(() -> shadowOf(activity).peekNextStartedService() != null);
		assertEquals(BillingService.class.getName(), shadowOf(activity).peekNextStartedService().getComponent().getClassName());

		IAPActivity.getIAPInstance().InitPurchase("gem_pack");
		await(unityGot("IAPManager.CheckPurchaseListen: CANCEL"));
		// With the stub's default canceled state, the first purchase logs exactly these two
		// messages in this order.
		assertEquals(Arrays.asList("IAPManager.IAPListen: Debug", "IAPManager.CheckPurchaseListen: CANCEL"), UnityLog.messages());

		MarketBillingService.setPurchaseState(MarketBillingService.PURCHASED);
		IAPActivity.getIAPInstance().InitPurchase("gem_pack");
		// A PURCHASED answer is reported with the item id, and a REFUNDED one below with REFUND.
		await(unityGot("IAPManager.CheckPurchaseListen: gem_pack"));

		MarketBillingService.setPurchaseState(MarketBillingService.REFUNDED);
		IAPActivity.getIAPInstance().InitPurchase("gem_pack");
		await(unityGot("IAPManager.CheckPurchaseListen: REFUND"));
		// None of the three outcomes may show an alert dialog.
		assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog));
	}

	@Test
	public void billingNotSupportedShowsItsDialog() throws Exception
	{
		MarketBillingService.setBillingSupported(false);
		IAPActivity.Init(activity);

		// With billing unsupported, Init must end in an alert dialog whose message is the
		// billing_not_supported string.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.billing_not_supported), shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void pointsPurchaseIsRecordedPerSettings()
	{
		IAPActivity.Init(activity);
		IAPActivity iap = IAPActivity.getIAPInstance();

		iap.InitPointsPurchase("points_100", "RealPoints");

		// No await: the points purchase is recorded at once, keyed by item and settings name
		// together, so another item or another settings name finds nothing.
		assertTrue(iap.HasPurchase("points_100", "RealPoints"));
		assertFalse(iap.HasPurchase("points_500", "RealPoints"));
		assertFalse(iap.HasPurchase("points_100", "OtherSettings"));
		// The settings name builds the receiver, here _FormRealPoints.
		assertEquals(Arrays.asList("_FormRealPoints.PurchaseResponse: points_100"), UnityLog.messages());
	}

	@Test
	public void customProgressShowsAndHides() throws Exception
	{
		IAPActivity.Init(activity);
		IAPActivity iap = IAPActivity.getIAPInstance();

		iap.ShowCustomProgress("Buying...");
		await(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		assertEquals("Buying...", shadowOf((ProgressDialog) progress).getMessage().toString());

		iap.HideCustomProgress();
		// Hiding also happens on the UI thread, so the test waits for the dialog to close.
		await(() -> !progress.isShowing());
	}
}
