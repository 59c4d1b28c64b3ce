/*
 * Takes fields directly instead of parsing the store's JSON, as the helper does.
 */
package com.android.vending.billing.util;

/**
 * Stand-in for the Google Play billing helper's product details.
 */
public class SkuDetails
{
	private final String sku_;
	private final String title_;
	private final String description_;
	private final String price_;
	private final String priceMicros_;

	public SkuDetails(String sku, String title, String description, String price, String priceMicros)
	{
		sku_ = sku;
		title_ = title;
		description_ = description;
		price_ = price;
		priceMicros_ = priceMicros;
	}

	public String getSku()
	{
		return sku_;
	}

	public String getTitle()
	{
		return title_;
	}

	public String getDescription()
	{
		return description_;
	}

	public String getPrice()
	{
		return price_;
	}

	public String getPriceMicros()
	{
		return priceMicros_;
	}

	@Override
	public String toString()
	{
		return "SkuDetails:" + sku_ + " " + price_ + " (" + priceMicros_ + " micros)";
	}
}
