/*
 * Drives the MediaBrix SDK for two ad targets, one non-rewarded and one rewarded. It keeps a
 * started flag and per-target availability flags, which the SDK listener callbacks set and the
 * cache, show and has methods read. Nothing loads or shows until onStarted has fired after the
 * constructor's initialize. A caller loads a target with a cache method and waits for onAdReady to
 * mark it available. Showing it clears that flag, so another cache call is needed. When an ad
 * closes, the outcome is reported to native code; the rewarded target counts as complete only if a
 * reward confirmation arrived first.
 */
package uk.co.rentanix.ad;

import com.mediabrix.android.api.IAdEventsListener;
import com.mediabrix.android.api.MediabrixAPI;

import java.util.HashMap;

import uk.co.rentanix.util.CLlog;

/**
 * This class provides interactions with the MediaBrix ad service.
 */
public class CLmediabrixAdInterface implements IAdEventsListener {

    private static final String TAG = "rentanix";

    // give this to MediaBrix so it can tell which app this is
    private static final String APP_ID = "YOUR_MEDIABRIX_APP_ID";

    // MediaBrix manifest endpoint
    private static final String BASE_URL = "https://mobile.mediabrix.com/v2/manifest";

    /**
     * These target names are sent to load and show and matched against callback arguments.
     * Callbacks for any other target change no flag.
     */
    private static final String AD_TARGET_RALLY = "Android_Rally";
    private static final String AD_TARGET_RESCUE = "Android_Rescue";

    // pointer used to get to main activity/view
    private CLadManager mAdManager = null;

    /**
     * Set true only by onStarted. Until then every cache and show method does nothing and every
     * has method returns false.
     */
    boolean isStarted = false;
    boolean rallyAdAvailable = false;
    boolean rescueAdAvailable = false;
    /**
     * Set by a reward confirmation. Cleared when a rewarded show starts and after a completed
     * rewarded close is reported.
     */
    boolean earnedReward = false;

    public CLmediabrixAdInterface(CLadManager adManager) {
        mAdManager = adManager;
        CLlog.d(TAG, "MEDIABRIX: About to init with app id " + APP_ID);
        // This object is the listener, so from here on the callbacks below receive the SDK's
        // events.
        MediabrixAPI.getInstance().initialize(mAdManager.getMainActivity(), BASE_URL, APP_ID, this);
    }
    public void onMainActivityStart() {
    }
    public void onMainActivityResume() {
        CLlog.d(TAG, "MEDIABRIX: onResume");
        MediabrixAPI.getInstance().onResume(mAdManager.getMainActivity());
    }
    public void onMainActivityPause() {
        CLlog.d(TAG, "MEDIABRIX: onPause");
        MediabrixAPI.getInstance().onPause(mAdManager.getMainActivity());
    }
    public void onMainActivityStop() {
    }
    public void onMainActivityDestroy() {
        CLlog.d(TAG, "MEDIABRIX: onDestroy");
        MediabrixAPI.getInstance().onDestroy(mAdManager.getMainActivity());
    }
    // IAdEventsListener
    @Override
    public void onStarted(String status) {
        CLlog.d(TAG, "MEDIABRIX - onServiceStarted()");
        isStarted = true;
    }
    @Override
    public void onAdReady(String target) {
        CLlog.d(TAG, "MEDIABRIX - onAdReady(" + target + ")");
        if ( AD_TARGET_RALLY.equals(target) ) {
            rallyAdAvailable = true;
        } else if ( AD_TARGET_RESCUE.equals(target) ) {
            rescueAdAvailable = true;
        }
    }
    @Override
    public void onAdRewardConfirmation(String target) {
        CLlog.d(TAG, "MEDIABRIX - onAdRewardConfirmation(" + target + ")");
        // declare we got rewarded
        earnedReward = true;
    }

    @Override
    public void onAdShown(String target) {
        CLlog.d(TAG, "MEDIABRIX - onAdShown(" + target + ")");
    }
    @Override
    public void onAdClicked(String target) {
        CLlog.d(TAG, "MEDIABRIX - onAdClicked(" + target + ")");
    }



