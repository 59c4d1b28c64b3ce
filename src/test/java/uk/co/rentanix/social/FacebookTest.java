/*
 * Exercises CLfacebookManager's login, user and friend lookups, request dialog, notification
 * handling and profile-picture fetch. Session.signIn sets the user and friend list that the next
 * login returns. Request.putGraphObject seeds objects to look up, and WebDialog.chooseRecipients
 * decides how the request dialog ends. A typical test logs in through facebookStartLogin, calls
 * one manager entry point, lets the main looper run with Game.idle, and then checks the engine
 * callbacks recorded by Engine and Game.calls. The launch step clears any signed-in user and
 * active session, starts the activity and resets the recording, so later checks see only calls
 * made after setup. Analytics events are checked through FlurryAgent's queued events.
 */
package uk.co.rentanix.social;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;
import com.flurry.android.FlurryAgent;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import uk.co.rentanix.Game;
import uk.co.rentanix.standin.Engine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest
{
	@Before
	public void launch()
	{
		// Clearing both the signed-in user and the active session stops a login from an earlier
		// test from carrying over.
		Session.signIn(null, null);
		Session.setActiveSession(null);
		Game.start(Game.launcherIntent());
		// Idling lets launch work posted to the main looper finish before the recording is
		// cleared.
		Game.idle();
		Engine.reset();
	}

	/**
	 * Builds any graph object from JSON; the notification test also uses it for objects that are
	 * not users.
	 */
	private static GraphUser user(String json) throws JSONException
	{
		return GraphObject.Factory.create(new JSONObject(json));
	}

	/**
	 * Login completes on the main looper, so the looper must run before callbacks can be checked.
	 */
	private static void logIn(GraphUser me, List<GraphUser> friends)
	{
		Session.signIn(me, friends);
		CLfacebookManager.facebookStartLogin();
		Game.idle();
	}

	@Test
	public void launchLinkQueuesEachRequestIdThenAsksAboutLogin()
	{
		FlurryAgent.getQueuedEvents().clear();
		// Restarting with a link that carries two request ids queues each id with the engine, in
		// order, and only then asks whether login is required.
		Game.start(Game.launcherIntent().setData(Uri.parse("https://apps.example/crackattack/?request_ids=11,12")));
		// The first two calls recorded from this start come before the link is handled, so the
		// slice skips them.
		assertEquals(Arrays.asList("nativeAddNotificationDataRequest", "nativeAddNotificationDataRequest", "nativeCheckIfFacebookLoginRequired"),
				Engine.callNames().subList(2, 5));
		assertEquals("[nativeAddNotificationDataRequest(11), nativeAddNotificationDataRequest(12)]", Game.calls("nativeAddNotificationDataRequest").toString());
		// The launch from the link is also logged as an analytics event.
		assertEquals(true, FlurryAgent.getQueuedEvents().contains("Facebook Notification Event {EventName=App Launch}"));
	}

	@Test
	public void loginOpensOrFailsClosedAndLogoutCloses() throws JSONException
	{
		// With no user signed in, the login fails and the engine is told the session closed.
		logIn(null, null);
		assertEquals(Arrays.asList("nativeFacebookSessionWasClosed"), Engine.callNames());

		logIn(user("{\"id\":\"1001\",\"name\":\"Ann\"}"), null);
		assertEquals(Arrays.asList("nativeFacebookSessionWasClosed", "nativeFacebookSessionWasOpened"), Engine.callNames());
		// Each logout is expected to report a closed session, giving two more than the one from
		// the failed login.
		CLfacebookManager.facebookStartLogout();
		CLfacebookManager.facebookStartLogout();
		assertEquals(2, Game.calls("nativeFacebookSessionWasClosed").size() - 1);
	}

	@Test
	public void userDetailsCarryGenderOrCloseTheSession() throws JSONException
	{
		// Gender maps male to 1, female to 2 and a missing field to -1, while the third callback
		// argument stays 0 in every case.
		String[][] cases = { { "male", "1" }, { "female", "2" }, { null, "-1" } };
		for (String[] gender : cases)
		{
			logIn(user("{\"id\":\"1001\",\"name\":\"Ann\",\"email\":\"ann@example.com\"" + (gender[0] == null ? "" : ",\"gender\":\"" + gender[0] + "\"") + "}"), null);
			CLfacebookManager.facebookStartGetUserDetails();
			assertEquals("nativeFacebookDidGetUserDetails(1001, \"Ann\", 0, " + gender[1] + ", \"ann@example.com\")",
					Game.calls("nativeFacebookDidGetUserDetails").get(0).toString());
			// Resetting each round makes index 0 the current round's callback.
			Engine.reset();
		}

		// The account is gone, so the graph answers with an error and the session is closed.
		Session.signIn(null, null);
		CLfacebookManager.facebookStartGetUserDetails();
		// Idling runs the error response, which closes the session.
		Game.idle();
		assertEquals(Arrays.asList("nativeFacebookSessionWasClosed"), Engine.callNames());
		// Asking for friends afterwards is expected to close again, for two closed calls in all.
		CLfacebookManager.facebookStartGetFriendDetails();
		assertEquals(2, Game.calls("nativeFacebookSessionWasClosed").size());
	}

	@Test
	public void friendsArriveInBatchesOfTwenty() throws JSONException
	{
		List<GraphUser> friends = new ArrayList<GraphUser>();
		// 45 friends split into batches of at most 20, giving offsets 0, 20 and 40 with sizes 20,
		// 20 and 5. Each batch carries the total 45 and its offset, then the ids and names as
		// string arrays.
		for (int i = 0; i < 45; i++)
		{
			friends.add(user("{\"id\":\"" + (2000 + i) + "\",\"name\":\"Friend " + i + "\"}"));
		}
		logIn(user("{\"id\":\"1001\",\"name\":\"Ann\"}"), friends);
		CLfacebookManager.facebookStartGetFriendDetails();
		List<Engine.Call> batches = Game.calls("nativeFacebookDidGetFriendDetails");
		assertEquals(3, batches.size());
		int[][] expected = { { 0, 20 }, { 20, 20 }, { 40, 5 } };
		for (int b = 0; b < 3; b++)
		{
			Object[] args = batches.get(b).args;
			assertEquals(Arrays.asList(45, expected[b][0]), Arrays.asList(args).subList(0, 2));
			assertEquals(expected[b][1], ((String[]) args[2]).length);
			assertEquals(String.valueOf(2000 + expected[b][0]), ((String[]) args[2])[0]);
			assertEquals("Friend " + expected[b][0], ((String[]) args[3])[0]);
		}

		Engine.reset();
		// An empty friend list still gives one call, with total and offset 0 and null arrays.
		logIn(user("{\"id\":\"1001\",\"name\":\"Ann\"}"), Collections.<GraphUser>emptyList());
		CLfacebookManager.facebookStartGetFriendDetails();
		assertEquals("[nativeFacebookDidGetFriendDetails(0, 0, null, null)]", Game.calls("nativeFacebookDidGetFriendDetails").toString());
	}

	@Test
	public void requestDialogSucceedsIsCancelledOrFails() throws JSONException
	{
		// Without a login the request fails with code 0. With no active network it fails with code
		// 2.
		CLfacebookManager.facebookSendNotificationRequest(1, "life", 0, 0, "Have a life", null, null);
		Game.idle();
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		CLfacebookManager.facebookSendNotificationRequest(2, "life", 0, 0, "Have a life", null, null);
		assertEquals("[nativeSendNotificationRequestDidFail(1, 0), nativeSendNotificationRequestDidFail(2, 2)]", Game.calls("nativeSendNotificationRequestDidFail").toString());

		logIn(user("{\"id\":\"1001\",\"name\":\"Ann\"}"), null);
		// Choosing no recipients counts as a cancelled dialog, reported as code 1.
		WebDialog.chooseRecipients();
		CLfacebookManager.facebookSendNotificationRequest(3, "life", 0, 0, "Have a life", null, null);
		assertEquals("nativeSendNotificationRequestDidFail(3, 1)", Game.calls("nativeSendNotificationRequestDidFail").get(2).toString());

		// With two recipients chosen the dialog succeeds. The data string is built from the type
		// and the third argument, and the fourth argument 201 becomes the to field.
		WebDialog.chooseRecipients("201", "202");
		CLfacebookManager.facebookSendNotificationRequest(4, "gift", 3, 201, "A gift", "send", "obj-9");
		Bundle shown = WebDialog.getShownParameters();
		assertEquals("A gift", shown.getString("message"));
		assertEquals("{\"t\":\"gift\", \"p\":\"3\"}", shown.getString("data"));
		assertEquals(Arrays.asList("201", "send", "obj-9", "1"),
				Arrays.asList(shown.getString("to"), shown.getString("action_type"), shown.getString("object_id"), shown.getString("frictionless")));
		Object[] args = Game.calls("nativeSendNotificationRequestDidSucceed").get(0).args;
		// Success reports the request id at index 0, the recipient count 2 at index 2 and the
		// chosen ids as longs at index 3.
		assertEquals(Arrays.asList(4, 2), Arrays.asList(args[0], args[2]));
		assertEquals("[201, 202]", Arrays.toString((long[]) args[3]));
		// Clearing the choice keeps it from leaking into later tests.
		WebDialog.chooseRecipients();
	}

	@Test
	public void notificationsAreProcessedThenDeletedOrFail() throws JSONException
	{
		logIn(user("{\"id\":\"1001\",\"name\":\"Ann\"}"), null);
		// Object 555 holds valid JSON data with type life and parameter 3 from sender 77. Object
		// 556 holds data that does not parse, so it must fail.
		Request.putGraphObject("555", user("{\"data\":\"{\\\"t\\\":\\\"life\\\",\\\"p\\\":\\\"3\\\"}\",\"from\":{\"id\":\"77\"}}"));
		Request.putGraphObject("556", user("{\"data\":\"not json\",\"from\":{\"id\":\"77\"}}"));
		CLfacebookManager.facebookProcessNotification(555);
		CLfacebookManager.facebookProcessNotification(556);
		// The completed callback carries the notification id, the type, the sender id and the
		// parameter.
		assertEquals("[nativeSetNotificationDataRequestCompleted(555, \"life\", 77, 3)]", Game.calls("nativeSetNotificationDataRequestCompleted").toString());
		assertEquals("[nativeSetNotificationDataRequestFailed(556)]", Game.calls("nativeSetNotificationDataRequestFailed").toString());

		// The processed notification was deleted from the graph, so looking it up again fails.
		CLfacebookManager.facebookProcessNotification(555);
		// The count stays at one.
		assertEquals(1, Game.calls("nativeSetNotificationDataRequestCompleted").size());
		assertEquals("[nativeSetNotificationDataRequestFailed(556), nativeSetNotificationDataRequestFailed(555)]", Game.calls("nativeSetNotificationDataRequestFailed").toString());
	}

	@Test
	public void profilePictureFetchFailsWithoutANetworkPath() throws Exception
	{
		int closedPort;
		try (ServerSocket socket = new ServerSocket(0))
		{
			closedPort = socket.getLocalPort();
		}
		// Routing HTTPS through a proxy on a refused port makes the picture fetch fail without
		// reaching any outside host.
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(closedPort));
		try
		{
			CLfacebookManager.facebookRequestProfilePic(42, 50, 50);
			// The failure carries the profile id as a long.
			assertEquals(Arrays.asList(42L), Arrays.asList(Game.awaitCall("nativeFacebookFailedToFetchProfilePic")));
		}
		finally
		{
			// Clearing the proxy in finally keeps later tests' HTTPS traffic from going to the
			// dead port.
			System.clearProperty("https.proxyHost");
			System.clearProperty("https.proxyPort");
		}
	}
}
