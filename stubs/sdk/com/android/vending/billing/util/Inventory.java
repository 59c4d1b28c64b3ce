package com.android.vending.billing.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Google Play billing helper's inventory: product details and owned purchases.
 */
public class Inventory
{
	final Map<String, SkuDetails> skuDetails_ = new HashMap<String, SkuDetails>();
	final Map<String, Purchase> purchases_ = new HashMap<String, Purchase>();

	public SkuDetails getSkuDetails(String sku)
	{
		return skuDetails_.get(sku);
	}

	public Purchase getPurchase(String sku)
	{
		return purchases_.get(sku);
	}
}
