/*
 * Receives the Amazon in-app purchasing callbacks and hands each response, unchanged, to the
 * matching observerGot method of the CLpurchaseManagerAmazon passed to the constructor, which does
 * all the handling. The manager creates this object and registers it with PurchasingService in its
 * initialise method.
 */
package uk.co.rentanix.iap;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.UserDataResponse;

import uk.co.rentanix.crackAttack.library.libActivity;

/**
 * The "observer" of the Amazon store.
 */
public class CLamazonPurchasingObserver implements PurchasingListener
{
	private final static String TAG = "PurchaseManager";
	
	private libActivity mActivity;
	private CLpurchaseManagerAmazon mPurchaseManager;
	
    /** The constructor needs both an activity and a purchase manager object
     @param iapActivity An activity 
    */
	public CLamazonPurchasingObserver( libActivity iapActivity, CLpurchaseManagerAmazon amazonPurchaseManager )
	{
		mActivity = iapActivity;
        // Every callback below calls through this manager, so it must not be null.
        mPurchaseManager = amazonPurchaseManager;
	}


    public void onSdkAvailable( final boolean isTestMode )
    {
    	// The manager stores the inverse of this flag as its production-mode setting, so true here
    	// means sandbox.
    	mPurchaseManager.observerGotSdkIsAvailableResponse(isTestMode);
    }


    @Override
    public void onUserDataResponse( final UserDataResponse response )
	{
    	mPurchaseManager.observerGotUserDataResponse( response );
	}
    
    
	@Override
    public void onProductDataResponse( final ProductDataResponse response )
	{
		mPurchaseManager.observerGotProductDataResponse( response );
	}
    
    
	@Override
	public void onPurchaseResponse( final PurchaseResponse response )
	{
		mPurchaseManager.observerGotPurchaseResponse( response );
	}


	@Override
	public void onPurchaseUpdatesResponse( final PurchaseUpdatesResponse response )
	{
		mPurchaseManager.observerGotPurchaseUpdatesResponse( response );
	}

}
