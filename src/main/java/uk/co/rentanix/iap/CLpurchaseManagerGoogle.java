package uk.co.rentanix.iap;

import android.content.Context;
import android.content.Intent;

import com.android.vending.billing.util.IabException;
import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;
import com.android.vending.billing.util.SkuDetails;

import java.util.ArrayList;
import java.util.List;

import uk.co.rentanix.crackAttack.library.libActivity;
import uk.co.rentanix.util.CLlog;

/**
 * Google Play billing implementation of CLpurchaseManager. Every purchase is consumed right after
 * it succeeds, so products behave as consumables, and native code is told of success only once the
 * consume succeeds.
 */
public class CLpurchaseManagerGoogle extends CLpurchaseManager
{

    private IabHelper               mIabHelper          = null;
    /**
     * Holds at most one purchase found owned but not consumed during a refresh. It is cleared on
     * setup success, when its consume starts, and on close.
     */
    private Purchase                mUnconsumedPurchase = null;
    /**
     * Set true only for consumes started from startConsumeUnconsumedPurchase, so a failed retry of
     * an old purchase is not reported to native code as a failed transaction. A fresh purchase
     * resets it to false.
     */
    private boolean                 mConsumeShouldFailSilently = false;
	
    // Listener for the event that the purchase completes.
    public IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener()
    {
		public void onIabPurchaseFinished( IabResult result, Purchase purchase )
		{
            CLlog.i(TAG, "PurchaseManagerGoogle onIabPurchaseFinished");

            if ( result.isFailure() )
			{
                // Failure case can mean UserCanceled, ItemUnavailable or maybe others?
				CLlog.d(TAG, "PurchaseManagerGoogle onIabPurchaseFinished - Error purchasing: " + result);
                // The true argument is passed on every failure path in this class, whatever the
                // cause of the failure.
                CLpurchaseManager.nativeHandleFailedTransaction(true);
			}
			else
			{
				CLlog.i(TAG, "PurchaseManagerGoogle onIabPurchaseFinished - item purchase success, now attempting to consume. Sku: " + purchase.getSku());
                // The flag is shared by both consume paths, so it must be reset before each
                // consume of a fresh purchase, or a failure here would be swallowed after an
                // earlier silent retry.
                mConsumeShouldFailSilently = false;
                // Need to consume the purchase; the result is reported from the consume listener.
                mIabHelper.consumeAsync(purchase, mConsumeFinishedListener);
			}
		}
	};
    
    // Callback for when a consume is finished
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener()
    {
        // A consume may finish after close() has disposed the helper. In that case nothing is
        // reported, and native code gets neither success nor failure for it.
        public void onConsumeFinished( Purchase purchase, IabResult result )
        {
            CLlog.d(TAG, "PurchaseManagerGoogle onConsumeFinished");

            // Checking if our Helper is already disposed.
            if( mIabHelper != null )
            {

                if( result.isSuccess() )
                {
                    // Successfully consumed, so we notify native code that the purchase has gone through
                    CLlog.d(TAG, "PurchaseManagerGoogle onConsumeFinished - Successfully consumed purchase. Sku: " + purchase.getSku());
                    // The purchase token goes to native code together with the SKU. This is the
                    // only place success is reported, so a purchase that never consumes is never
                    // granted.
                    nativeHandleCompletedTransaction(purchase.getSku(), purchase.getToken());
                }
                else
                {
                    // Consume has failed
                    CLlog.d(TAG, "PurchaseManagerGoogle onConsumeFinished - Error consuming item " + result);
                    if (mConsumeShouldFailSilently)
                    {
                        CLlog.d(TAG, "PurchaseManagerGoogle onConsumeFinished - Not telling native code that consume failed");
                    }
                    else
                    {
                        CLpurchaseManager.nativeHandleFailedTransaction(true);
                    }
                }
            }
        }
    };

    
	public CLpurchaseManagerGoogle( Context myContext, libActivity thisActivity )
	{
		super( myContext, thisActivity );
	}


