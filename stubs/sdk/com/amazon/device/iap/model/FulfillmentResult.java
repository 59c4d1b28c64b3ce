package com.amazon.device.iap.model;

/**
 * Stand-in: what the app tells the Amazon store of a receipt.
 */
public enum FulfillmentResult
{
	FULFILLED, UNAVAILABLE
}
