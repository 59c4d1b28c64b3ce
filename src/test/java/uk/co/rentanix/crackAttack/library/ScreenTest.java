/*
 * Checks the overlays and system intents that libActivity's statics provide once the game has
 * focus. A web view and a progress wheel go into matchParentLayout_ and come out again. openURL
 * and share start view and chooser intents, and alert buttons reach the engine on the GL thread.
 */
package uk.co.rentanix.crackAttack.library;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import uk.co.rentanix.Game;
import uk.co.rentanix.standin.Engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreenTest
{
	private libActivity game_;

	@Before
	public void launch()
	{
		game_ = Game.start(Game.launcherIntent()).get();
		// Focus is needed because matchParentLayout_ is only made on the first focus.
		game_.onWindowFocusChanged(true);
	}

	@Test
	public void webViewIsLaidOverTheGameWithItsMarginsAndRemoved()
	{
		libActivity.startWebView("https://help.example/crackattack", 10F, 20F, 30F, 40F);
		// The layout holds nothing else, so one child means one web view.
		assertEquals(1, libActivity.matchParentLayout_.getChildCount());
		WebView web = (WebView) libActivity.matchParentLayout_.getChildAt(0);
		RelativeLayout.LayoutParams margins = (RelativeLayout.LayoutParams) web.getLayoutParams();
		// The float margins arrive as whole-pixel margins in left, top, right, bottom order.
		assertEquals(Arrays.asList(10, 20, 30, 40), Arrays.asList(margins.leftMargin, margins.topMargin, margins.rightMargin, margins.bottomMargin));
		assertEquals("https://help.example/crackattack", shadowOf(web).getLastLoadedUrl());

		libActivity.endWebView();
		assertEquals(0, libActivity.matchParentLayout_.getChildCount());
	}

	@Test
	public void browserAndShareStartTheirIntents()
	{
		libActivity.openURL("https://crackattack.example/news");
		Intent browse = shadowOf(game_).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("https://crackattack.example/news", browse.getDataString());

		libActivity.share("Share your score", "I scored 900");
		Intent chooser = shadowOf(game_).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share your score", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// share wraps a plain-text ACTION_SEND in a chooser whose title is the first argument.
		assertEquals(Arrays.asList(Intent.ACTION_SEND, "text/plain", "I scored 900"), Arrays.asList(send.getAction(), send.getType(), send.getStringExtra(Intent.EXTRA_TEXT)));
	}

	@Test
	public void progressWheelIsCentredOnceAndRemoved()
	{
		libActivity.showProgressWheel(true);
		// A second show adds no second wheel.
		libActivity.showProgressWheel(true);
		assertEquals(1, libActivity.matchParentLayout_.getChildCount());
		ProgressBar wheel = (ProgressBar) libActivity.matchParentLayout_.getChildAt(0);
		assertTrue(wheel.isIndeterminate());
		// The wheel is placed in the middle through the CENTER_IN_PARENT rule.
		assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) wheel.getLayoutParams()).getRules()[RelativeLayout.CENTER_IN_PARENT]);

		libActivity.showProgressWheel(false);
		assertEquals(0, libActivity.matchParentLayout_.getChildCount());
	}

	@Test
	public void alertOptionsReachTheEngineInOrderOnTheGLThread()
	{
		// Option k is button k here: negative for 0, positive for 1, neutral for 2. The three
		// labels land on them in argument order.
		int[] buttons = { DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL };
		for (int option = 0; option < 3; option++)
		{
			libActivity.launchAlertWithThreeOptions("Out of lives", "Get more?", "No", "Buy", "Ask friends");
			AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
			assertEquals("Get more?", shadowOf(dialog).getMessage());
			assertEquals(Arrays.asList("No", "Buy", "Ask friends"), Arrays.asList(dialog.getButton(buttons[0]).getText().toString(),
					dialog.getButton(buttons[1]).getText().toString(), dialog.getButton(buttons[2]).getText().toString()));
			dialog.getButton(buttons[option]).performClick();
			// Calls from earlier rounds stay recorded, so round k waits for k + 1 calls and reads
			// the one at index k.
			final int calls = option + 1;
			Game.await(() -> Engine.calls("nativeHandleAlertOption").size() == calls);
			Engine.Call call = Engine.calls("nativeHandleAlertOption").get(option);
			assertEquals(option, call.args[0]);
			// The choice is passed to the engine from the renderer's thread, not the main thread.
			assertTrue(call.thread.startsWith("GLThread"));
		}
	}
}
