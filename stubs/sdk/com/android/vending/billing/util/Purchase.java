package com.android.vending.billing.util;

/**
 * Stand-in for the Google Play billing helper's purchase of one product.
 */
public class Purchase
{
	private final String sku_;
	private final String token_;

	public Purchase(String sku, String token)
	{
		sku_ = sku;
		token_ = token;
	}

	public String getSku()
	{
		return sku_;
	}

	public String getToken()
	{
		return token_;
	}
}
