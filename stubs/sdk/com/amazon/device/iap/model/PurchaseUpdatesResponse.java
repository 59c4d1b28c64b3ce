/*
 * hasMore is always false here, so callers never ask for more.
 */
package com.amazon.device.iap.model;

import java.util.List;

/**
 * Stand-in: the Amazon store's answer to a purchase updates request.
 */
public final class PurchaseUpdatesResponse
{
	public enum RequestStatus { SUCCESSFUL, FAILED, NOT_SUPPORTED }

	private final RequestStatus status_;
	private final UserData userData_;
	private final List<Receipt> receipts_;

	public PurchaseUpdatesResponse(RequestStatus status, UserData userData, List<Receipt> receipts)
	{
		status_ = status;
		userData_ = userData;
		receipts_ = receipts;
	}

	public RequestStatus getRequestStatus()
	{
		return status_;
	}

	public UserData getUserData()
	{
		return userData_;
	}

	public List<Receipt> getReceipts()
	{
		return receipts_;
	}

	public boolean hasMore()
	{
		return false;
	}
}
