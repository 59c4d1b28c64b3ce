package uk.co.rentanix.standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import uk.co.rentanix.util.CLflurryAnalyticsInterface;

/**
 * Engine stand-in for CLflurryAnalyticsInterface's native methods (see Engine).
 */
@Implements(CLflurryAnalyticsInterface.class)
public class ShadowFlurryAnalytics
{
	@Implementation
	protected static String nativeGetFlurryAppKey()
	{
		return Engine.key("nativeGetFlurryAppKey");
	}
}
