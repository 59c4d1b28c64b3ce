package com.amazon.device.iap.model;

/**
 * Stand-in: the Amazon store's answer to a user data request.
 */
public final class UserDataResponse
{
	public enum RequestStatus { SUCCESSFUL, FAILED, NOT_SUPPORTED }

	private final RequestStatus status_;
	private final UserData userData_;

	public UserDataResponse(RequestStatus status, UserData userData)
	{
		status_ = status;
		userData_ = userData;
	}

	public RequestStatus getRequestStatus()
	{
		return status_;
	}

	public UserData getUserData()
	{
		return userData_;
	}
}
