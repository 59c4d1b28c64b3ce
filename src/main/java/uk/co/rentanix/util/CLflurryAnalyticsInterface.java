/*
 * Sends game analytics events to Flurry through the static FlurryAgent API, turning each event's
 * details into a map of string parameters. The constructor must run before onMainActivityStart,
 * because start reads the stored manager to get the activity that FlurryAgent.init needs, and it
 * logs a Boot event once init has run. Each tracking method builds a fresh HashMap, converts
 * numbers with String.valueOf, and logs the event under a fixed name. trackLevelComplete and
 * trackChapterComplete also log a second event whose name embeds the level or chapter number.
 */
package uk.co.rentanix.util;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class CLflurryAnalyticsInterface 
{
	private static final String TAG = "rentanix";
	/**
	 * Static and overwritten by each constructor call, so onMainActivityStart uses the manager
	 * from the last instance built.
	 */
	private static CLanalyticsManager mAnalyticsManager = null;

	
	public CLflurryAnalyticsInterface(CLanalyticsManager analyticsManager) 
	{
		mAnalyticsManager = analyticsManager;
	}

 
 	public static void onMainActivityStart() 
 	{
 		String appKey = nativeGetFlurryAppKey();

 		
 		// mAnalyticsManager must already be set by the constructor here, or this call dereferences
 		// null.
 		FlurryAgent.init(mAnalyticsManager.getMainActivity(), appKey); 

 		CLanalyticsManager.flurryAnalyticsLogEvent("Boot");
 	}
 	
 	public static void onMainActivityStop() 
 	{

 	}
 	
	public void logEvent(String name, String parameterKey, String parameterValue)
	{
		// Parameters are attached only when both key and value are non-null; if either is null the
		// event goes out under its name alone, so logEvent("Shop", "Item", null) logs a plain Shop
		// event.
		if (parameterKey != null && parameterValue != null)
		{
			Map<String, String> params = new HashMap<String, String>(); 
			params.put(parameterKey, parameterValue);

			CLlog.d(TAG, "flurryAnalyticsLogEvent name " + name + " parameterKey " + parameterKey + " parameterValue " + parameterValue);

			FlurryAgent.logEvent(name, params);
		}
		else
		{
			CLlog.d(TAG, "flurryAnalyticsLogEvent name " + name);

			FlurryAgent.logEvent(name);
		}
	}

	public void trackLevelStarted(int levelNumForDisplay, String levelName, int attempts, int iaps)
	{
 		Map<String, String> params = new HashMap<String, String>(); 
 		params.put("Level", String.valueOf(levelNumForDisplay)); 
 		params.put("LevelName", levelName);
 		params.put("Attempts", String.valueOf(attempts)); 
 		params.put("IAPs", String.valueOf(iaps)); 
 		
 		FlurryAgent.logEvent("Level Started", params);
	}
	
	public void trackLevelComplete(int levelNumForDisplay, String levelName, int roundedScore, int score, int stars, int attempts, int iaps, int roundedCrackAttackStartScore, int crackAttackStartScore, int crackAttackStartMoves, float crackAttackStartTime) 
	{
 		Map<String, String> params = new HashMap<String, String>(); 
 		params.put("Level", String.valueOf(levelNumForDisplay)); 
 		params.put("LevelName", levelName);
 		params.put("RoundedScore", String.valueOf(roundedScore)); 
 		params.put("Score", String.valueOf(score)); 
 		params.put("Stars", String.valueOf(stars)); 
 		params.put("Attempts", String.valueOf(attempts)); 
 		params.put("IAPs", String.valueOf(iaps)); 	
 		params.put("Rounded Crack Attack Start Score", String.valueOf(roundedCrackAttackStartScore));
 		params.put("Crack Attack Start Moves", String.valueOf(crackAttackStartMoves));
 		// The time is a float, so String.valueOf gives its decimal form, for example 12.5f becomes
 		// "12.5".
 		params.put("Crack Attack Start Time", String.valueOf(crackAttackStartTime));
 		
 		FlurryAgent.logEvent("Level Complete (Test3)", params);

 		
 		//Test 2
 		String eventName = "Level " + levelNumForDisplay + " (" + levelName + ") Complete (Test2)";
 		
 		// A fresh map leaves the first event's parameters as they were; this one drops Level and
 		// LevelName, which are already in the name, and adds Crack Attack Start Score, which the
 		// first event does not carry. For level 5 named Forest, the event name is "Level 5
 		// (Forest) Complete (Test2)".
 		params = new HashMap<String, String>(); 
 		params.put("RoundedScore", String.valueOf(roundedScore)); 
 		params.put("Score", String.valueOf(score)); 
 		params.put("Stars", String.valueOf(stars)); 
 		params.put("Attempts", String.valueOf(attempts)); 
 		params.put("IAPs", String.valueOf(iaps)); 	
 		params.put("Rounded Crack Attack Start Score", String.valueOf(roundedCrackAttackStartScore)); 
 		params.put("Crack Attack Start Score", String.valueOf(crackAttackStartScore)); 
 		params.put("Crack Attack Start Moves", String.valueOf(crackAttackStartMoves)); 
 		params.put("Crack Attack Start Time", String.valueOf(crackAttackStartTime));
 		
 		FlurryAgent.logEvent(eventName, params);
	}
	
	
 	public void trackLevelFail(int levelNumForDisplay, String levelName, int roundedScore, int score, int attempts, String failReason)
	{
 		Map<String, String> params = new HashMap<String, String>(); 
 		params.put("Level", String.valueOf(levelNumForDisplay)); 
 		params.put("LevelName", levelName);
 		params.put("RoundedScore", String.valueOf(roundedScore)); 
 		params.put("Score", String.valueOf(score)); 
 		params.put("Attempts", String.valueOf(attempts)); 
	
 		FlurryAgent.logEvent("Level Fail (Test3)", params);
	}

	public void trackLevelQuit(int levelNumForDisplay, String levelName, int attempts, String quitReason)
	{
 		Map<String, String> params = new HashMap<String, String>(); 
 		params.put("Level", String.valueOf(levelNumForDisplay)); 
 		params.put("LevelName", levelName);
 		params.put("Attempts", String.valueOf(attempts)); 

 		FlurryAgent.logEvent("Level Quit (Test3)", params);
	}

	
	public void trackChapterComplete(int chapterNumForDisplay, int totalStars)
	{
 		Map<String, String> params = new HashMap<String, String>(); 
 		params.put("Chapter", String.valueOf(chapterNumForDisplay)); 
 		params.put("Total Stars", String.valueOf(totalStars)); 

 		FlurryAgent.logEvent("Chapter Complete (Test)", params);
 		
 		String eventName = "Chapter " + chapterNumForDisplay + " Complete (Test)";
 		
 		// For chapter 3 the second event is named "Chapter 3 Complete (Test)" and carries only
 		// Total Stars.
 		Map<String, String> params2 = new HashMap<String, String>(); 
 		params2.put("Total Stars", String.valueOf(totalStars)); 
		
 		FlurryAgent.logEvent(eventName, params2);
	}
	
	public void trackCollectionItemFound(int chapterNumForDisplay, int itemNumForDisplay, int totalItemsFoundInCollection)
	{
 		Map<String, String> params = new HashMap<String, String>(); 
 		// Chapter and item are packed into one value, so chapter 2 item 7 is sent as "C2 I7".
 		params.put("Chapter/Item", "C" + chapterNumForDisplay + " I" + itemNumForDisplay); 

 		FlurryAgent.logEvent("Collection Item Found (Test)", params);
	}
	
	public void trackCollectionComplete(int chapterNumForDisplay)
	{
 		Map<String, String> params = new HashMap<String, String>(); 
 		params.put("Chapter", String.valueOf(chapterNumForDisplay)); 

 		FlurryAgent.logEvent("Collection Complete (Test)", params);
	}

	
	public void trackBuyCoins(int coins, int localCostPence, String localCurrency)
	{
 		Map<String, String> params = new HashMap<String, String>(); 
 		params.put("Coins", String.valueOf(coins)); 
 		
 		FlurryAgent.logEvent("IAP - Buy Coins (Test)", params);
	}
	
	public void trackSpendCoins(int levelNumForDisplay, String levelName, String iapType, int coins, String iap)
	{
 		Map<String, String> params = new HashMap<String, String>(); 
 		params.put("Level", String.valueOf(levelNumForDisplay)); 
 		params.put("LevelName", levelName);
 		params.put("Item", iap); 
 		params.put("Cost", String.valueOf(coins)); 
 		// Item and price are joined into one value, so an item "Hammer" costing 30 coins gives
 		// "Hammer_(30)".
 		params.put("Item_Cost", iap + "_(" + coins + ")"); 

 		FlurryAgent.logEvent("IAP - Spend Coins (Test)", params);
	}
	
	public void trackUseBoost(int levelNumForDisplay, String levelName, String boostName)
	{
 		Map<String, String> params = new HashMap<String, String>(); 
 		params.put("Level", String.valueOf(levelNumForDisplay)); 
 		params.put("LevelName", levelName);
 		params.put("BoostName", boostName); 
 		
 		FlurryAgent.logEvent("Use Boost", params);
	}
	
	public void trackSocialRequest(String senderFBuid, String recipientFBuid, String requestType, String requestSource)
	{
 		Map<String, String> params = new HashMap<String, String>(); 
 		params.put("SenderFBuid", senderFBuid);
 		params.put("RecipientFBuid", recipientFBuid); 
 		params.put("RequestType", requestType); 
 		params.put("RequestSource", requestSource); 
 		
 		FlurryAgent.logEvent("Social Request", params);
	}
	
	public void trackFacebookNotificationEvent(String eventName)
	{
 		Map<String, String> params = new HashMap<String, String>(); 
 		params.put("EventName", eventName);
 		
 		FlurryAgent.logEvent("Facebook Notification Event", params);
	}
	
	public void trackLocalNotificationEvent(String eventName, String notificationName)
	{
 		Map<String, String> params = new HashMap<String, String>(); 
 		params.put("EventName", eventName);
 		params.put("NotificationName", notificationName);
 		
 		FlurryAgent.logEvent("Local Notification Event", params);
	}

	public void trackPageEvent(String eventName)
	{
 		Map<String, String> params = new HashMap<String, String>(); 
 		params.put("EventName", eventName);
 		
 		FlurryAgent.logEvent("Page Event", params);
	}

	public void trackOptionChange(String optionName, String optionValue) 
	{
	}

	public void trackUIEvent(String pageName, String eventName) 
	{
	}
		
	
	//
	// NATIVE FUNCTIONS TO GRAB DEVELOPMENT/DISTRIBUTION KEYS FROM CONFIG
	//
	private static native String nativeGetFlurryAppKey();
	
}
