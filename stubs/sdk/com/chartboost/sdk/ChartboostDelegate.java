/*
 * Has only the callbacks the Chartboost class here makes.
 */
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

/**
 * Stand-in for the Chartboost SDK's delegate: every callback does nothing unless overridden.
 */
public abstract class ChartboostDelegate
{
	public void didInitialize()
	{
	}

	public void didDismissInterstitial(String location)
	{
	}

	public void didCloseInterstitial(String location)
	{
	}

	public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error)
	{
	}

	public void didDismissRewardedVideo(String location)
	{
	}

	public void didCloseRewardedVideo(String location)
	{
	}

	public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error)
	{
	}
}