	/**
	 * Only the first call starts setup. mStarted is set before the asynchronous setup finishes,
	 * and it is cleared again if setup fails, so a later call can retry.
	 */
	public void initialise( String googlePlayPublicKey )
	{
        CLlog.d(TAG, "PurchaseManagerGoogle initialise");
        if( !mStarted )
		{
            mStarted = true;

			// Create the helper, passing it our context and the public key to verify signatures with
			mIabHelper = new IabHelper( getActivity(), googlePlayPublicKey );

			// Start setup. This is asynchronous and the specified listener will be called once setup completes.
			mIabHelper.startSetup( new IabHelper.OnIabSetupFinishedListener()
			{
				public void onIabSetupFinished( IabResult result )
				{
					if( !result.isSuccess() )
					{
						// Any failures will be caught during refreshProductDetails (or purchaseItem)
						CLlog.d(TAG, "PurchaseManagerGoogle: Problem setting up In-app Billing: " + result);
						// With mStarted false, refreshProductDetails reports failure and close()
						// skips dispose for this helper.
						mStarted = false;
					}
					else
					{
						// All done, wait for instruction from native code about what to do next
						CLlog.d(TAG, "PurchaseManagerGoogle: In-app Billing was set up successfully!");
                        // Forgets any unconsumed purchase from an earlier run. Refresh fills it
                        // again from the inventory.
                        mUnconsumedPurchase = null;
					}
				}
			} );
		}
	}
    

    /**
     * Runs a synchronous inventory query, so it blocks the calling thread. For each ID that has
     * details, it sends them to native code, then sends exactly one completed or failed
     * notification.
     */
    public void refreshProductDetails( String[] productIDs )
	{
		if( mStarted )
		{
			CLlog.i(TAG, "PurchaseManagerGoogle refreshProductDetails");
			
			// Fetching the SKUs from inventory
			List<String> additionalSkuList = new ArrayList<String>();
            for (int i = 0; i < productIDs.length; i++)
            {
                additionalSkuList.add(productIDs[i]);
            }
			
            // Both the exception path and the null path end in nativeRefreshProductListFailed.
            Inventory inventory; // Synchronous query
            try
            {
                // Specify that we want to query the SkuDetails for SKUs of products and subscriptions we maintain inventory of
                inventory = mIabHelper.queryInventory(true, additionalSkuList);
            }
            catch (IabException e)
            {
                CLlog.e(TAG, "PurchaseManagerGoogle purchaseRefreshProductDetails threw IabException message " + e.getResult());
                nativeRefreshProductListFailed();
                return;
            }

            if (inventory == null)
            {
                CLlog.d(TAG, "PurchaseManagerGoogle onQueryInventoryFinished - FAILED");
                nativeRefreshProductListFailed();
            }
            else
            {
                CLlog.e(TAG, "PurchaseManagerGoogle refreshProductDetails succeeded - inventory retrieved, contents:");

                for (int i = 0; i < productIDs.length; i++)
                {
                    // Fetching product from inventory
                    SkuDetails sd = inventory.getSkuDetails(productIDs[i]);

                    if (sd != null)
                    {
                        String  priceAsString;
                        float   priceInMajorUnits;
                        String priceMicros = sd.getPriceMicros();
                        // Micros are millionths of the major unit. A string shorter than 6 digits
                        // cannot take the decimal point at length minus 6, so it falls back to
                        // parsing the display price instead.
                        if (priceMicros != null && priceMicros.length() >= 6)
                        {
                            // Convert getPriceMicros string to float
                        	CLlog.e(TAG, sd.toString());
                            // Puts a point six digits from the right. For example, "990000"
                            // becomes ".990000", which is 0.99, and "1990000" becomes "1.990000",
                            // which is 1.99.
                            priceAsString = new StringBuilder(priceMicros).insert(priceMicros.length()-6, ".").toString();
                            priceInMajorUnits = Float.parseFloat(priceAsString);
                        }
                        else
                        {
                            // Convert the price string to a float (strip non-decimal characters)
                            priceAsString = sd.getPrice().replaceAll( "[^0-9.]", "" );
                            // Strips everything but digits and dots, for example "£1.99" to
                            // "1.99". A price with a comma decimal, or one with no digits, gives
                            // an unexpected value or a NumberFormatException.
                            priceInMajorUnits = Float.parseFloat(priceAsString);
                        }

                        CLlog.i(TAG, "- Product ID " + sd.getSku() + " title " + sd.getTitle() + " description " + sd.getDescription() + " price " + priceInMajorUnits );

                        // The display price is passed only when currencySymbolSupported accepts
                        // it, and null is passed otherwise.
                        nativeSetProductDetails(sd.getSku(), sd.getDescription(), sd.getTitle(), priceInMajorUnits, ( currencySymbolSupported( sd.getPrice()) ? sd.getPrice() : null) );

                        // Check if we have purchased this product, but not consumed it. If so, remember it so it can be consumed later.
                        Purchase itemPurchase = inventory.getPurchase(productIDs[i]);
                        if (itemPurchase != null)
                        {
                            CLlog.d(TAG, "PurchaseManagerGoogle purchaseRefreshProductDetails - product ID " + productIDs[i] + " has been purchased but not consumed");
                            // When several products are owned but unconsumed, only the first in
                            // productIDs order is kept, and the others wait for a later refresh.
                            if (mUnconsumedPurchase == null) // only ever keep track of one unconsumed purchase per run
                            {
                                mUnconsumedPurchase = itemPurchase;
                            }
                        }
                    }
                    else
                    {
                        CLlog.e(TAG, "PurchaseManagerGoogle refreshProductDetails - FAILED to retrieve a valid SKU for productId " + productIDs[i] + " - item will not be made available for sale");
                    }

                }

                nativeRefreshProductListCompleted();
            }
		}
		else
		{
			// Should only ever get here if refreshProductDetails is called before initialise
			CLlog.e(TAG, "purchaseRefreshProductDetails - IabHelper not started, no action taken");
			nativeRefreshProductListFailed();
		}
	}

    
	public void purchaseItem( String productID )
	{
		if( purchaseIsSupported() )
			mIabHelper.launchPurchaseFlow(getActivity(), productID, 10001, mPurchaseFinishedListener, "" ); // 10001 is the request code
		else
			CLlog.i(TAG, "PurchaseManagerGoogle purchaseItem - can't purchase on this device");
	}


