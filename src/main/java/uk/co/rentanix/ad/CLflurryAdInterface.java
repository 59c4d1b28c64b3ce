/*
 * Flurry calls from CLadManager end here. The start and stop hooks do nothing, fetch and display
 * only write a log line, and no ad space is ever reported ready.
 */
package uk.co.rentanix.ad;

import android.widget.FrameLayout;

import uk.co.rentanix.util.CLlog;

/**
 * This class will interact with the Flurry ad service.
 */
public class CLflurryAdInterface {

    private static final String TAG = "rentanix";

    private static FrameLayout adLayout;
    private static String lastAdSpaceName;

    // pointer used to get to main activity/view
    private CLadManager mAdManager = null;

    public CLflurryAdInterface(CLadManager adManager) {
        mAdManager = adManager;
    }
    public void onMainActivityStart() {
    }
    public void onMainActivityStop() {
    }

    public void fetchAdForSpace(String adSpaceName) {
        CLlog.i(TAG, "CLflurryAdInterface.fetchAdForSpace");
    }
    /**
     * Always returns false, so CLadManager.flurryIsAdReadyForSpace returns false even when Flurry
     * is enabled.
     */
    public boolean isAdReadyForSpace(String adSpaceName) {
        return false;
    }
    public void displayAdForSpace(String adSpaceName) {
        CLlog.i(TAG, "CLflurryAdInterface.displayAdForSpace");
    }

    /**
     * Native methods.
     */
    private static native void nativeFlurrySpaceDidReceiveAd(String adSpace);
    private static native void nativeFlurryDidFailToReceiveAd();
    private static native void nativeFlurryOnAdClosed();
    private static native void nativeFlurryOnApplicationExit();
    private static native void nativeFlurryDidFailToRenderAd();

} // CLflurryAdInterface
