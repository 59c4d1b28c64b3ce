package com.amazon.device.iap.model;

/**
 * Stand-in: the kinds of Amazon store product.
 */
public enum ProductType
{
	CONSUMABLE, ENTITLED, SUBSCRIPTION
}
