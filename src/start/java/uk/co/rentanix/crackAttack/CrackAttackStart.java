package uk.co.rentanix.crackAttack;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import uk.co.rentanix.crackAttack.library.libActivity;
import uk.co.rentanix.standin.Engine;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app as a user would open it, under Robolectric with the engine and GL host
 * stand-ins, and prints its log and the calls the engine received. It is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class CrackAttackStart
{
	@Test
	public void start() throws Exception
	{
		ShadowLog.stream = System.out;
		Context context = RuntimeEnvironment.getApplication();

		// The launcher opens the activity that the manifest declares for MAIN/LAUNCHER.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		System.out.println("== launcher intent: " + launch);
		CrackAttack launcher = Robolectric.buildActivity(CrackAttack.class, launch).create().start().resume().get();
		// The launcher only starts the game, and the intent it started is what libActivity is
		// built with below.
		Intent next = shadowOf(launcher).getNextStartedActivity();
		System.out.println("== launcher started: " + next + " extras " + next.getExtras());

		ActivityController<libActivity> game = Robolectric.buildActivity(libActivity.class, next);
		game.create().start().resume().visible().windowFocusChanged(true);
		// Runs the work that create, resume and focus posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();

		// Let the 500 ms timer tick and the GL host draw a frame.
		for (int i = 0; i < 100 && Engine.calls("nativeRender").isEmpty(); i++)
		{
			// These are real sleeps, at most 100 × 20 ms = 2 s, because the GL host draws on its
			// own thread, and idling the looper does not drive it.
			Thread.sleep(20);
		}
		// The looper clock is advanced rather than waited on, so this fires the 500 ms timer.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

		System.out.println("== back pressed");
		game.get().onBackPressed();
		System.out.println("== libActivity finishing: " + game.get().isFinishing());
		game.pause().stop().destroy();

		System.out.println("== engine calls (repeats folded):");
		String previous = null;
		int repeats = 0;
		for (Engine.Call call : Engine.calls())
		{
			String line = call.toString();
			// Identical consecutive lines are counted instead of printed: 60 equal render calls
			// print once, then "... and 59 more".
			if (line.equals(previous))
			{
				repeats++;
				continue;
			}
			if (repeats > 0)
			{
				System.out.println("   ... and " + repeats + " more");
			}
			System.out.println(line);
			previous = line;
			repeats = 0;
		}
		// Prints the count of the last run, since no following line is left to print it.
		if (repeats > 0)
		{
			System.out.println("   ... and " + repeats + " more");
		}
	}
}
