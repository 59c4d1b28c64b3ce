package uk.co.rentanix;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.function.BooleanSupplier;

import uk.co.rentanix.crackAttack.CrackAttack;
import uk.co.rentanix.crackAttack.library.libActivity;
import uk.co.rentanix.standin.Engine;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the game as the launcher starts it, with a fresh engine stand-in.
 */
public final class Game
{
	/** The intent that the launcher activity starts libActivity with. */
	public static Intent launcherIntent()
	{
		// Reset first so the recorded calls start with this launcher and game, not with an earlier
		// test.
		Engine.reset();
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// create() alone is enough, because the launcher starts the game during it.
		CrackAttack launcher = Robolectric.buildActivity(CrackAttack.class, launch).create().get();
		return shadowOf(launcher).getNextStartedActivity();
	}

	/** libActivity started by the launcher and taken through create, start and resume. */
	public static ActivityController<libActivity> start(Intent intent)
	{
		// The activity keeps these in statics, which outlive an activity and so a test.
		ReflectionHelpers.setStaticField(libActivity.class, "windowHasFocus", false);
		libActivity.mPurchaseManager = null;
		ReflectionHelpers.setStaticField(libActivity.class, "mStoreName", null);
		return Robolectric.buildActivity(libActivity.class, intent).create().start().resume();
	}

	/** The game shown and focused, its GL view made and drawing. */
	public static ActivityController<libActivity> play()
	{
		ActivityController<libActivity> game = start(launcherIntent()).visible().windowFocusChanged(true);
		// Returns only after the first frame, so the surface set-up calls are already recorded.
		await(() -> !Engine.calls("nativeRender").isEmpty());
		return game;
	}

	/** Runs what the main looper has queued. */
	public static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, failing after five seconds. */
	public static void await(BooleanSupplier condition)
	{
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean())
		{
			// Reached only while the condition is false, so a condition that already holds returns
			// at once. The limit is in real time, not looper time.
			assertTrue("timed out", System.currentTimeMillis() < end);
			idle();
			// Lets the GL thread run, since the looper does not drive its calls.
			Thread.yield();
		}
	}

	/** Waits for the first call of a native method and gives its arguments. */
	public static Object[] awaitCall(String name)
	{
		await(() -> !Engine.calls(name).isEmpty());
		// Gives the first call's arguments even if later calls have arrived.
		return Engine.calls(name).get(0).args;
	}

	/** The calls of one native method, as their argument lists. */
	public static List<Engine.Call> calls(String name)
	{
		// Idling first also counts calls that the main looper still had queued.
		idle();
		return Engine.calls(name);
	}
}
