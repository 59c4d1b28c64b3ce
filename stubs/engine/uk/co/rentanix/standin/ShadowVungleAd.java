package uk.co.rentanix.standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import uk.co.rentanix.ad.CLvungleAdInterface;

/**
 * Engine stand-in for CLvungleAdInterface's native methods (see Engine).
 */
@Implements(CLvungleAdInterface.class)
public class ShadowVungleAd
{
	@Implementation
	protected static String nativeVungleGetAppId()
	{
		return Engine.key("nativeVungleGetAppId");
	}

	@Implementation
	protected static void nativeVungleDidCompleteVideo()
	{
		Engine.record("nativeVungleDidCompleteVideo");
	}

	@Implementation
	protected static void nativeVungleDidNotCompleteVideo()
	{
		Engine.record("nativeVungleDidNotCompleteVideo");
	}

	@Implementation
	protected static void nativeVungleAdUnavailable()
	{
		Engine.record("nativeVungleAdUnavailable");
	}
}
