package uk.co.rentanix.standin;

import android.opengl.GLSurfaceView;
import android.view.ViewTreeObserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowGLSurfaceView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Stand-in for the GL host. Robolectric has no EGL, so the real GL thread that setRenderer starts
 * runs queued events but never gets a surface. Once the view is laid out, this host makes one:
 * through that thread's queue, in order with the view's own events, it tells the renderer that the
 * surface was created and sized to the view, then draws frames one after another while the view
 * is resumed.
 */
@Implements(GLSurfaceView.class)
public class ShadowGLHost extends ShadowGLSurfaceView
{
	@RealObject
	private GLSurfaceView view_;
	private GLSurfaceView.Renderer renderer_;
	private boolean resumed_ = true;
	private boolean surfaceMade_ = false;
	private boolean drawing_ = false;

	@ForType(GLSurfaceView.class)
	interface GLSurfaceViewReflector
	{
		@Direct
		void setRenderer(GLSurfaceView.Renderer renderer);
	}

	@Implementation
	protected void setRenderer(GLSurfaceView.Renderer renderer)
	{
		reflector(GLSurfaceViewReflector.class, view_).setRenderer(renderer);
		renderer_ = renderer;
		view_.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			public void onGlobalLayout()
			{
				makeSurfaceIfShown();
			}
		});
	}

	private synchronized void makeSurfaceIfShown()
	{
		final int width = view_.getWidth();
		final int height = view_.getHeight();
		if (!surfaceMade_ && view_.isAttachedToWindow() && width > 0 && height > 0)
		{
			surfaceMade_ = true;
			view_.queueEvent(new Runnable()
			{
				public void run()
				{
					// GL10 and EGLConfig arrive as null here, while GLSurfaceView passes live
					// ones.
					renderer_.onSurfaceCreated(null, null);
					renderer_.onSurfaceChanged(null, width, height);
				}
			});
			drawIfReady();
		}
	}

	private synchronized void drawIfReady()
	{
		if (surfaceMade_ && resumed_ && !drawing_)
		{
			drawing_ = true;
			view_.queueEvent(frame_);
		}
	}

	/**
	 * Frames repeat even in RENDERMODE_WHEN_DIRTY, where GLSurfaceView draws only on request.
	 */
	private final Runnable frame_ = new Runnable()
	{
		public void run()
		{
			synchronized (ShadowGLHost.this)
			{
				if (!resumed_)
				{
					drawing_ = false;
					return;
				}
			}
			renderer_.onDrawFrame(null);
			view_.queueEvent(this);
		}
	};

	@Implementation
	@Override
	protected synchronized void onPause()
	{
		resumed_ = false;
	}

	@Implementation
	@Override
	protected synchronized void onResume()
	{
		resumed_ = true;
		drawIfReady();
	}
}
