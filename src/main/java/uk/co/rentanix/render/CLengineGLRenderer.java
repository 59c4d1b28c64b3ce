package uk.co.rentanix.render;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import uk.co.rentanix.crackAttack.library.libActivity;
import uk.co.rentanix.util.CLlog;

//-----------------------------------------------------------------------
// This class is the Renderer for the hybrid native 3D pipeline.
//-----------------------------------------------------------------------
class CLengineGLRenderer implements GLSurfaceView.Renderer 
{
	private static final String TAG = "CrackAttackEngineGLRenderer";
	private libActivity activity_;
	private long       startTime_;
	private boolean    lostTextures_;
	//-----------------------------------------------------------
	// constructor
	//-----------------------------------------------------------
    public CLengineGLRenderer(Context context, libActivity activity) 
    {
    	activity_      = activity;
    	lostTextures_  = false;
    }
    //-----------------------------------------------------------
	// Called when a new OpenGL surface is created - could be first or after a lost context
	//-----------------------------------------------------------
    public void onSurfaceCreated(GL10 gl, EGLConfig config) 
    {
        // This is where we cleanup as the context can be lost and re-acquired without warning
    	CLlog.i(TAG, "OnSurfaceCreated");	
    	// A new surface means the old GL context may be gone, so native GL state is cleared before
    	// any resize or draw touches it, and the textures are marked lost so the first frame on the
    	// new surface reloads them.
    	nativeClear();
    	lostTextures();
    	// Resets the frame timer so the first frame after a new surface does not count time spent
    	// while the surface was missing.
    	startTime_ = System.currentTimeMillis();
	}
    //-----------------------------------------------------------
   	//Called when a surface is created, or the size of it is changed
    //-----------------------------------------------------------
    public void onSurfaceChanged(GL10 gl, int w, int h) 
    {
    	 CLlog.i( TAG , "OnSurfaceChanged " + w + " " + h);
    	 float xDpi;
    	 float yDpi;
    	 
    	 // fetch the display metrics
    	 DisplayMetrics dm = new DisplayMetrics();
         activity_.getWindowManager().getDefaultDisplay().getMetrics(dm);
         xDpi = dm.xdpi; 
         yDpi = dm.ydpi; 
         
    	 // send resize msg to the native code 
			nativeResize(w, h, xDpi , yDpi);
	}
    //-----------------------------------------------------------
	// Called per frame
    //-----------------------------------------------------------
	public void onDrawFrame(GL10 gl) 
	{
		// synchronize the frame rate with a pause before re-rendering...
		long endTime 	      = System.currentTimeMillis();
		// The gap is measured from the end of the previous frame's sleep to now, so it counts only
		// render and update time, not the sleep itself.
		int  dt				  = (int) (endTime - startTime_);
	
		if(dt < 0)
		{
			// A backwards wall clock change would give a negative gap; clamping keeps it from
			// lengthening the sleep.
			dt = 0;
		}
		 
		// Targets about 16 ms per frame (roughly 60 fps) and sleeps 2 ms less to leave slack, e.g.
		// a 5 ms frame sleeps 16 - 5 - 2 = 9 ms.
		int sleepTime = 16 - dt;
		sleepTime -= 2;

		if (sleepTime > 0)
		{
			try 
			{
				// An interrupt just cuts the pause short; the frame is still drawn.
				Thread.sleep(sleepTime);
			} 
			catch (InterruptedException ex) 
			{
			}
		}
		
		startTime_ = System.currentTimeMillis();

		// reload textures first time here
		if( lostTextures_)
		{
			// Textures are reloaded on the GL thread before rendering so the native side never
			// draws with missing textures.
			nativeLostTextures();
			lostTextures_ = false;
		}
		
		// engine render
		nativeRender();
		
    	// update() is posted to the UI thread because it runs activity code that must not run on
    	// the GL thread; it runs after this frame and does not hold the renderer.
    	activity_.runOnUiThread( new Runnable()
    	{
    		public void run()
    		{
    			activity_.update();
    		}
    	});
	}
	//-----------------------------------------------------------
	// Pause the renderer
	// - note this needs to be called from the GL thread - surface view helper does this
	//-----------------------------------------------------------
	public void onPause()
	{
		CLlog.i(TAG, "CLengineGLRenderer::onPause");
		
		nativePause();
	}
	//-----------------------------------------------------------
	//  Resume the renderer
	// - note this needs to be called from the GL thread - surface view helper does this
	//-----------------------------------------------------------
	public void onResume()
	{
		nativeResume();
	}
//-----------------------------------------------------------
// called to manage lost textures and stuff.
//-----------------------------------------------------------	
	public void lostTextures()
	{
		// this is managed on a single thread as this is the gl renderer
		lostTextures_ = true;
	}
//-----------------------------------------------------------
// called on touch event
//-----------------------------------------------------------	
	public void handleTouchEvent( final int action, final float x, final float y)
	{
		switch(action)
		{
			// Native touch codes are 0 for down, 1 for up and 2 for move; other actions such as
			// cancel are dropped.
			case MotionEvent.ACTION_DOWN:
				nativeOnTouch( 0, x, y);
				break;
			case MotionEvent.ACTION_UP:
				nativeOnTouch( 1, x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				nativeOnTouch( 2, x, y);
				break;
		}
	}
	//-----------------------------------------------------------
	// The External JNI functions
	//-----------------------------------------------------------
	private native void nativeRender();
	private native void nativeResize(int width, int height, float xDpi, float yDpi);
    private native void nativeClear();
    private native void nativeLostTextures();
    private native void nativePause();
    private native void nativeResume();
    private native void nativeOnTouch( int type, float x , float y);
}
