package com.vungle.publisher;

/**
 * Stand-in for the Vungle SDK's ad settings.
 */
public class AdConfig
{
	/** Ads are shown full screen here whatever is set. */
	public void setImmersiveMode(boolean immersiveMode)
	{
	}
}
