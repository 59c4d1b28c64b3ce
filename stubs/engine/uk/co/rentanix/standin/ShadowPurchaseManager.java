package uk.co.rentanix.standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import uk.co.rentanix.iap.CLpurchaseManager;

/**
 * Engine stand-in for CLpurchaseManager's native methods (see Engine).
 */
@Implements(CLpurchaseManager.class)
public class ShadowPurchaseManager
{
	@Implementation
	protected static void nativeRefreshProductListCompleted()
	{
		Engine.record("nativeRefreshProductListCompleted");
	}

	@Implementation
	protected static void nativeRefreshProductListFailed()
	{
		Engine.record("nativeRefreshProductListFailed");
	}

	@Implementation
	protected static void nativeHandleItemState(String itemSku, boolean bUnlocked)
	{
		Engine.record("nativeHandleItemState", itemSku, bUnlocked);
	}

	@Implementation
	protected static void nativeHandleCompletedTransaction(String itemSku, String transactionId)
	{
		Engine.completeTransaction(itemSku, transactionId);
	}

	@Implementation
	protected static void nativeHandleFailedTransaction(boolean userCanceled)
	{
		Engine.record("nativeHandleFailedTransaction", userCanceled);
	}

	@Implementation
	protected static void nativeSetProductDetails(String itemSku, String itemDescription, String itemName, float itemPrice, String retailUnitPrice)
	{
		Engine.record("nativeSetProductDetails", itemSku, itemDescription, itemName, itemPrice, retailUnitPrice);
	}

	@Implementation
	protected static boolean nativeGetIsRecentTransactionId(String strTransactionId)
	{
		return Engine.isRecentTransaction(strTransactionId);
	}
}