	public boolean haveUnconsumedPurchase()
	{
		if( mUnconsumedPurchase != null )
			return true;
		else
			return false;
	}
    
    
    public void startConsumeUnconsumedPurchase()
    {
        // The purchase is copied and the field cleared before the consume is posted, so
        // haveUnconsumedPurchase returns false at once and a second call cannot consume the same
        // purchase twice.
        final Purchase purchase = mUnconsumedPurchase;
        if( purchase != null )
        {
            mUnconsumedPurchase = null;
            CLlog.d(TAG, "PurchaseManagerGoogle startConsumeUnconsumedPurchase");
            
            // Suppress failure reports to native code for this consume.
            mConsumeShouldFailSilently = true;
            
            // The consume is posted to the UI thread. The helper is read when the Runnable runs,
            // so a close() in between leaves it null.
            getActivity().runOnUiThread( new Runnable()
			{ public void run(){ mIabHelper.consumeAsync( purchase, mConsumeFinishedListener ); } });
        }
    }
    

	public boolean handleActivityResult( int requestCode, int resultCode, Intent data )
	{
        // Checking if our Helper is already disposed.
        if (mIabHelper == null)
        {
        	return false;
        }
        else
        {
        	// Returns whether the helper took the result, so the activity can handle request codes
        	// that are not billing ones.
        	return mIabHelper.handleActivityResult(requestCode, resultCode, data);
        }
	}


    public void resume()
    {
    }
    
    
	public void close()
	{
		if( mStarted )
		{
			// Only dispose if we were started
            if( mIabHelper != null)
            {
                mIabHelper.dispose();
            }
            mIabHelper = null;
			mUnconsumedPurchase = null;
			// After close, initialise can start a fresh helper.
			mStarted = false;
		}
	}
	
}
