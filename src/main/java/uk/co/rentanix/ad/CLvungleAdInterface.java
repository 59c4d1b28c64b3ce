/*
 * Wraps the VunglePub SDK for a single playable ad type. The constructor initialises the SDK with
 * a native-supplied app id, turns on immersive mode in the global ad config and registers the
 * listener. The lifecycle methods forward resume and pause, and destroy removes the listeners.
 * Playback outcomes from onVideoView and unavailability reports are forwarded to native code.
 */
package uk.co.rentanix.ad;

import com.vungle.publisher.AdConfig;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

import uk.co.rentanix.util.CLlog;

/**
 * This class provides interactions with the Vungle ad service.
 */
public class CLvungleAdInterface {

    private static final String TAG = "rentanix";

    // pointer used to get to main activity/view
    private CLadManager mAdManager = null;

    /**
     * vunglePub and vungleListener are set by field initializers, which run before this body even
     * though vunglePub is declared last, so both are ready when used here.
     */
    public CLvungleAdInterface(CLadManager adManager) {
        mAdManager = adManager;
        CLlog.d(TAG, "VUNGLE: About to init with app id " + nativeVungleGetAppId());
        vunglePub.init(mAdManager.getMainActivity(), nativeVungleGetAppId());
        final AdConfig globalAdConfig = vunglePub.getGlobalAdConfig();
        globalAdConfig.setImmersiveMode(true);
        vunglePub.setEventListeners(vungleListener);
    }
    public void onMainActivityStart() {
    }
    public void onMainActivityResume() {
        CLlog.d(TAG, "VUNGLE: onResume");
        vunglePub.onResume();

    }
    public void onMainActivityPause() {
        CLlog.d(TAG, "VUNGLE: onPause");
        vunglePub.onPause();
    }
    public void onMainActivityStop() {
    }
    public void onMainActivityDestroy() {
        CLlog.d(TAG, "VUNGLE: onDestroy");
        // Only the listeners are cleared, so after this no video or availability events reach
        // native code.
        vunglePub.clearEventListeners();
    }

    public void showInterstitial() {
        vunglePub.playAd();
    }
    public boolean hasInterstitial() {
        CLlog.d(TAG, "VUNGLE: Calling isAdPlayable()");
        return vunglePub.isAdPlayable();
    }

    // listen for vungle video events
    private final EventListener vungleListener = new EventListener() {
        // isCompletedView alone chooses which native call is made; the watched and total durations
        // are only logged.
        @Override
        public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {
            CLlog.d(TAG, "VUNGLE - onVideoView " + isCompletedView + ", " + watchedMillis + ", " + videoDurationMillis);
            if ( isCompletedView ) {
                nativeVungleDidCompleteVideo();
            } else {
                nativeVungleDidNotCompleteVideo();
            }
        }
        @Override
        public void onAdStart() {
            CLlog.d(TAG, "VUNGLE - onAdStart");
        }
        @Override
        public void onAdEnd(boolean wasCallToActionClicked) {
            CLlog.d(TAG, "VUNGLE - onAdEnd " + wasCallToActionClicked);
        }
        @Override
        public void onAdPlayableChanged(boolean isAdPlayable) {
            CLlog.d(TAG, "VUNGLE - onAdPlayableChanged " + isAdPlayable);
        }
        @Override
        public void onAdUnavailable(String reason) {
            CLlog.d(TAG, "VUNGLE - onAdUnavailable " + reason);
            nativeVungleAdUnavailable();
        }
    };

    /**
     * Fetched when the object is created, before the constructor body calls init on it.
     */
    final VunglePub vunglePub = VunglePub.getInstance();

    /**
     * Native methods.
     */
    private static native String nativeVungleGetAppId();
    private static native void nativeVungleDidCompleteVideo();
    private static native void nativeVungleDidNotCompleteVideo();
    private static native void nativeVungleAdUnavailable();
} // CLvungleAdInterface
