package uk.co.rentanix.standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import uk.co.rentanix.ad.CLmediabrixAdInterface;

/**
 * Engine stand-in for CLmediabrixAdInterface's native methods (see Engine).
 */
@Implements(CLmediabrixAdInterface.class)
public class ShadowMediabrixAd
{
	@Implementation
	protected static void nativeMediabrixDidCompleteNonRewardedAd()
	{
		Engine.record("nativeMediabrixDidCompleteNonRewardedAd");
	}

	@Implementation
	protected static void nativeMediabrixDidCompleteRewardedAd()
	{
		Engine.record("nativeMediabrixDidCompleteRewardedAd");
	}

	@Implementation
	protected static void nativeMediabrixDidNotCompleteRewardedAd()
	{
		Engine.record("nativeMediabrixDidNotCompleteRewardedAd");
	}
}
