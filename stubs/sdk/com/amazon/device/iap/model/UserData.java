/*
 * Holds the given user and marketplace.
 */
package com.amazon.device.iap.model;

/**
 * Stand-in: the Amazon store's user and marketplace.
 */
public final class UserData
{
	private final String userId_;
	private final String marketplace_;

	public UserData(String userId, String marketplace)
	{
		userId_ = userId;
		marketplace_ = marketplace;
	}

	public String getUserId()
	{
		return userId_;
	}

	public String getMarketplace()
	{
		return marketplace_;
	}
}