    /**
     * Example: showRewardedAd clears earnedReward. If onAdRewardConfirmation fires before
     * onAdClosed("Android_Rescue"), completion is reported and the flag resets. If the close
     * arrives without a confirmation, not-completed is reported. Closing the non-rewarded target
     * always reports completion.
     */
    @Override
    public void onAdClosed(String target) {
        CLlog.d(TAG, "MEDIABRIX - onAdClosed(" + target + ")");
        // this is a non-rewarded ad
        if ( AD_TARGET_RALLY.equals(target) ) {
            nativeMediabrixDidCompleteNonRewardedAd();
        // this is a rewarded ad, report whether the reward was earned
        } else if ( AD_TARGET_RESCUE.equals(target) ) {
            if (earnedReward) {
                nativeMediabrixDidCompleteRewardedAd();
                earnedReward = false;
            } else {
                nativeMediabrixDidNotCompleteRewardedAd();
            }
        }
    }
    @Override
    public void onAdUnavailable(String target) {
        CLlog.d(TAG, "MEDIABRIX - onAdUnavailable(" + target + ")");
        if ( AD_TARGET_RALLY.equals(target) ) {
            rallyAdAvailable = false;
        } else if ( AD_TARGET_RESCUE.equals(target) ) {
            rescueAdAvailable = false;
        }
    }

    /**
     * Skips the load when an ad is already marked available, so repeated cache calls do not
     * request a second ad. The empty map passes no extra variables.
     */
    void cacheNonRewardedAd() {
        if ( isStarted ) {
            if ( rallyAdAvailable == false ) {
                final HashMap<String, String> vars = new HashMap<String, String>();
                MediabrixAPI.getInstance().load(mAdManager.getMainActivity(), AD_TARGET_RALLY, vars);
            }
        }
    }
    /**
     * The flag is cleared before show, so a second show call does nothing until onAdReady marks a
     * fresh ad.
     */
    public void showNonRewardedAd() {
        CLlog.d(TAG, "MEDIABRIX: showNonRewardedAd()");
        if ( isStarted ) {
            if ( rallyAdAvailable ) {
                rallyAdAvailable = false;
                MediabrixAPI.getInstance().show(mAdManager.getMainActivity(), AD_TARGET_RALLY);
            }
        }
    }
    public boolean hasNonRewardedAd() {
        CLlog.d(TAG, "MEDIABRIX: hasNonRewardedAd()");
        if ( !isStarted ) return false;
        return rallyAdAvailable;
    }

    void cacheRewardedAd() {
        if ( isStarted ) {
            if ( rescueAdAvailable == false ) {
                final HashMap<String, String> vars = new HashMap<String, String>();
                MediabrixAPI.getInstance().load(mAdManager.getMainActivity(), AD_TARGET_RESCUE, vars);
            }
        }
    }
    public void showRewardedAd() {
        CLlog.d(TAG, "MEDIABRIX: showRewardedAd()");
        if ( isStarted ) {
            if ( rescueAdAvailable ) {
                rescueAdAvailable = false;
                // Reset here so that a confirmation left over from an earlier ad cannot count
                // toward this one.
                earnedReward = false;
                MediabrixAPI.getInstance().show(mAdManager.getMainActivity(), AD_TARGET_RESCUE);
            }
        }
    }
    public boolean hasRewardedAd() {
        if ( !isStarted ) {
            CLlog.d(TAG, "MEDIABRIX: hasRewardedAd() = NO (not started)");
            return false;
        }
        CLlog.d(TAG, "MEDIABRIX: hasRewardedAd() = " + rescueAdAvailable);
        return rescueAdAvailable;
    }

    /**
     * Native methods.
     */
    private static native void nativeMediabrixDidCompleteNonRewardedAd();
    private static native void nativeMediabrixDidCompleteRewardedAd();
    private static native void nativeMediabrixDidNotCompleteRewardedAd();
} // CLmediabrixAdInterface
