package uk.co.rentanix.standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import uk.co.rentanix.ad.CLchartboostAdInterface;

/**
 * Engine stand-in for CLchartboostAdInterface's native methods (see Engine).
 */
@Implements(CLchartboostAdInterface.class)
public class ShadowChartboostAd
{
	@Implementation
	protected static String nativeChartboostGetAppId()
	{
		return Engine.key("nativeChartboostGetAppId");
	}

	@Implementation
	protected static String nativeChartboostGetAppSignature()
	{
		return Engine.key("nativeChartboostGetAppSignature");
	}

	@Implementation
	protected static void nativeChartboostDidDismissInterstitial()
	{
		Engine.record("nativeChartboostDidDismissInterstitial");
	}

	@Implementation
	protected static void nativeChartboostDidCloseInterstitial()
	{
		Engine.record("nativeChartboostDidCloseInterstitial");
	}

	@Implementation
	protected static void nativeChartboostDidFailToLoadInterstitial()
	{
		Engine.record("nativeChartboostDidFailToLoadInterstitial");
	}

	@Implementation
	protected static void nativeChartboostDidDismissRewardedVideo()
	{
		Engine.record("nativeChartboostDidDismissRewardedVideo");
	}

	@Implementation
	protected static void nativeChartboostDidCloseRewardedVideo()
	{
		Engine.record("nativeChartboostDidCloseRewardedVideo");
	}

	@Implementation
	protected static void nativeChartboostDidFailToLoadRewardedVideo()
	{
		Engine.record("nativeChartboostDidFailToLoadRewardedVideo");
	}
}
