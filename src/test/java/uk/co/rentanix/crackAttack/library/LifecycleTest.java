/*
 * Drives libActivity through its lifecycle and input paths under Robolectric. It checks the log
 * lines the ad and analytics SDKs write, the native calls Engine records, and which thread made
 * each call. The GL view is only made on the first window focus, and its renderer calls the engine
 * from a GLThread, so tests wait with Game.await until those calls show up. The 500 ms main-looper
 * timer is advanced with idleFor to check elapsed time and system UI flags.
 */
package uk.co.rentanix.crackAttack.library;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.chartboost.sdk.Chartboost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.co.rentanix.Game;
import uk.co.rentanix.standin.Engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LifecycleTest
{
	/**
	 * Matches whole messages exactly; a tag that logged nothing gives false.
	 */
	private static boolean logged(String tag, String message)
	{
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
		{
			if (item.msg.equals(message))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * On a screen 800 by 1280 dp the activity asks for the full sensor instead of portrait.
	 */
	@Test
	@Config(qualifiers = "w800dp-h1280dp-mdpi")
	public void largeScreenIsLeftToTheSensor()
	{
		libActivity game = Game.start(Game.launcherIntent()).get();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR, game.getRequestedOrientation());
	}

	@Test
	public void lifecycleReachesTheManagersAndTheGLViewIsMadeOnFirstFocus()
	{
		ActivityController<libActivity> controller = Game.start(Game.launcherIntent());
		libActivity game = controller.get();
		assertTrue(logged("FlurryAgent", "logEvent Boot"));
		assertTrue(logged("Chartboost", "onResume") && logged("VunglePub", "onResume") && logged("MediabrixAPI", "onResume"));
		// Start alone makes no GL view; it waits for focus.
		assertNull(libActivity.GLView_);

		game.onWindowFocusChanged(true);
		View view = libActivity.GLView_;
		assertNotNull(view);
		assertNotNull(libActivity.matchParentLayout_);
		Game.await(() -> Engine.callNames().contains("nativeResume"));
		// nativeResume is made by the renderer, not the main thread.
		assertEquals("GL thread", true, Engine.calls("nativeResume").get(0).thread.startsWith("GLThread"));

		// The 500 ms timer updates the elapsed time while focused, and stops when focus goes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// One 500 ms tick adds 0.5 seconds.
		assertEquals(0.5F, game.timePassed_, 0.0001F);
		game.onWindowFocusChanged(false);
		// -1 is a marker. If the two ticks in the next 1000 ms ran, they would change it, so it
		// staying -1 shows the timer stopped with focus.
		game.timePassed_ = -1F;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(-1F, game.timePassed_, 0F);

		game.onWindowFocusChanged(true);
		// A later focus reuses the view made the first time.
		assertSame(view, libActivity.GLView_);

		controller.pause();
		Game.await(() -> Engine.callNames().contains("nativePause"));
		assertTrue(logged("Chartboost", "onPause") && logged("VunglePub", "onPause"));
		// After pause the timer stays stopped, even for two ticks' worth of time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(-1F, game.timePassed_, 0F);

		controller.stop().destroy();
		assertTrue(logged("Chartboost", "onStop") && logged("Chartboost", "onDestroy") && logged("MediabrixAPI", "onDestroy"));
		assertTrue(Engine.callNames().contains("nativeDone"));
		// Destroy clears the static view, so the next activity makes its own.
		assertNull(libActivity.GLView_);
	}

	@Test
	public void backGoesToTheEngineThenToChartboostThenFinishes()
	{
		ActivityController<libActivity> controller = Game.start(Game.launcherIntent());
		libActivity game = controller.get();

		// When the engine takes back, nativeHandleBack is the last call and nothing else reacts.
		Engine.handlesBack = true;
		game.onBackPressed();
		assertFalse(game.isFinishing());
		assertEquals(Arrays.asList("nativeHandleBack"), Engine.callNames().subList(Engine.callNames().size() - 1, Engine.callNames().size()));

		Engine.handlesBack = false;
		Chartboost.makeAdAvailable("Default", false);
		// An interstitial on screen takes the next back press and reports its close exactly once.
		Chartboost.showInterstitial("Default");
		game.onBackPressed();
		assertFalse(game.isFinishing());
		assertEquals(1, Engine.calls("nativeChartboostDidCloseInterstitial").size());

		// With no engine handling and no ad left, back finishes the activity.
		game.onBackPressed();
		assertTrue(game.isFinishing());
	}

	@Test
	public void backFinishesWhenTheEngineTurnsChartboostOff()
	{
		android.content.Intent intent = Game.launcherIntent();
		// Set after launcherIntent's reset and before start, so the activity builds without
		// Chartboost and back finishes at once.
		Engine.providerEnabled.put("Chartboost", false);
		libActivity game = Game.start(intent).get();
		game.onBackPressed();
		assertTrue(game.isFinishing());
	}

	@Test
	public void optionsMenuOnlyWhenTheEngineDoesNotHandleIt()
	{
		libActivity game = Game.start(Game.launcherIntent()).get();
		// True when the engine does not handle the menu, false once it does.
		assertTrue(game.onCreateOptionsMenu(null));
		Engine.handlesMenu = true;
		assertFalse(game.onCreateOptionsMenu(null));
	}

	@Test
	public void newSurfaceIsSizedThenReloadsTexturesBeforeTheFirstFrame()
	{
		Game.play();
		List<String> names = Engine.callNames();
		int clear = names.indexOf("nativeClear");
		assertTrue(clear >= 0);
		// The four calls must be adjacent and in this order: the textures are reloaded after the
		// resize and before the first frame.
		assertEquals(Arrays.asList("nativeClear", "nativeResize", "nativeLostTextures", "nativeRender"), names.subList(clear, clear + 4));
		assertEquals(Arrays.asList(320, 470, 160F, 160F), Arrays.asList(Engine.calls("nativeResize").get(0).args));
		// Only one reload happens on the first surface.
		assertEquals(1, Engine.calls("nativeLostTextures").size());
	}

	@Test
	public void touchesReachTheEngineOnTheGLThreadAndCancelIsDropped()
	{
		Game.play();
		View view = libActivity.GLView_;
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP })
		{
			// Four events go in, and the cancel is dropped, so only three reach the engine.
			view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10F, 20F, 0));
		}
		Game.await(() -> Engine.calls("nativeOnTouch").size() == 3);
		List<Object> types = new ArrayList<Object>();
		for (Engine.Call call : Engine.calls("nativeOnTouch"))
		{
			types.add(call.args[0]);
			assertTrue(call.thread.startsWith("GLThread"));
			assertEquals(Arrays.asList(10F, 20F), Arrays.asList(call.args).subList(1, 3));
		}
		// The engine gets the platform action codes in send order: down 0, move 2, up 1. Each call
		// carries x 10 and y 20.
		assertEquals(Arrays.asList(0, 2, 1), types);
	}

	@Test
	public void lowProfileChangeReappliesImmersiveFlagsOnTheNextTick()
	{
		Game.start(Game.launcherIntent()).get().onWindowFocusChanged(true);
		View view = libActivity.GLView_;
		int immersive = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;

		// With low profile off, the next tick leaves the cleared flags alone.
		view.setSystemUiVisibility(0);
		libActivity.systemUILowProfile(false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(0, view.getSystemUiVisibility());

		libActivity.systemUILowProfile(true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// With low profile on, the next tick sets the immersive sticky, hide-navigation and
		// fullscreen flags again; other bits may also be set.
		assertEquals(immersive, view.getSystemUiVisibility() & immersive);
	}

	@Test
	public void shakeTellsTheEngineOnceAndATiltDoesNot()
	{
		SensorManager sensors = (SensorManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager shadowSensors = shadowOf(sensors);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The sensor must exist before start, because CLshakeSensor looks it up when it is built
		// and registers only if it finds one; resume registers one listener.
		shadowSensors.addSensor(accelerometer);
		ActivityController<libActivity> controller = Game.start(Game.launcherIntent());
		assertEquals(1, shadowSensors.getListeners().size());

		// A tilt: sqrt(6.9² + 6.9²) ≈ 9.76 m/s², about 1 g, under the 2.5 g threshold.
		send(shadowSensors, accelerometer, 0F, 6.9F, 6.9F);
		assertTrue(Engine.calls("nativeOnShake").isEmpty());
		// sqrt(30² + 9.8² + 5²) ≈ 31.95 m/s², about 3.26 g, is a shake. The second reading is just
		// as strong but falls within 500 ms of the first, so it joins the same shake.
		send(shadowSensors, accelerometer, 30F, 9.8F, 5F);
		send(shadowSensors, accelerometer, -30F, 9.8F, 5F);
		assertEquals(1, Engine.calls("nativeOnShake").size());

		controller.pause();
		// Pause unregisters the listener.
		assertTrue(shadowSensors.getListeners().isEmpty());
	}

	private static void send(ShadowSensorManager sensors, Sensor sensor, float x, float y, float z)
	{
		SensorEvent event = SensorEventBuilder.newBuilder(sensor, new float[] { x, y, z }).build();
		// Values are in m/s²; every registered listener gets the event during this call.
		sensors.sendSensorEventToListeners(event);
	}
}
