package uk.co.rentanix.standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import uk.co.rentanix.util.CLserverRequest;

/**
 * Engine stand-in for CLserverRequest's native methods (see Engine).
 */
@Implements(CLserverRequest.class)
public class ShadowServerRequest
{
	@Implementation
	protected static void nativeServerRequestDidFinishLoading(int requestId, byte[] returnedData)
	{
		Engine.record("nativeServerRequestDidFinishLoading", requestId, returnedData);
	}

	@Implementation
	protected static void nativeServerRequestDidFailWithError(int requestId, String errorMessage)
	{
		Engine.record("nativeServerRequestDidFailWithError", requestId, errorMessage);
	}
}
