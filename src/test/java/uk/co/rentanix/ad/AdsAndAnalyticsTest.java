/*
 * Tests the ad and analytics managers from the game's side. Each test first launches the game
 * through launch, which sets every provider flag the engine reports, then calls CLanalyticsManager
 * or CLadManager. It then checks what reached Flurry's event queue or which native callbacks
 * Engine recorded. callsDuring takes only the calls one action adds by slicing the recorded names
 * from the count taken before it. Game.launcherIntent resets Engine, so recorded calls never carry
 * over from one test to the next.
 */
package uk.co.rentanix.ad;


import com.chartboost.sdk.Chartboost;
import com.flurry.android.FlurryAgent;
import com.mediabrix.android.api.MediabrixAPI;
import com.vungle.publisher.VunglePub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import uk.co.rentanix.Game;
import uk.co.rentanix.crackAttack.library.libActivity;
import uk.co.rentanix.standin.Engine;
import uk.co.rentanix.util.CLanalyticsManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdsAndAnalyticsTest
{
	/**
	 * launcherIntent resets Engine, so the flags must be set after it. They must also be set
	 * before Game.start, because the activity reads them while it builds its managers.
	 */
	private static libActivity launch(boolean enabled)
	{
		android.content.Intent intent = Game.launcherIntent();
		// Only providers already in the map are touched; a provider missing from it keeps whatever
		// the activity defaults to.
		for (String provider : Engine.providerEnabled.keySet())
		{
			Engine.providerEnabled.put(provider, enabled);
		}
		// The queue is cleared before start, so the Boot event that start logs is the first entry
		// the tests see.
		FlurryAgent.getQueuedEvents().clear();
		libActivity game = Game.start(intent).get();
		Game.idle();
		return game;
	}

	/** The names of the engine calls made by the action. */
	private static List<String> callsDuring(Runnable action)
	{
		// Example: with 40 calls recorded before and 2 added by the action and the looper, this
		// gives the names at 40 and 41.
		int before = Engine.calls().size();
		action.run();
		// Callbacks that the action posts to the main looper run here, so they are counted.
		Game.idle();
		return Engine.callNames().subList(before, Engine.calls().size());
	}

	@Test
	public void analyticsReachFlurryUnderTheEventsItsInterfaceBuilds()
	{
		launch(true);
		// One level-complete call queues two Flurry events with different parameter sets; the
		// Spend Coins call adds a third.
		CLanalyticsManager.analyticsTrackLevelComplete(3, "Caves", 2, 1000, 987, 2, 4, 1, 500, 480, 12, 30.5F, 9, 8);
		CLanalyticsManager.analyticsTrackSpendCoins(3, "Caves", "boost", 50, "hammer");
		// Parameters print in key order. Test3 carries no Crack Attack Start Score, and Test2 puts
		// the level into the event name instead of the Level and LevelName keys.
		assertEquals(Arrays.asList("Boot",
				"Level Complete (Test3) {Attempts=4, Crack Attack Start Moves=12, Crack Attack Start Time=30.5, IAPs=1, Level=3, LevelName=Caves, "
						+ "Rounded Crack Attack Start Score=500, RoundedScore=1000, Score=987, Stars=2}",
				"Level 3 (Caves) Complete (Test2) {Attempts=4, Crack Attack Start Moves=12, Crack Attack Start Score=480, Crack Attack Start Time=30.5, "
						+ "IAPs=1, Rounded Crack Attack Start Score=500, RoundedScore=1000, Score=987, Stars=2}",
				"IAP - Spend Coins (Test) {Cost=50, Item=hammer, Item_Cost=hammer_(50), Level=3, LevelName=Caves}"), FlurryAgent.getQueuedEvents());
	}

	@Test
	public void disabledProvidersGetNothingAndHaveNoAds()
	{
		// With every provider off, analytics reach nothing, no ad reports ready, and the show and
		// cache calls below add no engine call at all.
		launch(false);
		CLanalyticsManager.analyticsTrackLevelStarted(1, "Meadow", 1, 1, 0, 1, 0);
		CLanalyticsManager.flurryAnalyticsLogEvent("Shop", "Item", "hammer");
		assertTrue(FlurryAgent.getQueuedEvents().isEmpty());
		assertFalse(CLadManager.chartboostHasInterstitial() || CLadManager.chartboostHasRewardedVideo() || CLadManager.vungleHasInterstitial()
				|| CLadManager.mediabrixHasNonRewardedAd() || CLadManager.mediabrixHasRewardedAd() || CLadManager.flurryIsAdReadyForSpace("menu"));
		assertEquals(Arrays.asList(), callsDuring(() -> {
			CLadManager.chartboostShowInterstitial();
			CLadManager.vungleShowInterstitial();
			CLadManager.mediabrixCacheRewardedAd();
			CLadManager.mediabrixShowRewardedAd();
		}));
	}

	@Test
	public void chartboostFailsToLoadWithoutAdsAndReportsDismissThenClose()
	{
		launch(true);
		// At launch nothing is available, so both Chartboost caches fail and report it to the
		// engine.
		assertTrue(Engine.callNames().containsAll(Arrays.asList("nativeChartboostDidFailToLoadInterstitial", "nativeChartboostDidFailToLoadRewardedVideo")));
		assertFalse(CLadManager.chartboostHasRewardedVideo());

		// With true the ad becomes a rewarded video, as the next check shows; false at the later
		// call makes it an interstitial.
		Chartboost.makeAdAvailable("Default", true);
		assertTrue(CLadManager.chartboostHasRewardedVideo());
		// The first recorded call is skipped. Back while the ad shows gives dismiss and then
		// close, in that order.
		assertEquals(Arrays.asList("nativeChartboostDidDismissRewardedVideo", "nativeChartboostDidCloseRewardedVideo"), callsDuring(() -> {
			CLadManager.chartboostShowRewardedVideo();
			libActivity.getActivityInstance().onBackPressed();
		}).subList(1, 3));
		// The ad takes the back press, so the activity does not finish.
		assertFalse(libActivity.getActivityInstance().isFinishing());

		Chartboost.makeAdAvailable("Default", false);
		assertEquals(Arrays.asList("nativeChartboostDidDismissInterstitial", "nativeChartboostDidCloseInterstitial"), callsDuring(() -> {
			CLadManager.chartboostShowInterstitial();
			libActivity.getActivityInstance().onBackPressed();
		}).subList(1, 3));
	}

	@Test
	public void vungleReportsCompletedNotCompletedAndUnavailable()
	{
		launch(true);
		// With nothing playable, showing reports unavailable rather than a completion.
		assertEquals(Arrays.asList("nativeVungleAdUnavailable"), callsDuring(CLadManager::vungleShowInterstitial));
		// With equal values the video reports completed; with 5000 against 30000 it reports not
		// completed.
		VunglePub.getInstance().makeAdPlayable(30000, 30000);
		assertTrue(CLadManager.vungleHasInterstitial());
		assertEquals(Arrays.asList("nativeVungleDidCompleteVideo"), callsDuring(CLadManager::vungleShowInterstitial));
		VunglePub.getInstance().makeAdPlayable(30000, 5000);
		assertEquals(Arrays.asList("nativeVungleDidNotCompleteVideo"), callsDuring(CLadManager::vungleShowInterstitial));
		// A shown video is used up, so none is ready afterwards.
		assertFalse(CLadManager.vungleHasInterstitial());
	}

	@Test
	public void mediabrixCachesShowsAndReportsTheReward()
	{
		launch(true);
		// Caching with nothing available leaves no ad ready; the idle lets the cache result
		// arrive.
		CLadManager.mediabrixCacheNonRewardedAd();
		Game.idle();
		assertFalse(CLadManager.mediabrixHasNonRewardedAd());

		MediabrixAPI.getInstance().makeAdAvailable("Android_Rally", false);
		CLadManager.mediabrixCacheNonRewardedAd();
		Game.idle();
		assertTrue(CLadManager.mediabrixHasNonRewardedAd());
		// Showing uses up the cached non-rewarded ad.
		assertEquals(Arrays.asList("nativeMediabrixDidCompleteNonRewardedAd"), callsDuring(CLadManager::mediabrixShowNonRewardedAd));
		assertFalse(CLadManager.mediabrixHasNonRewardedAd());

		// The flag passed to makeAdAvailable decides whether the rewarded ad reports completed or
		// not completed.
		for (boolean earned : new boolean[] { true, false })
		{
			MediabrixAPI.getInstance().makeAdAvailable("Android_Rescue", earned);
			CLadManager.mediabrixCacheRewardedAd();
			Game.idle();
			assertTrue(CLadManager.mediabrixHasRewardedAd());
			assertEquals(Arrays.asList(earned ? "nativeMediabrixDidCompleteRewardedAd" : "nativeMediabrixDidNotCompleteRewardedAd"),
					callsDuring(CLadManager::mediabrixShowRewardedAd));
		}
	}
}
