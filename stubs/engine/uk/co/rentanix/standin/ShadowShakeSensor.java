package uk.co.rentanix.standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import uk.co.rentanix.input.CLshakeSensor;

/**
 * Engine stand-in for CLshakeSensor's native method (see Engine).
 */
@Implements(CLshakeSensor.class)
public class ShadowShakeSensor
{
	@Implementation
	protected static void nativeOnShake()
	{
		Engine.record("nativeOnShake");
	}
}
