package uk.co.rentanix.standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import uk.co.rentanix.audio.CLaudioSystem;

/**
 * Engine stand-in for CLaudioSystem's native methods (see Engine).
 */
@Implements(CLaudioSystem.class)
public class ShadowAudioSystem
{
	@Implementation
	protected static int nativeGetMaxSoundChannels()
	{
		Engine.record("nativeGetMaxSoundChannels");
		return Engine.maxSoundChannels;
	}
}
