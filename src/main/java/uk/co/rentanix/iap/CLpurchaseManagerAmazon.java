package uk.co.rentanix.iap;

import android.content.Context;
import android.content.Intent;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import uk.co.rentanix.crackAttack.library.libActivity;
import uk.co.rentanix.util.CLlog;

/**
 * The Amazon-specific implementation of the purchase manager API
 *
 */
public class CLpurchaseManagerAmazon extends CLpurchaseManager
{
	private CLamazonPurchasingObserver mPurchasingObserver;
    private String mCurrentUserId = null;
	private String mCurrentMarketplace = null;
    /**
     * True only once the SDK has reported it is not in test mode.
     */
    private boolean rvsProductionMode = false;


    public CLpurchaseManagerAmazon( Context context, libActivity thisActivity)
    {
		super( context, thisActivity );
    }


	@Override
	public void initialise( String Key )
	{
    	// Guarding on mStarted registers the listener only once, however many times initialise is
    	// called.
    	if( !mStarted )
    	{
    		mStarted = true;

			mPurchasingObserver = new CLamazonPurchasingObserver( getActivity(), this );
			// The application context is used so that the registered listener does not keep the
			// activity alive.
			PurchasingService.registerListener( getActivity().getApplicationContext(), mPurchasingObserver );

			CLlog.d( TAG, "[java] PurchaseManagerAmazon.initialise - success, sandbox mode is " + PurchasingService.IS_SANDBOX_MODE );
    	}
	}


	/**
	 * Send an iap request to fetch the product data for the given skus.
	 */
	@Override
	public void refreshProductDetails( String[] SKUs )
	{
		CLlog.d( TAG, "[java] PurchaseManagerAmazon.refreshProductDetails, **sending request** for information on product IDs:" );

		// Requests are dropped silently before initialise, and native code never receives a
		// completed or failed callback for them.
		if( mStarted )
		{
			final Set<String> productSkus = new HashSet<String>();

			for( int i = 0; i < SKUs.length; i++ )
			{
				productSkus.add( SKUs[i] );
				CLlog.d( TAG, i + ": " + SKUs[i] );
			}

			PurchasingService.getProductData( productSkus );

			CLlog.d( TAG, "[java] PurchaseManagerAmazon refreshProductDetails -- request sent to Amazon" );
		}
	}


	@Override
	public void purchaseItem( String itemSku )
	{
		if( mStarted )
		{
			PurchasingService.purchase( itemSku );
		}
	}


	public void close()
	{
		// Do nothing.
	}


	// --- Unused purchase manager API items ---
	@Override
	public boolean haveUnconsumedPurchase()
	{
		return false;
	}


	@Override
	public void startConsumeUnconsumedPurchase()
	{
	}


	@Override
	public boolean handleActivityResult( int requestCode, int resultCode, Intent data )
	{
		return false;
	}


	/**
	 * Each resume asks for the user again; the answer triggers a purchase-update pull, which
	 * delivers receipts left undelivered.
	 */
	@Override
	public void resume()
	{
    	// Query Amazon IAP for user data.
		PurchasingService.getUserData();
	}
	
	
	private void setAmazonUserId( String userId, String marketplace )
	{
		mCurrentUserId = userId;
		mCurrentMarketplace = marketplace;
	}
	
	
	/**
	 * Called when Amazon reports the current environment (Sandbox or Live/Production).
	 * 
	 * @param isTestMode - Boolean value, either true == Sandbox, false == Production
	 */
	public void observerGotSdkIsAvailableResponse( boolean isTestMode )
	{
		// If sandboxMode is true, we're running against the sandbox.
		// If sandboxMode is false, we're running against the live environment.
		// Store this state on this activity instance.
		rvsProductionMode = !isTestMode;
	}


	/**
	 * Called when Amazon provides a response for the current Amazon user.
	 * 
	 * @param response - UserDataResponse object containing the userId & marketplace
	 */
	public void observerGotUserDataResponse( UserDataResponse response )
	{
		final UserDataResponse.RequestStatus status = response.getRequestStatus();
		switch( status )
		{
		case NOT_SUPPORTED:
		case FAILED:
			// On failure, just clear out any user data we may have previously stored.
			setAmazonUserId( null, null );
			CLlog.d( TAG, "[java] PurchaseManagerAmazon onGetUserIdResponse failed (status " + status + ")" );
			break;
		case SUCCESSFUL:
			// On success, retrieve the userData object from Amazon.
			UserData userData = response.getUserData();

			// Get the Amazon user ID and marketplace from the userData for this account.
			setAmazonUserId( userData.getUserId(), userData.getMarketplace() );

			// Inform Amazon that we want to get any purchase updates that may
			// exist in the current (new) user's account.
			PurchasingService.getPurchaseUpdates( false );

			CLlog.d( TAG, "[java] PurchaseManagerAmazon onGetUserIdResponse, successfully retrieved userId " + mCurrentUserId + " for Marketplace " + mCurrentMarketplace );
			break;
		default:
			break;
		}
	}


