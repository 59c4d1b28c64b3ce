package uk.co.rentanix.standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Engine stand-in for CLengineGLRenderer's native methods (see Engine).
 */
@Implements(className = "uk.co.rentanix.render.CLengineGLRenderer")
public class ShadowEngineGLRenderer
{
	@Implementation
	protected void nativeRender()
	{
		Engine.record("nativeRender");
	}

	@Implementation
	protected void nativeResize(int width, int height, float xDpi, float yDpi)
	{
		Engine.record("nativeResize", width, height, xDpi, yDpi);
	}

	@Implementation
	protected void nativeClear()
	{
		Engine.record("nativeClear");
	}

	@Implementation
	protected void nativeLostTextures()
	{
		Engine.record("nativeLostTextures");
	}

	@Implementation
	protected void nativePause()
	{
		Engine.record("nativePause");
	}

	@Implementation
	protected void nativeResume()
	{
		Engine.record("nativeResume");
	}

	@Implementation
	protected void nativeOnTouch(int type, float x, float y)
	{
		Engine.record("nativeOnTouch", type, x, y);
	}
}
