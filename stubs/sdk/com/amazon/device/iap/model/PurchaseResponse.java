/*
 * Holds only the given status, user and receipt.
 */
package com.amazon.device.iap.model;

/**
 * Stand-in: the Amazon store's answer to a purchase.
 */
public final class PurchaseResponse
{
	public enum RequestStatus { SUCCESSFUL, FAILED, INVALID_SKU, ALREADY_PURCHASED, NOT_SUPPORTED }

	private final RequestStatus status_;
	private final UserData userData_;
	private final Receipt receipt_;

	public PurchaseResponse(RequestStatus status, UserData userData, Receipt receipt)
	{
		status_ = status;
		userData_ = userData;
		receipt_ = receipt;
	}

	public RequestStatus getRequestStatus()
	{
		return status_;
	}

	public UserData getUserData()
	{
		return userData_;
	}

	public Receipt getReceipt()
	{
		return receipt_;
	}
}
