/*
 * Plays one background music track at a time through a single MediaPlayer, and short sound effects
 * through a SoundPool. All state lives in static fields, so the static methods work without an
 * instance. The constructor must run first, because it stores the activity that soundLoad reads
 * and creates the pool that soundLoad and soundPlay use. musicStarted_ and musicPaused_ track the
 * player's state, so pause, resume and stop act only when that state allows.
 */
package uk.co.rentanix.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.io.IOException;

import uk.co.rentanix.crackAttack.library.libActivity;
import uk.co.rentanix.io.CLfileManager;
import uk.co.rentanix.util.CLlog;

public class CLaudioSystem
{

	private static libActivity	activity_ = null;
	public static MediaPlayer	mediaPlayer_ = null;
	public static String		currentMusic_;
	public static SoundPool		sounds_;
	public static boolean		musicStarted_	= false;
	public static boolean		musicPaused_	= false;


	// create a new audio system
	public CLaudioSystem( Context context, libActivity activity )
	{
		// android media system handles volume
		activity_ = activity;
		// Sends the hardware volume keys to the music stream, which is also the stream the sound
		// pool plays on.
		activity_.setVolumeControlStream( AudioManager.STREAM_MUSIC );

		// create a sound pool
		int numChannels = nativeGetMaxSoundChannels();
		// Native code sets how many streams the pool may play at once.
		sounds_ = new SoundPool( numChannels, AudioManager.STREAM_MUSIC, 0 );

		CLlog.d( TAG, "[java] CLaudioSystem initialise sound pool with " + numChannels );
	}


	public static boolean musicPlay( String fname, boolean loop )
	{
		CLlog.d( TAG, "musicPlay " + fname );
		try
		{
			// currentMusic_ is always set before musicStarted_ becomes true, so it is not null
			// here. Asking for the track that is already loaded resumes it rather than restarting
			// it, and this path returns false.
			if( musicStarted_ && currentMusic_.equals( fname ))
			{
				musicResume();
			}
			else
			{
				// The old player is stopped and then released before a new one is built, so only
				// one player ever exists.
				musicStop();

	            if( mediaPlayer_ != null )
	            {
	            	mediaPlayer_.release();
	                mediaPlayer_ = null;
	            }

	            CLfileManager fileManager = libActivity.getFileManager();
				AssetFileDescriptor fd = fileManager.getAssetFileDescriptor( fname );
				if( fd != null )
				{
					currentMusic_ = fname;
					mediaPlayer_ = new MediaPlayer();
					mediaPlayer_.setDataSource( fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength() );
					fd.close();

					mediaPlayer_.setLooping( loop );
					// prepare() runs synchronously, so start() only happens after the track is
					// ready.
					mediaPlayer_.prepare();
					mediaPlayer_.start();

					musicStarted_ = true;
					musicPaused_ = false;

					return true;
				}
				
				// When no descriptor is found for the name, the track name is cleared and the
				// method returns false.
				currentMusic_ = "";
			}
		}
		catch( IOException e )
		{
			CLlog.v( TAG, "failed to play " + fname );
		}
		return false;

	}


	public static void musicPause()
	{
		if( musicStarted_ && !musicPaused_ && mediaPlayer_ != null )
		{
			mediaPlayer_.pause();
			musicPaused_ = true;
		}
	}


	public static void musicResume()
	{
		if( musicStarted_ && musicPaused_ && mediaPlayer_ != null )
		{
			mediaPlayer_.start();
			musicPaused_ = false;
		}
	}


	public static void musicStop()
	{
		if( mediaPlayer_ != null )
		{
			CLlog.v( TAG, "Stop music" );

			// Volume drops to zero before the stop. The stopped player is kept until musicPlay
			// releases it.
			musicVolume( 0.0f );
			mediaPlayer_.stop();
		}
		musicStarted_ = false;
	}


	public static void musicVolume( float v )
	{
		// set left and right channels to the same value
	   	if( mediaPlayer_ != null )
	   		mediaPlayer_.setVolume( v, v );
	}


	/**
	 * Returns the pool's sound ID for the asset, loaded with priority 1, or -1 when the asset
	 * can't be opened.
	 */
	public static int soundLoad( String fname )
	{
		AssetManager am = activity_.getAssets();
		int sid;

	    try
	    {
	    	AssetFileDescriptor fd = am.openFd( fname );
	    	sid = sounds_.load( fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength(), 1 );
	    	fd.close();
	    }
	    catch( IOException e )
	    {
	    	CLlog.v( TAG, "failed to load " + fname );
	    	sid = -1;
	    }
	    return sid;
	}

	public static int soundPlay( int sid, float v, float rate )
	{
		// Uses the same volume for both channels, priority 0 and no looping. SoundPool returns
		// stream ID 0 on failure, and that 0 is passed back to the caller.
		int streamID = sounds_.play( sid, v, v, 0, 0, rate );
		if( streamID == 0 )
			CLlog.v( TAG, "failed to play sound" );

		return streamID;
	}

	//--------------------------------------------------------------------------
	// private variables ///////////////////////////////////////////////////////
	//--------------------------------------------------------------------------
	private static final String TAG = "audioSystem";

	//--------------------------------------------------------------------------
	// native functions ////////////////////////////////////////////////////////
	//--------------------------------------------------------------------------
	private static native int	nativeGetMaxSoundChannels();
}
