/*
 * Routes the app's ad requests and main activity lifecycle events to up to four provider wrappers
 * (Flurry, Chartboost, Vungle, MediaBrix), and uses each one only when its enabled flag was passed
 * to the constructor. The constructor stores itself in a static field so the static per-provider
 * methods can reach the live instance, so it must run before any of them. The provider wrappers
 * are built in onMainActivityStart. The resume, pause, stop, destroy and back-press forwards, and
 * the static calls, need that start call to have happened for every enabled provider, or they
 * dereference a null wrapper.
 */
package uk.co.rentanix.ad;

import uk.co.rentanix.crackAttack.library.libActivity;

/**
 * Manages the collection of CLxxxAdInterface classes to interact with the various ad providers.
 */
public class CLadManager {

    private static final String TAG = "rentanix";

    /**
     * Holds the most recently constructed manager, which the static provider methods read
     * directly. Calling one of them before any constructor has run throws a NullPointerException.
     */
    private static CLadManager mAdManager = null;

    // ad provider enabled flags
    boolean mFlurryEnabled;
    boolean mChartboostEnabled;
    boolean mVungleEnabled;
    boolean mMediabrixEnabled;
    boolean mUnityAdsEnabled;

    // ad provider interface instances
    private CLflurryAdInterface mFlurryAdInterface = null;
    private CLchartboostAdInterface mChartboostAdInterface = null;
    private CLvungleAdInterface mVungleAdInterface = null;
    private CLmediabrixAdInterface mMediabrixAdInterface = null;

    // save the Activity that was passed in, so can access it from other classes
    public libActivity mMainActivity;

    /**
     * Only records the activity and the flags; no provider is contacted until onMainActivityStart.
     * Constructing a second manager replaces the instance that the static methods use.
     */
    public CLadManager(libActivity activity, boolean flurryEnabled, boolean chartboostEnabled, boolean vungleEnabled, boolean mediabrix_enabled, boolean unityAdsEnabled) {
        mAdManager = this;

        mMainActivity = activity;
        mFlurryEnabled = flurryEnabled;
        mChartboostEnabled = chartboostEnabled;
        mVungleEnabled = vungleEnabled;
        mMediabrixEnabled = mediabrix_enabled;
        mUnityAdsEnabled = unityAdsEnabled;
    }

    // the ad provider interfaces are created once the activity has started
    public void onMainActivityStart() {
        // The Flurry and Chartboost wrappers are rebuilt on every call. Vungle and MediaBrix are
        // built only while their field is still null, so a repeated start leaves those two
        // instances and their SDK setup untouched.
        if (mFlurryEnabled) {
            mFlurryAdInterface = new CLflurryAdInterface(this);
            mFlurryAdInterface.onMainActivityStart();
        }
        if (mChartboostEnabled) {
            mChartboostAdInterface = new CLchartboostAdInterface(this);
            mChartboostAdInterface.onMainActivityStart();
        }
        if (mVungleEnabled && mVungleAdInterface == null) {
            mVungleAdInterface = new CLvungleAdInterface(this);
            mVungleAdInterface.onMainActivityStart();
        }
        if (mMediabrixEnabled && mMediabrixAdInterface == null) {
            mMediabrixAdInterface = new CLmediabrixAdInterface(this);
            mMediabrixAdInterface.onMainActivityStart();
        }
    }
    /**
     * Flurry gets no resume, pause or destroy forward. Each enabled wrapper must already exist
     * from onMainActivityStart.
     */
    public void onMainActivityResume() {
        if (mChartboostEnabled) {
            mChartboostAdInterface.onMainActivityResume();
        }
        if (mVungleEnabled) {
            mVungleAdInterface.onMainActivityResume();
        }
        if (mMediabrixEnabled) {
            mMediabrixAdInterface.onMainActivityResume();
        }
    }
    public void onMainActivityPause() {
        if (mChartboostEnabled) {
            mChartboostAdInterface.onMainActivityPause();
        }
        if (mVungleEnabled) {
            mVungleAdInterface.onMainActivityPause();
        }
        if (mMediabrixEnabled) {
            mMediabrixAdInterface.onMainActivityPause();
        }
    }
    /**
     * Apart from start, stop is the only lifecycle forward that also reaches Flurry.
     */
    public void onMainActivityStop() {
        if (mFlurryEnabled) {
            mFlurryAdInterface.onMainActivityStop();
        }
        if (mChartboostEnabled) {
            mChartboostAdInterface.onMainActivityStop();
        }
        if (mVungleEnabled) {
            mVungleAdInterface.onMainActivityStop();
        }
        if (mMediabrixEnabled) {
            mMediabrixAdInterface.onMainActivityStop();
        }
    }
    public void onMainActivityDestroy() {
        if (mChartboostEnabled) {
            mChartboostAdInterface.onMainActivityDestroy();
        }
        if (mVungleEnabled) {
            mVungleAdInterface.onMainActivityDestroy();
        }
        if (mMediabrixEnabled) {
            mMediabrixAdInterface.onMainActivityDestroy();
        }
    }
    /**
     * The && short-circuits, so with Chartboost disabled the wrapper is never touched and false is
     * returned. Otherwise the result is whatever the Chartboost SDK reports for the back press.
     */
    public boolean handleBackPressed() {
        return mChartboostEnabled && mChartboostAdInterface.handleBackPressed();
    }

