package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the Amazon app store, which can't be had here. It answers unpaid: its catalogue is
 * empty and a purchase fails, unless a test's own call adds a product or pays for one. Answers
 * reach the registered listener on the main thread.
 */
public final class PurchasingService
{
	public static final boolean IS_SANDBOX_MODE = true;

	private static final UserData localUser_ = new UserData("local-user", "US");
	private static final Map<String, Product> catalogue_ = new HashMap<String, Product>();
	private static final Set<String> paidSkus_ = new HashSet<String>();
	// Receipts of paid purchases, each mapped to whether the app has fulfilled it.
	private static final Map<Receipt, Boolean> receipts_ = new LinkedHashMap<Receipt, Boolean>();
	private static PurchasingListener listener_;
	private static int nextReceipt_ = 1;

	/** Test hook: puts a product in the store's catalogue. */
	public static void addToCatalogue(Product product)
	{
		catalogue_.put(product.getSku(), product);
	}

	/** Test hook: the user pays for the next purchase of this product. */
	public static void pay(String sku)
	{
		paidSkus_.add(sku);
	}

	private static void post(Runnable runnable)
	{
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	public static void registerListener(Context context, PurchasingListener listener)
	{
		listener_ = listener;
	}

	public static void getUserData()
	{
		post(new Runnable()
		{
			public void run()
			{
				listener_.onUserDataResponse(new UserDataResponse(UserDataResponse.RequestStatus.SUCCESSFUL, localUser_));
			}
		});
	}

	/**
	 * reset is ignored here, while the Amazon store uses it to choose between all purchases and
	 * those since the last call; this stub answers every unfulfilled receipt each time.
	 */
	public static void getPurchaseUpdates(boolean reset)
	{
		final List<Receipt> unfulfilled = new ArrayList<Receipt>();
		for (Map.Entry<Receipt, Boolean> entry : receipts_.entrySet())
		{
			if (!entry.getValue())
			{
				unfulfilled.add(entry.getKey());
			}
		}
		post(new Runnable()
		{
			public void run()
			{
				listener_.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL, localUser_, unfulfilled));
			}
		});
	}

	public static void getProductData(Set<String> skus)
	{
		final Map<String, Product> products = new HashMap<String, Product>();
		final Set<String> unavailable = new HashSet<String>();
		for (String sku : skus)
		{
			if (catalogue_.containsKey(sku))
			{
				products.put(sku, catalogue_.get(sku));
			}
			else
			{
				unavailable.add(sku);
			}
		}
		post(new Runnable()
		{
			public void run()
			{
				listener_.onProductDataResponse(new ProductDataResponse(ProductDataResponse.RequestStatus.SUCCESSFUL, products, unavailable));
			}
		});
	}

	public static void purchase(String sku)
	{
		Receipt receipt = null;
		if (catalogue_.containsKey(sku) && paidSkus_.remove(sku))
		{
			receipt = new Receipt("amazon-receipt-" + nextReceipt_++, sku, catalogue_.get(sku).getProductType(), false);
			receipts_.put(receipt, false);
		}
		final PurchaseResponse response = new PurchaseResponse(receipt != null ? PurchaseResponse.RequestStatus.SUCCESSFUL : PurchaseResponse.RequestStatus.FAILED, localUser_, receipt);
		post(new Runnable()
		{
			public void run()
			{
				listener_.onPurchaseResponse(response);
			}
		});
	}

	public static void notifyFulfillment(String receiptId, FulfillmentResult result)
	{
		for (Map.Entry<Receipt, Boolean> entry : receipts_.entrySet())
		{
			if (entry.getKey().getReceiptId().equals(receiptId))
			{
				entry.setValue(result == FulfillmentResult.FULFILLED);
			}
		}
	}
}
