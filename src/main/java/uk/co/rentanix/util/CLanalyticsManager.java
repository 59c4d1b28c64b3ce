/*
 * Routes game analytics calls to up to two backends, Flurry and deltaDNA, through static methods
 * that the rest of the game can call without holding a reference. The constructor stores itself in
 * a static field and sets the two static enable flags, and onMainActivityStart then creates one
 * interface object per enabled backend. Each static tracking method checks the flags and forwards
 * to the interface objects of that stored instance. The interface fields stay null until
 * onMainActivityStart runs, so construction and then onMainActivityStart must come before any
 * tracking or stop call while a flag is true.
 */
package uk.co.rentanix.util;

import android.content.Context;
import android.os.Build;

import uk.co.rentanix.crackAttack.library.libActivity;

public class CLanalyticsManager
{
	private static final String TAG = "rentanix";
	
	// Static reference to this object.
	private static CLanalyticsManager mAnalyticsManager = null;

	
	// Reference to main activity to access other subsystems.
	private libActivity mMainActivity = null;
	
	// Flags indicating if analytics modules are enabled.
	private static boolean mFlurryEnabled;
	/**
	 * Both flags are static, so every construction overwrites them for all callers; before any
	 * construction they default to false, which makes every static method below do nothing.
	 */
	private static boolean mDeltaDNAEnabled;

	
	// References to analytics services to track via their unique API.
	private CLflurryAnalyticsInterface mFlurryAnalyticsInterface = null;
	/**
	 * Both stay null until onMainActivityStart creates them, and only for a backend whose flag is
	 * true; each is constructed with this manager as its argument.
	 */
	private CLdeltaDNAAnalyticsInterface mDeltaDNAAnalyticsInterface = null;
	
	
	/**
	 * Constructor.
	 *
	 */
	public CLanalyticsManager(libActivity mainActivity, boolean flurryEnabled, boolean deltaDNAEnabled)
	{
		// Record a static reference to this object so we can access it through the static API.
		mAnalyticsManager = this;
		
		// Store a reference to the game's main activity.
		mMainActivity = mainActivity;
		
		// Flurry enabled?
		mFlurryEnabled = flurryEnabled;
		
		// deltaDNA enabled?
		mDeltaDNAEnabled = deltaDNAEnabled;
		
		// deltaDNA can't be used on pre HC eg Gingerbread.
		if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1 )
		{
			// HONEYCOMB_MR1 is API level 12, so on a device at API 10 deltaDNA is forced off even
			// when the caller passed true, and every deltaDNA branch below is then skipped for the
			// life of the app.
			mDeltaDNAEnabled = false;
		}
	}
	
	/**
	 * Called when app life cycle onStart occurs.
	 *
	 */
	public void onMainActivityStart( Context context )
	{
		// Each call builds a new interface object and replaces the previous one, so repeated
		// starts discard any earlier Flurry or deltaDNA interface rather than reusing it.
		if ( mFlurryEnabled )
		{
			// Create an interface object for Flurry analytics.
			mFlurryAnalyticsInterface = new CLflurryAnalyticsInterface(this);
			mFlurryAnalyticsInterface.onMainActivityStart();
		}
		
		if ( mDeltaDNAEnabled )
		{
			// Create an interface object for deltaDNA analytics.
			mDeltaDNAAnalyticsInterface = new CLdeltaDNAAnalyticsInterface(this);
			// Only the deltaDNA interface is given the Context on start; the Flurry interface is
			// started without one.
			mDeltaDNAAnalyticsInterface.onMainActivityStart( context );
		}
	}
	
	/**
	 * Called when app life cycle onStop occurs.
	 *
	 */
	public void onMainActivityStop()
	{
		// A true flag here assumes onMainActivityStart has already run, since otherwise the
		// interface field is still null and the call throws a NullPointerException.
		if ( mFlurryEnabled )
		{
			mFlurryAnalyticsInterface.onMainActivityStop();
		}
		
		if ( mDeltaDNAEnabled )
		{
			mDeltaDNAAnalyticsInterface.onMainActivityStop();
		}
	}
	
	/**
	 * Gets the main activity object for the game.
	 *
	 */
	public libActivity getMainActivity()
	{
		// Returns the activity passed to the constructor; it is never changed afterwards.
		return mMainActivity;
	}
	
	/**
	 * Sets the standard parameters sent along with deltaDNA events.
	 *
	 */
	public static void analyticsSetStandardParams(	int _livesRemaining, int _coinsBalance_free, int _coinsBalance_purchased, int _coinsBalance_total,
													int _coinsLifetime_free, int _coinsLifetime_purchased, int _coinsLifetime_total, int _coinPurchases,
													int _highestCompletedLevel, int _lastCompletedLevel, int _totalStars,
													int _serverDeviceID, int _lastStartedLevel, int _lastStartedLevel_numAttempts,
													int _totalLevelsStarted, int _totalLevelsCompleted,
													long _fbUID, String _versionString )
	{
		// Only deltaDNA receives these values; Flurry has no equivalent. When deltaDNA is disabled
		// the values are dropped, not kept for later, and mAnalyticsManager must already hold an
		// instance whose deltaDNA interface has been created by onMainActivityStart.
		if ( mDeltaDNAEnabled )
		{
			mAnalyticsManager.mDeltaDNAAnalyticsInterface.livesRemaining = _livesRemaining;
			mAnalyticsManager.mDeltaDNAAnalyticsInterface.coinsBalance_free = _coinsBalance_free;
			mAnalyticsManager.mDeltaDNAAnalyticsInterface.coinsBalance_purchased = _coinsBalance_purchased;
			mAnalyticsManager.mDeltaDNAAnalyticsInterface.coinsBalance_total = _coinsBalance_total;
			mAnalyticsManager.mDeltaDNAAnalyticsInterface.coinsLifetime_free = _coinsLifetime_free;
			mAnalyticsManager.mDeltaDNAAnalyticsInterface.coinsLifetime_purchased = _coinsLifetime_purchased;
			mAnalyticsManager.mDeltaDNAAnalyticsInterface.coinsLifetime_total = _coinsLifetime_total;
			mAnalyticsManager.mDeltaDNAAnalyticsInterface.coinPurchases = _coinPurchases;
			mAnalyticsManager.mDeltaDNAAnalyticsInterface.highestCompletedLevel = _highestCompletedLevel;
			mAnalyticsManager.mDeltaDNAAnalyticsInterface.lastCompletedLevel = _lastCompletedLevel;
			mAnalyticsManager.mDeltaDNAAnalyticsInterface.totalStars = _totalStars;
			mAnalyticsManager.mDeltaDNAAnalyticsInterface.serverDeviceID = _serverDeviceID;
			// Marks on the deltaDNA interface that the standard parameters have been supplied at
			// least once; it is set whenever this method runs with deltaDNA enabled.
			mAnalyticsManager.mDeltaDNAAnalyticsInterface.standardParamsHaveBeenSet = true;
			mAnalyticsManager.mDeltaDNAAnalyticsInterface.lastStartedLevel = _lastStartedLevel;
			mAnalyticsManager.mDeltaDNAAnalyticsInterface.lastStartedLevel_numAttempts = _lastStartedLevel_numAttempts;
			mAnalyticsManager.mDeltaDNAAnalyticsInterface.totalLevelsStarted = _totalLevelsStarted;
			mAnalyticsManager.mDeltaDNAAnalyticsInterface.totalLevelsCompleted = _totalLevelsCompleted;
			// The numeric user id is turned into its decimal text, so 1234567890123 is stored as
			// "1234567890123"; a zero id becomes "0" rather than an empty value.
			mAnalyticsManager.mDeltaDNAAnalyticsInterface.fbUID = String.valueOf(_fbUID);
			mAnalyticsManager.mDeltaDNAAnalyticsInterface.versionString = _versionString;
		}
	}
	
	/**
	 * Records an android Flurry Analytics event.
	 *			
	 */
	public static void flurryAnalyticsLogEvent(String eventName)
	{
		// The no-parameter form passes null for both the key and the value, leaving it to logEvent
		// to treat the event as having no parameter.
		flurryAnalyticsLogEvent(eventName, null, null);
	}
	
	/**
	 * Records an android Flurry Analytics event.
	 *			
	 */
	public static void flurryAnalyticsLogEvent(String eventName, String parameterKey, String parameterValue)
	{
		// The key and value are forwarded unchanged as a single pair; there is no deltaDNA branch,
		// so this generic event reaches Flurry only.
		if ( mFlurryEnabled )
		{
			// Log the event request into the Flurry plugin.
			mAnalyticsManager.mFlurryAnalyticsInterface.logEvent(eventName, parameterKey, parameterValue);
		}
	}
	
	/**
	 * Track level started.
	 *
	 */
	public static void analyticsTrackLevelStarted( int levelNumForDisplay, String levelName, int levelVersion, int attempts, 	
												   int iaps, int totalLevelAttempts, int totalLevelCompletions )
	{
		if ( mFlurryEnabled )
		{
			// Flurry receives a subset of the arguments: levelVersion, totalLevelAttempts and
			// totalLevelCompletions are passed only to deltaDNA.
			mAnalyticsManager.mFlurryAnalyticsInterface.trackLevelStarted( levelNumForDisplay, levelName, attempts, iaps );
		}
		
		if ( mDeltaDNAEnabled )
		{
			// The two backends are called one after the other, Flurry first, so an exception
			// thrown by the Flurry interface stops the deltaDNA call for the same event.
			mAnalyticsManager.mDeltaDNAAnalyticsInterface.trackLevelStarted( levelNumForDisplay, levelName, levelVersion, attempts,  
																			 iaps, totalLevelAttempts, totalLevelCompletions );
		}
	}
	
	/**
	 * Track level completion.
	 *
	 */
	public static void analyticsTrackLevelComplete( int levelNumForDisplay, String levelName, int levelVersion,
													int roundedScore, int score, int stars, int attempts, int iaps, 
													int roundedCrackAttackStartScore, int crackAttackStartScore, int crackAttackStartMoves, float crackAttackStartTime,
													int totalLevelAttempts, int totalLevelCompletions)
	{
		if ( mFlurryEnabled )
		{
			// Flurry receives the score, star and crack attack values but not levelVersion or the
			// two lifetime level totals, which only deltaDNA gets.
			mAnalyticsManager.mFlurryAnalyticsInterface.trackLevelComplete( levelNumForDisplay, levelName, roundedScore, score, stars, attempts, iaps,
																			roundedCrackAttackStartScore, crackAttackStartScore, crackAttackStartMoves, crackAttackStartTime );
		}
		
		if( mDeltaDNAEnabled )
		{
			mAnalyticsManager.mDeltaDNAAnalyticsInterface.trackLevelComplete( levelNumForDisplay, levelName, levelVersion,  
																			  roundedScore, score, stars, attempts, iaps, 
																			  roundedCrackAttackStartScore, crackAttackStartScore, crackAttackStartMoves, crackAttackStartTime,
																			  totalLevelAttempts, totalLevelCompletions );
		}
	}
	
	/**
	 * Track level failed.
	 *
	 */
	public static void analyticsTrackLevelFail(int levelNumForDisplay, String levelName, int levelVersion, int roundedScore, 
											   int score, int scoreTarget, int objectiveRemaining, int objectiveTarget, int attempts, 
											   String failReason, int totalLevelAttempts, int totalLevelCompletions)
	{
		if ( mFlurryEnabled )
		{
			// Flurry gets only the level identity, scores, attempts and reason; scoreTarget,
			// objectiveRemaining, objectiveTarget, levelVersion and the totals go to deltaDNA
			// alone.
			mAnalyticsManager.mFlurryAnalyticsInterface.trackLevelFail( levelNumForDisplay, levelName, roundedScore, score, attempts,
																		failReason );
		}
		
		if ( mDeltaDNAEnabled )
		{
			mAnalyticsManager.mDeltaDNAAnalyticsInterface.trackLevelFail( levelNumForDisplay, levelName, levelVersion, roundedScore, 
																		  score, scoreTarget, objectiveRemaining, objectiveTarget,
																		  attempts, failReason, totalLevelAttempts, totalLevelCompletions );
		}
	}
	
	/**
	 * Track level quit.
	 *
	 */
	public static void analyticsTrackLevelQuit(int levelNumForDisplay, String levelName, int levelVersion,
											   int attempts, String quitReason, int totalLevelAttempts, int totalLevelCompletions)
	{
		if ( mFlurryEnabled )
		{
			// Flurry gets the level number, name, attempts and quit reason; the version and
			// lifetime totals are sent only to deltaDNA.
			mAnalyticsManager.mFlurryAnalyticsInterface.trackLevelQuit( levelNumForDisplay, levelName, attempts, quitReason );
		}
		
		if ( mDeltaDNAEnabled )
		{
			mAnalyticsManager.mDeltaDNAAnalyticsInterface.trackLevelQuit( levelNumForDisplay, levelName, levelVersion, attempts, 
																		  quitReason, totalLevelAttempts, totalLevelCompletions );
		}
	}
	
	/**
	 * Track chapter completion.
	 *
	 */
	public static void analyticsTrackChapterComplete(int chapterNumForDisplay, int totalStars)
	{
		// Both backends receive the same two arguments for chapter completion, unlike the level
		// events, where Flurry gets fewer.
		if ( mFlurryEnabled )
		{
			mAnalyticsManager.mFlurryAnalyticsInterface.trackChapterComplete( chapterNumForDisplay, totalStars );
		}
		
		if ( mDeltaDNAEnabled )
		{
			mAnalyticsManager.mDeltaDNAAnalyticsInterface.trackChapterComplete( chapterNumForDisplay, totalStars );
		}
	}
	
	/**
	 * Track item found.
	 *
	 */
	public static void analyticsTrackCollectionItemFound(int chapterNumForDisplay, int itemNumForDisplay, int totalItemsFoundInCollection)
	{
		if ( mFlurryEnabled )
		{
			// Both backends receive the same chapter, item and running count, so an item count of
			// 3 is reported as 3 to each.
			mAnalyticsManager.mFlurryAnalyticsInterface.trackCollectionItemFound( chapterNumForDisplay, itemNumForDisplay, totalItemsFoundInCollection );
		}
		
		if ( mDeltaDNAEnabled )
		{
			mAnalyticsManager.mDeltaDNAAnalyticsInterface.trackCollectionItemFound( chapterNumForDisplay, itemNumForDisplay, totalItemsFoundInCollection );
		}
	}
	
	/**
	 * Track collection completion.
	 *
	 */
	public static void analyticsTrackCollectionComplete(int chapterNumForDisplay)
	{
		if ( mFlurryEnabled )
		{
			// Collection completion carries only the display chapter number to both backends.
			mAnalyticsManager.mFlurryAnalyticsInterface.trackCollectionComplete( chapterNumForDisplay );
		}
		
		if ( mDeltaDNAEnabled )
		{
			mAnalyticsManager.mDeltaDNAAnalyticsInterface.trackCollectionComplete( chapterNumForDisplay );
		}
	}
	
	/**
	 * Track IAP coins purchase.
	 *
	 */
	public static void analyticsTrackBuyCoins(int coins, int localCostPence, String localCurrency)
	{
		if ( mFlurryEnabled )
		{
			// The cost is passed as a whole number of minor currency units together with the
			// currency text, for example 79 with the local currency code, to both backends
			// unchanged.
			mAnalyticsManager.mFlurryAnalyticsInterface.trackBuyCoins( coins, localCostPence, localCurrency );
		}
		
		if ( mDeltaDNAEnabled )
		{
			mAnalyticsManager.mDeltaDNAAnalyticsInterface.trackBuyCoins( coins, localCostPence, localCurrency );
		}
	}
	
	/**
	 * Track spend on IAP.
	 *
	 */
	public static void analyticsTrackSpendCoins(int levelNumForDisplay, String levelName, String iapType, int coins, String iap)
	{
		if ( mFlurryEnabled )
		{
			// Both backends receive the same five arguments, including the level at which the
			// coins were spent.
			mAnalyticsManager.mFlurryAnalyticsInterface.trackSpendCoins( levelNumForDisplay, levelName, iapType, coins, iap );
		}
		
		if ( mDeltaDNAEnabled )
		{
			mAnalyticsManager.mDeltaDNAAnalyticsInterface.trackSpendCoins( levelNumForDisplay, levelName, iapType, coins, iap );
		}
	}

	/**
	 * Track boost use.
	 *
	 */
	public static void analyticsTrackUseBoost(int levelNumForDisplay, String levelName, String boostName, 
											  int movesRemaining, int timeRemaining, int score)
	{
		if ( mFlurryEnabled )
		{
			// Flurry records only which boost was used on which level; movesRemaining,
			// timeRemaining and score are sent only to deltaDNA.
			mAnalyticsManager.mFlurryAnalyticsInterface.trackUseBoost( levelNumForDisplay, levelName, boostName );
		}
		
		if ( mDeltaDNAEnabled )
		{
			mAnalyticsManager.mDeltaDNAAnalyticsInterface.trackUseBoost( levelNumForDisplay, levelName, boostName, movesRemaining,
																		 timeRemaining, score );
		}
	}
	
	/**
	 * Track social request.
	 *
	 */
	public static void analyticsTrackSocialRequest(String senderFBuid, String recipientFBuid, String requestType, String requestSource)
	{
		if ( mFlurryEnabled )
		{
			// The sender and recipient ids are passed as strings exactly as given, here unlike
			// analyticsSetStandardParams, which converts a numeric id.
			mAnalyticsManager.mFlurryAnalyticsInterface.trackSocialRequest( senderFBuid, recipientFBuid, requestType, requestSource );
		}
		
		if ( mDeltaDNAEnabled )
		{
			mAnalyticsManager.mDeltaDNAAnalyticsInterface.trackSocialRequest( senderFBuid, recipientFBuid, requestType, requestSource );
		}
	}

	/**
	 * Track Facebook notification event.
	 *
	 */
	public static void analyticsTrackFacebookNotificationEvent(String eventName)
	{
		if ( mFlurryEnabled )
		{
			// The same event name is sent to both backends without any change.
			mAnalyticsManager.mFlurryAnalyticsInterface.trackFacebookNotificationEvent(eventName);
		}
		
		if ( mDeltaDNAEnabled )
		{
			mAnalyticsManager.mDeltaDNAAnalyticsInterface.trackFacebookNotificationEvent(eventName);
		}
	}
	
	/**
	 * Track local notification event.
	 *
	 */
	public static void analyticsTrackLocalNotificationEvent(String eventName, String notificationName)
	{
		if ( mFlurryEnabled )
		{
			// Both backends receive the event name and the notification name as a pair.
			mAnalyticsManager.mFlurryAnalyticsInterface.trackLocalNotificationEvent(eventName, notificationName);
		}
		
		if ( mDeltaDNAEnabled )
		{
			mAnalyticsManager.mDeltaDNAAnalyticsInterface.trackLocalNotificationEvent(eventName, notificationName);
		}
	}
	
	/**
	 * Track page view.
	 *
	 */
	public static void analyticsTrackPageEvent(String eventName)
	{
		if ( mFlurryEnabled )
		{
			// Page views are forwarded to both backends with the event name alone.
			mAnalyticsManager.mFlurryAnalyticsInterface.trackPageEvent( eventName );
		}
		
		if ( mDeltaDNAEnabled )
		{
			mAnalyticsManager.mDeltaDNAAnalyticsInterface.trackPageEvent( eventName );
		}
	}
	
	/**
	 * Track option change.
	 *
	 */
	public static void analyticsTrackOptionChange(String optionName, String optionValue)
	{
		if ( mFlurryEnabled )
		{
			// Option name and value are passed as strings, so callers must convert numeric or
			// boolean settings before calling.
			mAnalyticsManager.mFlurryAnalyticsInterface.trackOptionChange( optionName, optionValue );
		}
		
		if ( mDeltaDNAEnabled )
		{
			mAnalyticsManager.mDeltaDNAAnalyticsInterface.trackOptionChange( optionName, optionValue );
		}
	}

	/**
	 * Log user interface event.
	 *
	 */
	public static void analyticsTrackUIEvent(String pageName, String eventName)
	{
		if ( mFlurryEnabled )
		{
			// Both backends receive the page name and the event name in the same order.
			mAnalyticsManager.mFlurryAnalyticsInterface.trackUIEvent( pageName, eventName );
		}
		
		if ( mDeltaDNAEnabled )
		{
			mAnalyticsManager.mDeltaDNAAnalyticsInterface.trackUIEvent( pageName, eventName );
		}
	}
	
	/**
	 * Track social Facebook connect.
	 *
	 */
	public static void analyticsTrackFacebookConnect()
	{
		// Facebook connect has no Flurry counterpart; with deltaDNA disabled this method does
		// nothing.
		if ( mDeltaDNAEnabled )
		{
			mAnalyticsManager.mDeltaDNAAnalyticsInterface.trackFacebookConnect();
		}
	}
	
	/**
	 * Track social Facebook disconnect.
	 *
	 */
	public static void analyticsTrackFacebookDisconnect()
	{
		// Like connect, disconnect is reported only to deltaDNA.
		if ( mDeltaDNAEnabled )
		{
			mAnalyticsManager.mDeltaDNAAnalyticsInterface.trackFacebookDisconnect();
		}
	}
	
	/**
	 * Track new user first run.
	 *
	 */
	public static void analyticsTrackFirstRun()
	{
		// First run is reported only to deltaDNA, so a build with only Flurry enabled records no
		// first-run event here.
		if ( mDeltaDNAEnabled )
		{
			mAnalyticsManager.mDeltaDNAAnalyticsInterface.trackFirstRun();
		}
	}
}
