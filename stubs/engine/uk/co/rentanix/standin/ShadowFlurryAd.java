package uk.co.rentanix.standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import uk.co.rentanix.ad.CLflurryAdInterface;

/**
 * Engine stand-in for CLflurryAdInterface's native methods (see Engine).
 */
@Implements(CLflurryAdInterface.class)
public class ShadowFlurryAd
{
	@Implementation
	protected static void nativeFlurrySpaceDidReceiveAd(String adSpace)
	{
		Engine.record("nativeFlurrySpaceDidReceiveAd", adSpace);
	}

	@Implementation
	protected static void nativeFlurryDidFailToReceiveAd()
	{
		Engine.record("nativeFlurryDidFailToReceiveAd");
	}

	@Implementation
	protected static void nativeFlurryOnAdClosed()
	{
		Engine.record("nativeFlurryOnAdClosed");
	}

	@Implementation
	protected static void nativeFlurryOnApplicationExit()
	{
		Engine.record("nativeFlurryOnApplicationExit");
	}

	@Implementation
	protected static void nativeFlurryDidFailToRenderAd()
	{
		Engine.record("nativeFlurryDidFailToRenderAd");
	}
}
