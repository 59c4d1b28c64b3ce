/*
 * Holds only the given id, product, kind and cancel flag.
 */
package com.amazon.device.iap.model;

/**
 * Stand-in: the Amazon store's receipt for one purchase.
 */
public final class Receipt
{
	private final String receiptId_;
	private final String sku_;
	private final ProductType productType_;
	private final boolean canceled_;

	public Receipt(String receiptId, String sku, ProductType productType, boolean canceled)
	{
		receiptId_ = receiptId;
		sku_ = sku;
		productType_ = productType;
		canceled_ = canceled;
	}

	public String getReceiptId()
	{
		return receiptId_;
	}

	public String getSku()
	{
		return sku_;
	}

	public ProductType getProductType()
	{
		return productType_;
	}

	public boolean isCanceled()
	{
		return canceled_;
	}
}
