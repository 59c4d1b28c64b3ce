package com.mediabrix.android.api;

/**
 * Stand-in for the MediaBrix SDK's ad event listener.
 */
public interface IAdEventsListener
{
	void onStarted(String status);

	void onAdReady(String target);

	void onAdRewardConfirmation(String target);

	void onAdShown(String target);

	void onAdClicked(String target);

	void onAdClosed(String target);

	void onAdUnavailable(String target);
}