	/**
	 * Called when Amazon returns the product data for the requested SKUs.
	 * 
	 * @param response (ProductDataResponse) - Object containing a product list
	 */
	public void observerGotProductDataResponse( final ProductDataResponse response )
	{
		// The SDK gives us back the SKUs that were found, as well as any SKUs that were not recognized
		// and could not be fulfilled.
		final ProductDataResponse.RequestStatus status = response.getRequestStatus();

		switch( status )
		{
		case FAILED:
			CLlog.d( TAG, "[java] PurchaseManagerAmazon.observerGotProductDataResponse - request FAILED" );
			nativeRefreshProductListFailed();
			break;

		case NOT_SUPPORTED:
			CLlog.d( TAG, "[java] PurchaseManagerAmazon.observerGotProductDataResponse - request NOT SUPPORTED" );
			nativeRefreshProductListFailed();
			break;

		case SUCCESSFUL:
			// First, let's see if any SKUs were reported to be unavailable.
			CLlog.v( TAG, "PurchaseManagerAmazon observerGotItemDataResponse - success! The following SKUs are UNAVAILABLE:" );
			for( final String s : response.getUnavailableSkus() )
				CLlog.v( TAG, "UNAVAILABLE - " + s );

			// Next, let's get the catalog of items that correctly returned from Amazon.
			final Map<String, Product> products = response.getProductData();

			CLlog.v( TAG, "[java] PurchaseManagerAmazon.observerGotItemDataResponse - success! The following SKUs are AVAILABLE:" );
			for( final String key : products.keySet() )
			{
				final Product prod = products.get( key );
				CLlog.v( TAG, String.format( "AVAILABLE - Item: %s\n Type: %s\n SKU: %s\n Price: %s\n Description: %s\n",
						prod.getTitle(),
						prod.getProductType(),
						prod.getSku(),
						prod.getPrice(),
						prod.getDescription() ) );

				// Split the local currency symbol (if there is one) from the price string, so we can create a float of the number only, e.g. "$10.33" -> 10.33
				String[] priceArray;
				// The split splits at each change between a digit run and a non-digit, while
				// commas and dots stay in the digit runs; "$10.33" gives "$" and "10.33".
				priceArray = prod.getPrice().split( "(?<=\\d)(?=[^0-9,.])|(?<=[^0-9,.])(?=\\d)" );
				float stringToFloat = -1.0f;

				for( int i = 0; i < priceArray.length; i++ )
				{
					String thisElement = priceArray[i];
					// An empty piece would throw here, but split never yields an empty first piece
					// when a match is at index 0.
					boolean firstCharacterIsNumber = Character.isDigit( thisElement.charAt( 0 ) );
					if( firstCharacterIsNumber )
					{
						try
						{
							// When more than one piece starts with a digit, the last one that
							// parses wins.
							stringToFloat = Float.parseFloat( thisElement );
						}
						catch( NumberFormatException nfe )
						{
							CLlog.d( TAG, "[java] Failed to parse string " + thisElement + " as a float - trying to substitute commas" );
							// This handles comma decimal separators, e.g. "10,33" becomes 10.33;
							// "1,234.5" still fails and leaves the value at -1 or an earlier
							// piece's value.
							String thisElementWithDotDecimalSeparator = thisElement.replace( ",", "." );

							try
							{
								stringToFloat = Float.parseFloat( thisElementWithDotDecimalSeparator );
							}
							catch( NumberFormatException nfe2 )
							{
								CLlog.d( TAG, "[java] Failed to parse string " + thisElementWithDotDecimalSeparator + " as a float after substituting commas - will fall back to API-returned string" );
							}
						}
					}
				}

				// The price as a String, passed to native code alongside the float.
				String priceString;

				// If the price doesn't contain a known symbol and we parsed a number from it, use the float.
				if( !currencySymbolSupported( prod.getPrice() ) && stringToFloat >= 0.0f )
				{
					priceString = String.valueOf( stringToFloat );
				}
				else
				{
					// Otherwise use the string as returned by the API.
					priceString = prod.getPrice();
				}

				// The float is -1 when no number could be parsed; native code receives it as is.
				nativeSetProductDetails( prod.getSku(), prod.getDescription(), prod.getTitle(), stringToFloat, priceString );
			}

			// Completion is signalled once, after every product has been sent, even when the
			// product map is empty.
			nativeRefreshProductListCompleted();
			break;

		default:
			break;
		}
	}


