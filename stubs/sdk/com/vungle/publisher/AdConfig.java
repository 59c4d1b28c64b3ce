package com.vungle.publisher;

/**
 * Stand-in for the Vungle SDK's ad settings.
 */
public class AdConfig
{
	private boolean immersiveMode_;

	public void setImmersiveMode(boolean immersiveMode)
	{
		immersiveMode_ = immersiveMode;
	}
}
