/*
 * Launcher activity whose only job is to start libActivity, passing an extras bundle with an empty
 * CRACK_ATTACK_ANDROID_FLAGS string. It does this on creation and again on every new intent, after
 * storing that intent with setIntent. The other lifecycle callbacks only log and call through to
 * the superclass.
 */
package uk.co.rentanix.crackAttack;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import uk.co.rentanix.crackAttack.library.libActivity;

public class CrackAttack extends Activity
{
	private static final String TAG = "crackAttackLauncher";


	void launchLibActivity()
	{
		Intent i = new Intent( this, libActivity.class );
		// FLAG_ACTIVITY_NEW_TASK lets libActivity start in a task of its own.
		i.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
		Bundle b = new Bundle();
		b.putString( "CRACK_ATTACK_ANDROID_FLAGS", "" );
		i.putExtras( b );
		startActivity( i );
	}

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
    	Log.i( TAG, "onCreate " + getIntent() );

    	super.onCreate( savedInstanceState );
        launchLibActivity();
    }

    @Override
    public void onNewIntent( Intent intent )
    {
    	Log.i( TAG, "OnNewIntent " + intent );

        super.onNewIntent( intent );

        setIntent( intent );
        launchLibActivity();
    }

    @Override
    protected void onStart()
    {
    	Log.i( TAG, "onStart" );
        super.onStart();
    }

    @Override
    protected void onRestart()
    {
    	Log.i( TAG, "onRestart" );
        super.onRestart();
    }

    @Override
    protected void onStop()
    {
    	Log.i( TAG, "onStop" );
    	super.onStop();
    }

    @Override
    protected void onDestroy()
    {
    	Log.i( TAG, "onDestroy" );
        super.onDestroy();
    }
}
