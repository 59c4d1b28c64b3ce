package com.amazon.device.iap.model;

/**
 * Stand-in: a product in the Amazon store's catalogue.
 */
public final class Product
{
	/**
	 * Amazon's Product also has a small icon URL, which this stub lacks.
	 */
	private final String sku_;
	private final ProductType productType_;
	private final String price_;
	private final String title_;
	private final String description_;

	public Product(String sku, ProductType productType, String price, String title, String description)
	{
		sku_ = sku;
		productType_ = productType;
		price_ = price;
		title_ = title;
		description_ = description;
	}

	public String getSku()
	{
		return sku_;
	}

	public ProductType getProductType()
	{
		return productType_;
	}

	public String getPrice()
	{
		return price_;
	}

	public String getTitle()
	{
		return title_;
	}

	public String getDescription()
	{
		return description_;
	}
}
