/*
 * Holds player-state values as public statics, meant to be captured with every analytics event,
 * and declares one tracking method per game event with that event's details as parameters. The
 * constructor stores the analytics manager in a static field, so every instance shares it.
 * onMainActivityStart queries the four native configuration getters and then clears
 * standardParamsHaveBeenSet, so each activity start begins with the standard parameters marked as
 * not yet set.
 */
package uk.co.rentanix.util;

import android.content.Context;

public class CLdeltaDNAAnalyticsInterface 
{
	private static final String TAG = "rentanix";
	/**
	 * Static, so whichever instance was constructed last decides the manager seen by the whole
	 * class.
	 */
	private static CLanalyticsManager mAnalyticsManager = null;
	private static boolean DEBUG_DDNA = false;
	
	
				
	
	//
	// STANDARD PARAMETERS CAPTURED FOR ALL EVENTS
	//
	public static int totalStars;
	/**
	 * Level counters are plain public statics that any code can write directly, and their values
	 * carry over across instances and activity restarts, since onMainActivityStart resets only
	 * standardParamsHaveBeenSet.
	 */
	public static int totalLevelsCompleted;
	public static int totalLevelsStarted;
	public static int lastStartedLevel;
	public static int lastStartedLevel_numAttempts;
	public static int lastCompletedLevel;
	public static int highestCompletedLevel;
 	
 	/**
 	 * Device id and Facebook id are shared the same way; nothing here fills them in, so callers
 	 * must set them before they are read.
 	 */
 	public static int serverDeviceID;
 	public static String fbUID;
 	
 	public static String versionString;
 	
 	
 	/**
 	 * Balance, lifetime and purchase counters are separate fields; nothing in this class keeps a
 	 * total equal to its free plus purchased parts, so callers must update all three together.
 	 */
 	public static int coinsBalance_total;
 	public static int coinsBalance_free;
 	public static int coinsBalance_purchased;
 	public static int coinsLifetime_total;
 	public static int coinsLifetime_free;
 	public static int coinsLifetime_purchased;
 	
 	public static int coinPurchases;
 	
 	public static int livesRemaining;
 	
 	 	
 	/**
 	 * Writes the static field, so constructing a second instance replaces the manager for all
 	 * existing instances as well.
 	 */
 	public CLdeltaDNAAnalyticsInterface(CLanalyticsManager analyticsManager) 
	{
		mAnalyticsManager = analyticsManager;
	}
 
 	public static void onMainActivityStart(Context baseContext) 
 	{
		CLlog.d(TAG,"deltaDNAAnalytics onMainActivityStart");

 		nativeGetDeltaDNAEnvironmentKey();
 		nativeGetDeltaDNASecretKey();
 		nativeGetDeltaDNACollectURL();
 		nativeGetDeltaDNAEngageURL();
 		
 		// Resetting here means a restart of the activity discards any earlier setting of the
 		// standard parameters, whatever an earlier run left in the flag.
 		standardParamsHaveBeenSet = false;
	}
 	
 	public static void onMainActivityStop() 
 	{

 	}
 	
	public void trackFirstRun()
	{
	}
 	
	public void trackFacebookConnect()
	{
	}
	 
	public void trackFacebookDisconnect()
	{
	}

	public void trackUIEvent(String pageName, String eventName)
	{
	}
	
	public void trackOptionChange(String optionName, String optionValue)
	{
	}

		
	
	public void trackLevelStarted(int levelNumForDisplay, String levelName, int levelVersion, int attempts, int iaps, int totalLevelAttempts, int totalLevelCompletions)
	{
	}

	public void trackLevelComplete(int levelNumForDisplay, String levelName, int levelVersion, int roundedScore, int score, int stars, int attempts, int iaps, int roundedCrackAttackStartScore, int crackAttackStartScore, int crackAttackStartMoves, float crackAttackStartTime, int totalLevelAttempts, int totalLevelCompletions) 
	{
	}
	
	
 	public void trackLevelFail(int levelNumForDisplay, String levelName, int levelVersion, int roundedScore, int score, int scoreTarget, int objectiveRemaining, int objectiveTarget, int attempts, String failReason, int totalLevelAttempts, int totalLevelCompletions)
	{
	}

	public void trackLevelQuit(int levelNumForDisplay, String levelName, int levelVersion, int attempts, String quitReason, int totalLevelAttempts, int totalLevelCompletions)
	{
	}

	
	public void trackChapterComplete(int chapterNumForDisplay, int totalStars)
	{
	}
	
	public void trackCollectionItemFound(int chapterNumForDisplay, int itemNumForDisplay, int totalItemsFoundInCollection)
	{
	}
	
	public void trackCollectionComplete(int chapterNumForDisplay)
	{
	}

	
	public void trackBuyCoins(int coins, int localCostPence, String localCurrency)
	{
	}
	
	public void trackSpendCoins(int levelNumForDisplay, String levelName, String iapType, int coins, String iap)
	{
	}
	
	public void trackUseBoost(int levelNumForDisplay, String levelName, String boostName, int movesRemaining, int timeRemaining, int score)
	{
	}
 
	public void trackSocialRequest(String senderFBuid, String recipientFBuid, String requestType, String requestSource)
	{
	}
	
	public void trackFacebookNotificationEvent(String eventName)
	{
	}
	
	public void trackLocalNotificationEvent(String eventName, String notificationName)
	{
	}
	
	public void trackPageEvent(String eventName)
	{
	}

	//
	// STANDARD EVENT PARAMETERS
	//
	public static boolean standardParamsHaveBeenSet = false;
	
	
	//
	// NATIVE FUNCTIONS TO GRAB DEVELOPMENT/DISTRIBUTION KEYS FROM CONFIG
	//
	private static native String nativeGetDeltaDNAEnvironmentKey();
	/**
	 * Declared native, so each getter is bound through JNI to code in the native library rather
	 * than implemented in Java.
	 */
	private static native String nativeGetDeltaDNASecretKey();
	private static native String nativeGetDeltaDNACollectURL();
	private static native String nativeGetDeltaDNAEngageURL();
	
}
