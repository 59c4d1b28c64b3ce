/*
 * Exercises the Google and Amazon purchase managers through libActivity's static purchase API.
 * IabHelper and PurchasingService get a catalogue and payments set up by each test. purchaseStart
 * picks the store by name and sets libActivity.mPurchaseManager, which the later static calls go
 * through. Google's buy opens a store screen for a result, so answerPurchaseScreen feeds that
 * result back through the activity. Product details reach the engine in this order: id,
 * description, title, price as a number, display string.
 */
package uk.co.rentanix.iap;

import android.app.Activity;
import android.content.Intent;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.SkuDetails;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import uk.co.rentanix.Game;
import uk.co.rentanix.crackAttack.library.libActivity;
import uk.co.rentanix.standin.Engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest
{
	private ActivityController<libActivity> controller_;
	private libActivity game_;

	@Before
	public void launch()
	{
		controller_ = Game.start(Game.launcherIntent());
		game_ = controller_.get();
		// Runs work that start posted before each test begins.
		Game.idle();
	}

	/** Answers the store screen that the last purchase flow opened. */
	private void answerPurchaseScreen()
	{
		ShadowActivity.IntentForResult screen = shadowOf(game_).getNextStartedActivityForResult();
		assertEquals(10001, screen.requestCode);
		// The reply is always OK with an empty intent; whether the buy succeeds depends on whether
		// the test called IabHelper.pay.
		shadowOf(game_).receiveResult(screen.intent, Activity.RESULT_OK, new Intent());
		Game.idle();
	}

	@Test
	public void googleRefreshParsesPricesAndFailsBeforeSetupOrStart()
	{
		libActivity.purchaseStart("GOOGLE");
		// No idle runs between start and refresh, so the refresh comes before setup finishes and
		// is reported as failed.
		libActivity.purchaseRefreshProductDetails(new String[] { "g_small" });
		assertEquals("[nativeRefreshProductListFailed()]", Game.calls("nativeRefreshProductListFailed").toString());

		IabHelper.addToCatalogue(new SkuDetails("g_small", "Few coins", "100 coins", "£0.99", "990000"));
		IabHelper.addToCatalogue(new SkuDetails("g_big", "Many coins", "500 coins", "$1.99", "1990000"));
		IabHelper.addToCatalogue(new SkuDetails("g_short", "Odd coins", "5 coins", "CHF 0.50", "500"));
		// g_unknown is not in the catalogue and gets no call. The expected prices are 0.99, 1.99
		// and 0.5, and g_short comes through with a null display string.
		libActivity.purchaseRefreshProductDetails(new String[] { "g_small", "g_big", "g_short", "g_unknown" });
		assertEquals("[nativeSetProductDetails(\"g_small\", \"100 coins\", \"Few coins\", 0.99, \"£0.99\"), "
				+ "nativeSetProductDetails(\"g_big\", \"500 coins\", \"Many coins\", 1.99, \"$1.99\"), "
				+ "nativeSetProductDetails(\"g_short\", \"5 coins\", \"Odd coins\", 0.5, null)]", Game.calls("nativeSetProductDetails").toString());
		assertEquals(1, Engine.calls("nativeRefreshProductListCompleted").size());
		// Support is only reported after setup has run.
		assertTrue(libActivity.purchaseIsSupported());

		Engine.reset();
		// A manager built directly and never started fails its refresh.
		new CLpurchaseManagerGoogle(game_, game_).refreshProductDetails(new String[] { "g_small" });
		assertEquals("[nativeRefreshProductListFailed()]", Game.calls("nativeRefreshProductListFailed").toString());
	}

	@Test
	public void googleBuyFailsUnpaidAndIsConsumedThenCompletedWhenPaid()
	{
		libActivity.purchaseStart("GOOGLE");
		Game.idle();
		IabHelper.addToCatalogue(new SkuDetails("g_lives", "Lives", "5 lives", "£1.49", "1490000"));

		libActivity.purchaseItem("g_lives");
		answerPurchaseScreen();
		// Unpaid, the buy fails; the Google manager reports it with true.
		assertEquals("[nativeHandleFailedTransaction(true)]", Game.calls("nativeHandleFailedTransaction").toString());

		IabHelper.pay("g_lives");
		libActivity.purchaseItem("g_lives");
		// A result under another request code is not claimed by the manager, so the pending buy
		// stays open for the answer below.
		assertFalse(libActivity.mPurchaseManager.handleActivityResult(64206, Activity.RESULT_OK, new Intent()));
		answerPurchaseScreen();
		List<Engine.Call> completed = Game.calls("nativeHandleCompletedTransaction");
		assertEquals(1, completed.size());
		assertEquals("g_lives", completed.get(0).args[0]);
		assertTrue(((String) completed.get(0).args[1]).startsWith("google-token-"));
		// The completion carries the product id and a token; the earlier failure stays the only
		// one.
		assertEquals(1, Engine.calls("nativeHandleFailedTransaction").size());
	}

	@Test
	public void googleUnconsumedPurchaseIsFoundByRefreshAndConsumedAndCloseDisposes()
	{
		libActivity.purchaseStart("GOOGLE");
		Game.idle();
		IabHelper.addToCatalogue(new SkuDetails("g_chest", "Chest", "A chest", "£2.99", "2990000"));
		IabHelper.pay("g_chest");
		// A payment made outside the buy flow is only found by a refresh.
		assertFalse(libActivity.haveUnconsumedPurchase());
		libActivity.purchaseRefreshProductDetails(new String[] { "g_chest" });
		assertTrue(libActivity.haveUnconsumedPurchase());

		libActivity.startConsumeUnconsumedPurchase();
		// Consuming clears it and reports it to the engine as a completed transaction.
		assertFalse(libActivity.haveUnconsumedPurchase());
		assertEquals("g_chest", Game.calls("nativeHandleCompletedTransaction").get(0).args[0]);

		// After close the helper is gone, so activity results are left to the activity.
		CLpurchaseManager closed = libActivity.mPurchaseManager;
		controller_.pause().stop().destroy();
		// Even the purchase request code is no longer claimed after destroy.
		assertFalse(closed.handleActivityResult(10001, Activity.RESULT_OK, new Intent()));
		assertFalse(closed.purchaseIsSupported());
	}

	@Test
	public void googleRefreshWorksAfterTheGameIsLeftWithBackAndOpenedAgain()
	{
		libActivity.purchaseStart("GOOGLE");
		game_.onBackPressed();
		controller_.pause().stop().destroy();

		// This bypasses Game.start, so the statics it clears keep what the first game left, yet
		// the refresh still completes with no failure. launcherIntent has reset Engine, so only
		// calls from the second game are counted.
		Robolectric.buildActivity(libActivity.class, Game.launcherIntent()).create().start().resume();
		libActivity.purchaseStart("GOOGLE");
		Game.idle();
		IabHelper.addToCatalogue(new SkuDetails("g_small", "Few coins", "100 coins", "£0.99", "990000"));
		libActivity.purchaseRefreshProductDetails(new String[] { "g_small" });
		assertEquals("[nativeSetProductDetails(\"g_small\", \"100 coins\", \"Few coins\", 0.99, \"£0.99\")]", Game.calls("nativeSetProductDetails").toString());
		assertEquals(1, Engine.calls("nativeRefreshProductListCompleted").size());
		assertTrue(Engine.calls("nativeRefreshProductListFailed").isEmpty());
	}

	@Test
	public void amazonRefreshParsesDisplayPrices()
	{
		libActivity.purchaseStart("AMAZON");
		PurchasingService.addToCatalogue(new Product("a_usd", ProductType.CONSUMABLE, "$10.33", "Coins", "Some coins"));
		// The comma-decimal price parses to the same 10.33 as the dollar one.
		PurchasingService.addToCatalogue(new Product("a_eur", ProductType.CONSUMABLE, "10,33 €", "Münzen", "Ein paar"));
		// A leading currency code is dropped from the display string as well as from the parsed
		// price.
		PurchasingService.addToCatalogue(new Product("a_code", ProductType.CONSUMABLE, "USD 4.99", "Gems", "Some gems"));
		libActivity.purchaseRefreshProductDetails(new String[] { "a_usd", "a_eur", "a_code", "a_unknown" });
		Game.idle();
		// The order of the detail calls is not relied on, so they are compared as a set;
		// completion must still come last.
		HashSet<String> details = new HashSet<String>();
		for (Engine.Call call : Engine.calls("nativeSetProductDetails"))
		{
			details.add(call.toString());
		}
		assertEquals(new HashSet<String>(Arrays.asList(
				"nativeSetProductDetails(\"a_usd\", \"Some coins\", \"Coins\", 10.33, \"$10.33\")",
				"nativeSetProductDetails(\"a_eur\", \"Ein paar\", \"Münzen\", 10.33, \"10,33 €\")",
				"nativeSetProductDetails(\"a_code\", \"Some gems\", \"Gems\", 4.99, \"4.99\")")), details);
		assertEquals("nativeRefreshProductListCompleted", Engine.callNames().get(Engine.callNames().size() - 1));
	}

	@Test
	public void amazonBuyFailsUnpaidAndCompletesAndFulfilsWhenPaid()
	{
		libActivity.purchaseStart("AMAZON");
		PurchasingService.addToCatalogue(new Product("a_lives", ProductType.CONSUMABLE, "$0.99", "Lives", "5 lives"));
		libActivity.purchaseItem("a_lives");
		// Unpaid, the buy fails; the Amazon manager reports it with false.
		assertEquals("[nativeHandleFailedTransaction(false)]", Game.calls("nativeHandleFailedTransaction").toString());

		PurchasingService.pay("a_lives");
		libActivity.purchaseItem("a_lives");
		// The Amazon response comes through the main looper, so it only arrives after the idle.
		Game.idle();
		assertEquals(1, Engine.calls("nativeHandleCompletedTransaction").size());
		assertEquals("a_lives", Engine.calls("nativeHandleCompletedTransaction").get(0).args[0]);

		// A resume asks for the user and the purchase updates; the fulfilled receipt is not among them.
		controller_.pause().resume();
		Game.idle();
		// The log line shows the user id was fetched on resume; the unchanged counts show the
		// fulfilled receipt is not handled a second time.
		assertTrue(org.robolectric.shadows.ShadowLog.getLogsForTag(CLpurchaseManager.TAG).toString().contains("successfully retrieved userId local-user"));
		assertEquals(1, Engine.calls("nativeHandleCompletedTransaction").size());
		assertEquals(1, Engine.calls("nativeHandleFailedTransaction").size());
	}

	@Test
	public void amazonReceiptAlreadyCompletedIsOnlyFulfilledAndACancelledOneFails()
	{
		libActivity.purchaseStart("AMAZON");
		CLpurchaseManagerAmazon amazon = (CLpurchaseManagerAmazon) libActivity.mPurchaseManager;
		UserData user = new UserData("local-user", "US");
		Receipt receipt = new Receipt("r-1", "a_gems", ProductType.CONSUMABLE, false);
		// Both passes ask the engine whether r-1 is recent, but only the first is reported as
		// completed, so the repeat is only fulfilled.
		amazon.handleReceipt(receipt, user);
		amazon.handleReceipt(receipt, user);
		assertEquals("[nativeHandleCompletedTransaction(\"a_gems\", \"r-1\")]", Game.calls("nativeHandleCompletedTransaction").toString());
		assertEquals(2, Engine.calls("nativeGetIsRecentTransactionId").size());

		// A receipt built with true, which the test treats as cancelled, is reported as a failure
		// with false.
		amazon.handleReceipt(new Receipt("r-2", "a_gems", ProductType.CONSUMABLE, true), user);
		assertEquals("[nativeHandleFailedTransaction(false)]", Game.calls("nativeHandleFailedTransaction").toString());
	}

	@Test
	public void rateAndUpdateOpenTheChosenStorePage()
	{
		// Before the purchase system starts there is no store to open.
		libActivity.rateApp();
		libActivity.updateApp();
		assertNull(shadowOf(game_).getNextStartedActivity());
		libActivity.purchaseStart("AMAZON");
		libActivity.rateApp();
		// With Amazon chosen, rating opens the app's page through an Amazon app-store URI.
		assertEquals("amzn://apps/android?p=uk.co.rentanix.crackAttack", shadowOf(game_).getNextStartedActivity().getDataString());
		// Starting again with Google switches the store, and update now opens a market details URI
		// for the same package.
		libActivity.purchaseStart("GOOGLE");
		libActivity.updateApp();
		Intent update = shadowOf(game_).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, update.getAction());
		assertEquals("market://details?id=uk.co.rentanix.crackAttack", update.getDataString());
	}
}
