/*
 * Wraps the Chartboost SDK for the ad manager. Construction starts the SDK with an app id and
 * signature read from native code and registers a delegate. The lifecycle methods pass the
 * manager's activity to the matching SDK hooks. Interstitials and rewarded videos are shown or
 * checked at the single "Default" location. The delegate turns SDK events (dismiss, close and load
 * failure for each ad kind) into native callbacks, so native code learns the outcome of every ad.
 */
package uk.co.rentanix.ad;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

import uk.co.rentanix.util.CLlog;

/**
 * This class provides interactions with the Chartboost ad service.
 */
public class CLchartboostAdInterface {

    private static final String TAG = "rentanix";

    // pointer used to get to main activity/view
    private CLadManager mAdManager = null;

    /**
     * The delegate field is set by its initializer before this body runs, so setDelegate receives
     * a live object. The manager must already hold the activity, because all three SDK calls use
     * it.
     */
    public CLchartboostAdInterface(CLadManager adManager) {
        mAdManager = adManager;
        Chartboost.startWithAppId( mAdManager.getMainActivity(), nativeChartboostGetAppId(), nativeChartboostGetAppSignature());
        Chartboost.setDelegate(mChartboostDelegate);
        Chartboost.onCreate(mAdManager.getMainActivity());
    }

    /**
     * Each callback logs and then calls a native method that takes no arguments, so the location
     * name and the error code appear only in the log.
     */
    private ChartboostDelegate mChartboostDelegate = new ChartboostDelegate() {
        // Once the SDK reports it is initialised, this enables first-session interstitials, video
        // prefetching and automatic caching. It then requests one rewarded video and one
        // interstitial for "Default", so the has-checks below can later return true.
        @Override
        public void didInitialize() {
            CLlog.d(TAG, "CLchartboostAdInterface.mChartboostDelegate.didInitialize");
            Chartboost.setShouldRequestInterstitialsInFirstSession(true);
            Chartboost.setShouldPrefetchVideoContent(true);
            Chartboost.setAutoCacheAds(true);
            Chartboost.cacheRewardedVideo("Default");
            Chartboost.cacheInterstitial("Default");
        }

        // fired whenever an ad is dismissed
        @Override
        public void didDismissInterstitial(String location) {
            CLlog.d(TAG, "CLchartboostAdInterface.mChartboostDelegate.didDismissInterstitial");
            nativeChartboostDidDismissInterstitial();
        }
        // fired whenever an ad is closed
        @Override
        public void didCloseInterstitial(String location) {
            CLlog.d(TAG, "CLchartboostAdInterface.mChartboostDelegate.didCloseInterstitial");
            nativeChartboostDidCloseInterstitial();
        }
        // fired when an ad fails to load
        @Override
        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
            CLlog.d(TAG, "CLchartboostAdInterface.mChartboostDelegate.didFailToLoadInterstitial with error " + error);
            nativeChartboostDidFailToLoadInterstitial();
        }
        // fired whenever an ad is dismissed
        @Override
        public void didDismissRewardedVideo(String location) {
            CLlog.d(TAG, "CLchartboostAdInterface.mChartboostDelegate.didDismissRewardedVideo");
            nativeChartboostDidDismissRewardedVideo();
        }
        // fired whenever an ad is closed
        @Override
        public void didCloseRewardedVideo(String location) {
            CLlog.d(TAG, "CLchartboostAdInterface.mChartboostDelegate.didCloseRewardedVideo");
            nativeChartboostDidCloseRewardedVideo();
        }
        // fired when an ad fails to load
        @Override
        public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
            CLlog.d(TAG, "CLchartboostAdInterface.mChartboostDelegate.didFailToLoadRewardedVideo with error " + error);
            nativeChartboostDidFailToLoadRewardedVideo();
        }
    };

    public void onMainActivityStart() {
        Chartboost.onStart(mAdManager.getMainActivity());
    }
    public void onMainActivityResume() {
        Chartboost.onResume(mAdManager.getMainActivity());
    }
    public void onMainActivityPause() {
        Chartboost.onPause(mAdManager.getMainActivity());
    }
    public void onMainActivityStop() {
        Chartboost.onStop(mAdManager.getMainActivity());
    }
    public void onMainActivityDestroy() {
        Chartboost.onDestroy(mAdManager.getMainActivity());
    }
    /**
     * When Chartboost is enabled, this result becomes CLadManager.handleBackPressed's result
     * unchanged.
     */
    public boolean handleBackPressed() {
        return Chartboost.onBackPressed();
    }

    /**
     * All show and has calls use the "Default" location, the same location that didInitialize
     * caches.
     */
    public void showInterstitial() {
        Chartboost.showInterstitial("Default");
    }
    public boolean hasInterstitial() {
        return Chartboost.hasInterstitial("Default");
    }
    public void showRewardedVideo() {
        Chartboost.showRewardedVideo("Default");
    }
    public boolean hasRewardedVideo() {
        return Chartboost.hasRewardedVideo("Default");
    }

    /**
     * Native methods.
     */
    private static native String nativeChartboostGetAppId();
    private static native String nativeChartboostGetAppSignature();

    /**
     * These are event sinks called from the delegate, one for each delegate event.
     */
    private static native void nativeChartboostDidDismissInterstitial();
    private static native void nativeChartboostDidCloseInterstitial();
    private static native void nativeChartboostDidFailToLoadInterstitial();
    private static native void nativeChartboostDidDismissRewardedVideo();
    private static native void nativeChartboostDidCloseRewardedVideo();
    private static native void nativeChartboostDidFailToLoadRewardedVideo();

} // CLchartboostAdInterface
