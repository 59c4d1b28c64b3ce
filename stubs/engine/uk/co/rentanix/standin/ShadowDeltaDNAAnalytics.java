package uk.co.rentanix.standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import uk.co.rentanix.util.CLdeltaDNAAnalyticsInterface;

/**
 * Engine stand-in for CLdeltaDNAAnalyticsInterface's native methods (see Engine).
 */
@Implements(CLdeltaDNAAnalyticsInterface.class)
public class ShadowDeltaDNAAnalytics
{
	@Implementation
	protected static String nativeGetDeltaDNAEnvironmentKey()
	{
		return Engine.key("nativeGetDeltaDNAEnvironmentKey");
	}

	@Implementation
	protected static String nativeGetDeltaDNASecretKey()
	{
		return Engine.key("nativeGetDeltaDNASecretKey");
	}

	@Implementation
	protected static String nativeGetDeltaDNACollectURL()
	{
		return Engine.key("nativeGetDeltaDNACollectURL");
	}

	@Implementation
	protected static String nativeGetDeltaDNAEngageURL()
	{
		return Engine.key("nativeGetDeltaDNAEngageURL");
	}
}
