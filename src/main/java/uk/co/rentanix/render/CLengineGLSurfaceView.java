/*
 * Sets up an OpenGL ES 2.0 view that feeds touch input to the native renderer and controls system
 * bar visibility. The constructor builds the renderer and attaches it with setRenderer. Touch
 * events are copied on the UI thread and replayed on the GL thread through queueEvent. Pause and
 * resume hand the renderer's native pause and resume to the activity's runOnRenderThread before
 * the base class acts. UI changes follow a dirty flag: setDimUI or resume raises shouldChangeUI_,
 * and updateUI applies the flags and clears it.
 */
package uk.co.rentanix.render;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import uk.co.rentanix.crackAttack.library.libActivity;
import uk.co.rentanix.util.CLlog;

//-----------------------------------------------------------------------
// This class is the GL surface view for the hybrid native 3D pipeline.
//
//-----------------------------------------------------------------------
public class CLengineGLSurfaceView extends GLSurfaceView
{
	private static final String TAG = "crackAttackEngineGLSurface";
	/**
	 * These flags and activity_ are static, so every instance shares them, and each constructor
	 * resets them.
	 */
	private static boolean      shouldDimUI_ = false;
	private static boolean      shouldChangeUI_ = false;
	private CLengineGLRenderer   renderer_;
	private static libActivity activity_;
	//----------------------------------------------------
	// constructor
	//----------------------------------------------------
	public CLengineGLSurfaceView(Context context , libActivity thisActivity) 
	{
		super(context);
		
		// This must come before setRenderer, because GLSurfaceView fixes its context settings once
		// the renderer is attached.
		setEGLContextClientVersion(2);

		activity_      = thisActivity;
		shouldDimUI_   = false;
		shouldChangeUI_= false;
		
		int v = android.os.Build.VERSION.SDK_INT;
		if( v >= Build.VERSION_CODES.HONEYCOMB )
		{
			// Available from API 11 only; it asks GLSurfaceView to keep the EGL context across
			// pause where the device allows it.
			setPreserveEGLContextOnPause(true);
		}
		
		// create the renderer
		renderer_ = new CLengineGLRenderer(context , thisActivity);
		
		if( v >= Build.VERSION_CODES.KITKAT )
		{
			shouldChangeUI_ = true;
			updateUI();
		}

		// Attaching the renderer starts the GL thread, which then calls the renderer's surface and
		// draw callbacks.
		setRenderer(renderer_);
		setFocusableInTouchMode(true);
		requestFocus();
	}

	//----------------------------------------------------
	// catch touch input and pass events to the renderer
	//----------------------------------------------------
	@Override 
	public boolean onTouchEvent(MotionEvent event) 
	{
		// The values are read into finals here, before the event is posted to the GL thread.
		// handleTouchEvent ignores any action except down, up and move.
		final int   action = event.getAction();		    
		final float x	   = event.getX();
		final float y	   = event.getY();
		
		if( renderer_ != null)
		{
			queueEvent(new Runnable() 
			{
		          public void run() 
		          {
		        	  renderer_.handleTouchEvent( action , x , y);
		          }
			});
		}
		
		// Every event is reported as consumed, even when no renderer exists.
		return true;
	}
	//----------------------------------------------------
	//  process the UI state here ( hide nav etc depending on settings
   	//----------------------------------------------------
	public void updateUI()
	{
		if( shouldChangeUI_ == true)
		{
			int v = android.os.Build.VERSION.SDK_INT;
			
			// From KitKat, sticky immersive mode hides both bars and the dim setting is not used.
			// Below KitKat, for example on API 15 after setDimUI(true), only low-profile dimming
			// is set.
			if( v >= Build.VERSION_CODES.KITKAT ) 
			{
				this.setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
						View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
						View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
						View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
						View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
						View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
			}
			else
			{
				if( shouldDimUI_)
				{
					if(v >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
					{
						setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
					}
				}
				else
				{
					if(v >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
					{
						setSystemUiVisibility(0);
					}
				}
			}
		}
		
		// The flag is cleared even when nothing was applied, so a later change must set it again.
		shouldChangeUI_ = false;
	}
	//----------------------------------------------------
	//  set whether the ui should be dimmed
	//----------------------------------------------------
	public void setDimUI( boolean dimUI)
	{
		// Only a real change sets the flag, so passing the same value twice does not reapply the
		// UI.
		if( shouldDimUI_ != dimUI)
		{	 
			shouldChangeUI_ = true;
		}
		
		shouldDimUI_ = dimUI;
	}

	//----------------------------------------------------
	//  pause - called on activity callback
	//----------------------------------------------------
	@Override
	public void onPause()
	{
		CLlog.i(TAG, "CLengineGLSurfaceView::onPause");
	
		if( renderer_ != null)
		{
  			activity_.runOnRenderThread(new Runnable() {
  		          public void run() {
  		        	renderer_.onPause();
  		          }
  		        });
		}
		
		super.onPause();
	}
	//----------------------------------------------------
	// resume - called on activity callback
	//----------------------------------------------------
	@Override
	public void onResume()
	{
		if( renderer_ != null)
		{
			// On KitKat and later, immersive mode is reapplied on every resume.
			if( android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT )
			{
				shouldChangeUI_ = true;
				updateUI();
			}
			
  			activity_.runOnRenderThread(new Runnable() {
  		          public void run() {
  		        	  renderer_.onResume();
  		          }
  		        });
		}
		
		super.onResume();
	}
	//----------------------------------------------------
	//  fetch the renderer
	//----------------------------------------------------
	public CLengineGLRenderer GetRenderer()
	{
		return renderer_;
	}
}
