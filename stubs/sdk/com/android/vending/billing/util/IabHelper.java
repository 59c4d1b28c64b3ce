package com.android.vending.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Google Play billing helper and the store behind it, which can't be had here.
 * It answers unpaid: the catalogue is empty and a purchase flow fails, unless a test's own call
 * adds a product or pays for one. Asynchronous answers arrive on the main thread.
 */
public class IabHelper
{
	public interface OnIabSetupFinishedListener
	{
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener
	{
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener
	{
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
	public static final int IABHELPER_NOT_SET_UP = -1001;

	private static final Map<String, SkuDetails> catalogue_ = new HashMap<String, SkuDetails>();
	// Paid purchases that are not yet consumed, by product.
	private static final Map<String, Purchase> owned_ = new HashMap<String, Purchase>();
	private static int nextToken_ = 1;

	private boolean disposed_ = false;
	private boolean setupDone_ = false;
	// The open purchase flow, if any.
	private int flowRequestCode_ = -1;
	private String flowSku_;
	private OnIabPurchaseFinishedListener flowListener_;

	/** Test hook: puts a product in the store's catalogue. */
	public static void addToCatalogue(SkuDetails details)
	{
		catalogue_.put(details.getSku(), details);
	}

	/** Test hook: the user pays for the product, which stays owned until it is consumed. */
	public static void pay(String sku)
	{
		owned_.put(sku, new Purchase(sku, "google-token-" + nextToken_++));
	}

	/**
	 * The key is ignored, so no purchase signature is checked, unlike the real helper, which
	 * verifies each purchase.
	 */
	public IabHelper(Context context, String base64PublicKey)
	{
	}

	private static void post(Runnable runnable)
	{
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	private void checkNotDisposed()
	{
		if (disposed_)
		{
			throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
		}
	}

	public void startSetup(final OnIabSetupFinishedListener listener)
	{
		checkNotDisposed();
		post(new Runnable()
		{
			public void run()
			{
				setupDone_ = true;
				listener.onIabSetupFinished(new IabResult(IabResult.BILLING_RESPONSE_RESULT_OK, "Setup successful."));
			}
		});
	}

	public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws IabException
	{
		checkNotDisposed();
		if (!setupDone_)
		{
			// This stub throws IabException when not set up, where the real helper throws
			// IllegalStateException.
			throw new IabException(new IabResult(IABHELPER_NOT_SET_UP, "The billing service is not connected yet."));
		}
		Inventory inventory = new Inventory();
		inventory.purchases_.putAll(owned_);
		if (querySkuDetails && moreSkus != null)
		{
			for (String sku : moreSkus)
			{
				if (catalogue_.containsKey(sku))
				{
					inventory.skuDetails_.put(sku, catalogue_.get(sku));
				}
			}
		}
		return inventory;
	}

	/** Opens the store's purchase screen; its answer comes back through handleActivityResult. */
	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData)
	{
		// No setup check here, unlike the real helper, which throws IllegalStateException before
		// it is set up.
		checkNotDisposed();
		flowRequestCode_ = requestCode;
		flowSku_ = sku;
		flowListener_ = listener;
		activity.startActivityForResult(new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku), requestCode);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode != flowRequestCode_)
		{
			return false;
		}
		flowRequestCode_ = -1;
		Purchase purchase = owned_.get(flowSku_);
		if (purchase != null && catalogue_.containsKey(flowSku_))
		{
			flowListener_.onIabPurchaseFinished(new IabResult(IabResult.BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
		}
		else
		{
			flowListener_.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."), null);
		}
		return true;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
	{
		checkNotDisposed();
		final boolean held = owned_.remove(purchase.getSku(), purchase);
		post(new Runnable()
		{
			public void run()
			{
				if (held)
				{
					listener.onConsumeFinished(purchase, new IabResult(IabResult.BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku()));
				}
				else
				{
					listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned: " + purchase.getSku()));
				}
			}
		});
	}

	public void dispose()
	{
		disposed_ = true;
		flowRequestCode_ = -1;
	}
}
