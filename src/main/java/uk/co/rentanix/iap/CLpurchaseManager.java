package uk.co.rentanix.iap;

import android.content.Context;
import android.content.Intent;

import uk.co.rentanix.crackAttack.library.libActivity;
import uk.co.rentanix.util.CLlog;

/**
 * The abstract base class, common to all types of store.
 *
 */
public abstract class CLpurchaseManager
{

	public final static String TAG = "PurchaseManager";
	
	/**
	 * Static, so the activity from the last manager constructed is the one every manager returns.
	 */
	private static libActivity mActivity;
	public boolean mStarted;
	private Context mContext;
	/**
	 * This only ever holds a reference to the object itself.
	 */
	private CLpurchaseManager mPurchaseManager;



	/**
	 * A constructor for the base class, requires a context, and a calling activity
	 *
	 * @param context
	 * @param thisActivity
	 */
	public CLpurchaseManager( Context context, libActivity thisActivity)
	{
		mContext = context;
		mActivity = thisActivity;
		mPurchaseManager = this;
		// Subclasses set mStarted in initialise; until then purchaseIsSupported reports false.
		mStarted = false;
	}


	/**
	 * Getter method that returns last calling activity
	 *
	 * @return mActivity	The calling activity
	 */
    public libActivity getActivity() {
        return mActivity;
    }


    /**
     * Returns whether the purchase manager has been started.
     *
     * @return mStarted	The state of mStarted - whether the purchase manager is running
     */
    public boolean purchaseIsSupported()
    {
    	CLlog.d(TAG, "CLpurchaseManager.purchaseIsSupported return " + mStarted );
		return mStarted;
    }


    /**
     * A method that returns whether the price string contains one of the known currency symbols.
     *
     * @param price: a price string as returned from the API
     * @return returnValue	true if the string contains a known symbol, false otherwise
     */
    public boolean currencySymbolSupported(String price)
    {
	  	CLlog.i(TAG, "currencySymbolSupported");
		boolean returnValue = true;

    	// Only these four symbols are recognised; a price written with a currency code or any
    	// other symbol gives false. A null price throws.
    	if ( (!price.contains("£")) && (!price.contains("$")) && (!price.contains("€")) && (!price.contains("¥")) ) {
	    	CLlog.i(TAG, "currencySymbolSupported returned FALSE");
	    	returnValue = false;
    	} else {
	    	CLlog.i(TAG, "currencySymbolSupported returned TRUE");
    		returnValue = true;
    	}

    	return returnValue;
    }


	/*
	 *  ----- PURCHASE MANAGER API ------
	 */

	public abstract void initialise( String key );
    public abstract void refreshProductDetails( String[] itemSkus );
    public abstract void purchaseItem( String itemSku );
    public abstract boolean haveUnconsumedPurchase();
    public abstract void close();
    public abstract void resume();
    public abstract void startConsumeUnconsumedPurchase();
    /**
     * Managers that do not use activity results return false so the caller can hand the result on
     * elsewhere.
     */
    public abstract boolean handleActivityResult( int requestCode, int resultCode, Intent data );

    
	/*
	 * ------ NATIVE METHOD DECLARATIONS ------
	 */

	// Native methods called when we've completed or failed user actions that we requested.
	public static native void nativeRefreshProductListCompleted();
	public static native void nativeRefreshProductListFailed();
	public static native void nativeHandleItemState( String itemSku, boolean bUnlocked );
	public static native void nativeHandleCompletedTransaction( String itemSku, String transactionId );
	public static native void nativeHandleFailedTransaction( boolean userCanceled );

	// Native method that receives the details of a single product.
	public static native void nativeSetProductDetails(
			String itemSku, String itemDescription, String itemName, float itemPrice, String retailUnitPrice );

	/**
	 * Native code decides whether a receipt was already processed, so that receipt is not
	 * delivered a second time.
	 */
	public static native boolean nativeGetIsRecentTransactionId( String strTransactionId );
}
