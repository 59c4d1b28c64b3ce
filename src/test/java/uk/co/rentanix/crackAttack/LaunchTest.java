/*
 * Follows the launch path. The launcher's intent names libActivity, carries an empty flags extra
 * and a new-task flag. Starting it makes the activity the static instance and locks the default
 * test screen to portrait. It also asks the engine for its settings while it builds the file and
 * ad managers.
 */
package uk.co.rentanix.crackAttack;

import android.content.Intent;
import android.content.pm.ActivityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import uk.co.rentanix.Game;
import uk.co.rentanix.crackAttack.library.libActivity;
import uk.co.rentanix.standin.Engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest
{
	@Test
	public void launcherStartsTheGameWhichLocksSmallScreensToPortraitAndBuildsItsManagers()
	{
		Intent intent = Game.launcherIntent();
		assertEquals(libActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("", intent.getStringExtra("CRACK_ATTACK_ANDROID_FLAGS"));
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		libActivity game = Game.start(intent).get();
		assertEquals(libActivity.getActivityInstance(), game);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, game.getRequestedOrientation());
		// Passing the flags must be the very first engine call, before any manager asks for a
		// setting.
		assertEquals("nativePassFlags", Engine.callNames().get(0));
		assertTrue(Engine.callNames().containsAll(java.util.Arrays.asList("nativeGetMaxSoundChannels", "nativeGetUnityAdsEnabled",
				"nativeGetFlurryAppKey", "nativeChartboostGetAppId", "nativeVungleGetAppId")));
		assertTrue(libActivity.getFileManager() != null);
	}
}
