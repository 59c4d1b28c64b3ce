package com.chartboost.sdk.Model;

/**
 * Stand-in for the Chartboost SDK's error kinds.
 */
public final class CBError
{
	public enum CBImpressionError
	{
		NO_AD_FOUND
	}
}