    /**
     * Flurry
     */
    public static void flurryFetchAdForSpace(String adSpaceName) {
        // Every static provider call below follows this pattern: with the provider disabled,
        // actions do nothing and availability queries return false.
        if ( mAdManager.mFlurryEnabled ) {
            mAdManager.mFlurryAdInterface.fetchAdForSpace(adSpaceName);
        }
    }
    public static boolean flurryIsAdReadyForSpace(String adSpaceName) {
        if ( mAdManager.mFlurryEnabled ) {
            return mAdManager.mFlurryAdInterface.isAdReadyForSpace(adSpaceName);
        } else {
            return false;
        }
    }
    public static void flurryDisplayAdForSpace(String adSpaceName) {
        if ( mAdManager.mFlurryEnabled ) {
            mAdManager.mFlurryAdInterface.displayAdForSpace(adSpaceName);
        }
    }

    /**
     * Chartboost
     */
    public static void chartboostShowInterstitial() {
        if ( mAdManager.mChartboostEnabled ) {
            mAdManager.mChartboostAdInterface.showInterstitial();
        }
    }
    public static boolean chartboostHasInterstitial() {
        if ( mAdManager.mChartboostEnabled ) {
            return mAdManager.mChartboostAdInterface.hasInterstitial();
        } else {
            return false;
        }
    }
    public static void chartboostShowRewardedVideo() {
        if ( mAdManager.mChartboostEnabled ) {
            mAdManager.mChartboostAdInterface.showRewardedVideo();
        }
    }
    public static boolean chartboostHasRewardedVideo() {
        if ( mAdManager.mChartboostEnabled ) {
            return mAdManager.mChartboostAdInterface.hasRewardedVideo();
        } else {
            return false;
        }
    }

    /**
     * Vungle
     */
    public static void vungleShowInterstitial() {
        if ( mAdManager.mVungleEnabled ) {
            mAdManager.mVungleAdInterface.showInterstitial();
        }
    }
    public static boolean vungleHasInterstitial() {
        if ( mAdManager.mVungleEnabled ) {
            return mAdManager.mVungleAdInterface.hasInterstitial();
        } else {
            return false;
        }
    }

    /**
     * MediaBrix
     */
    public static void mediabrixCacheNonRewardedAd() {
        // MediaBrix has two separate slots: the non-rewarded calls here and the rewarded calls
        // below each cache, show or query only their own target.
        if ( mAdManager.mMediabrixEnabled ) {
            mAdManager.mMediabrixAdInterface.cacheNonRewardedAd();
        }
    }
    public static void mediabrixShowNonRewardedAd() {
        if ( mAdManager.mMediabrixEnabled ) {
            mAdManager.mMediabrixAdInterface.showNonRewardedAd();
        }
    }
    public static boolean mediabrixHasNonRewardedAd() {
        if ( mAdManager.mMediabrixEnabled ) {
            return mAdManager.mMediabrixAdInterface.hasNonRewardedAd();
        } else {
            return false;
        }
    }
    public static void mediabrixCacheRewardedAd() {
        if ( mAdManager.mMediabrixEnabled ) {
            mAdManager.mMediabrixAdInterface.cacheRewardedAd();
        }
    }
    public static void mediabrixShowRewardedAd() {
        if ( mAdManager.mMediabrixEnabled ) {
            mAdManager.mMediabrixAdInterface.showRewardedAd();
        }
    }
    public static boolean mediabrixHasRewardedAd() {
        if ( mAdManager.mMediabrixEnabled ) {
            return mAdManager.mMediabrixAdInterface.hasRewardedAd();
        } else {
            return false;
        }
    }

    public libActivity getMainActivity() {
        return mMainActivity;
    }

} // CLadManager