	/**
	 * Called when Amazon responds to a purchase request (successful or otherwise)
	 * 
	 * @param response (PurchaseResponse) - Object containing a user Id and information about the purchase 
	 */
	public void observerGotPurchaseResponse( final PurchaseResponse response )
	{
		// Note: Just because we're here, it doesn't necessarily mean the transaction was successful.
		final PurchaseResponse.RequestStatus status = response.getRequestStatus();

		switch( status )
		{
		case SUCCESSFUL:
			CLlog.d( TAG, "[java] PurchaseManagerAmazon.observerGotPurchaseResponse PURCHASE SUCCESS" );

			// Get the receipt
			final Receipt receipt = response.getReceipt();

			// Update the user Id and marketplace in case they change.
			setAmazonUserId( response.getUserData().getUserId(), response.getUserData().getMarketplace() );
		
			// Purchases go through the same receipt handling as the receipts that arrive in
			// purchase updates.
			handleReceipt( receipt, response.getUserData() );
			break;
			
		case ALREADY_PURCHASED:
			CLlog.d( TAG, "[java] PurchaseManagerAmazon.observerGotPurchaseResponse PURCHASE FAILED - ALREADY_PURCHASED" );
			// false tells native code these failures did not come from the user cancelling.
			nativeHandleFailedTransaction( false );
			break;

		case INVALID_SKU:
			CLlog.d( TAG, "[java] PurchaseManagerAmazon.observerGotPurchaseResponse PURCHASE FAILED - INVALID SKU" );
			nativeHandleFailedTransaction( false );
			break;

		case NOT_SUPPORTED:
			CLlog.d( TAG, "[java] PurchaseManagerAmazon.observerGotPurchaseResponse PURCHASE FAILED - NOT SUPPORTED" );
			nativeHandleFailedTransaction( false );
			break;

		case FAILED:
			CLlog.d( TAG, "[java] PurchaseManagerAmazon.observerGotPurchaseResponse PURCHASE FAILED" );
			nativeHandleFailedTransaction( false );
			break;

		}
	}


	/**
	 * Called when Amazon returns the purchase updates for the current user.
	 * 
	 * @param response (PurchaseUpdatesResponse) - Object containing a user Id and an array of receipts to be processed
	 */
	public void observerGotPurchaseUpdatesResponse( final PurchaseUpdatesResponse response )
	{
		// Depending on the status, parse the list of receipts
		switch( response.getRequestStatus() )
		{
		case SUCCESSFUL:
			// Set the new Amazon user Id in case it changed.
			setAmazonUserId( response.getUserData().getUserId(), response.getUserData().getMarketplace() );

			// Loop through the receipts even if we didn't actually find any (in that case, we'd just continue to loop
			// through none of the receipts in the list).
			for( final Receipt receipt : response.getReceipts() )
			{
				handleReceipt( receipt, response.getUserData() );
			}

			// If there are more receipts available, call PurchasingService.getPurchaseUpdates() again.
			if( response.hasMore() )
			{
				// Updates arrive in pages; each page requests the next one until hasMore is false.
				PurchasingService.getPurchaseUpdates( false );
			}
			break;

		default:
			// Nothing to do here
			break;
		}
	}


	/**
	 * Handles Amazon Receipt objects
	 */
	public void handleReceipt( Receipt receipt, UserData userData )
	{

		// Depending on the Product Type we'll handle them differently
		switch( receipt.getProductType() )
		{
		// Only consumables are acted on; entitled and subscription receipts are not fulfilled or
		// reported to native code.
		case CONSUMABLE:
			handleConsumablePurchase( receipt, userData );
			break;
		
		case ENTITLED:
			break;
		
		case SUBSCRIPTION:
			break;
		}
	}


	/**
	 * Special handling code for CONSUMABLE products
	 */
	public void handleConsumablePurchase( Receipt receipt, UserData userData )
	{
		try
		{
			// Check if we have cancelled the purchase, if we have call FAILED native
			if( receipt.isCanceled() )
			{
				CLlog.d( TAG, "[java] CLpurchaseManagerAmazon.handleConsumablePurchase - Purchase was canceled!" );
				nativeHandleFailedTransaction( false );		
			}
			else
			{
				// Check if we already have the transaction Id
				if ( nativeGetIsRecentTransactionId( receipt.getReceiptId() ) )
				{
					// If this is a recently processed transaction, don't process it, just notify Amazon of the fulfillment
					PurchasingService.notifyFulfillment( receipt.getReceiptId(), FulfillmentResult.FULFILLED );
				}
				else
				{	
					// Otherwise call the COMPLETED native method
					receipt.getProductType();
					final String itemSku = receipt.getSku();
					final String transactionID = receipt.getReceiptId();

                    // Call the native function with values
					nativeHandleCompletedTransaction( itemSku, transactionID );
					
					// Now notify Amazon that we have accepted the purchase
					PurchasingService.notifyFulfillment( receipt.getReceiptId(), FulfillmentResult.FULFILLED );
				}
			}
		}
		catch( Throwable e )
		{
			// Some failure has occurred, report the transaction as failed
			CLlog.d( TAG, "[java] CLpurchaseManagerAmazon.handleConsumablePurchase - Purchase could not be completed" );
			// Any throwable, including a failure from a native call, is reported to native code as
			// a failed transaction that the user did not cancel.
			nativeHandleFailedTransaction( false );
		}
	}

}
