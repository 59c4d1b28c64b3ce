package com.android.vending.billing.util;

/**
 * Stand-in for the Google Play billing helper's result: a response code and its message.
 */
public class IabResult
{
	public static final int BILLING_RESPONSE_RESULT_OK = 0;

	private final int response_;
	private final String message_;

	public IabResult(int response, String message)
	{
		response_ = response;
		message_ = message;
	}

	public boolean isSuccess()
	{
		return response_ == BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure()
	{
		return !isSuccess();
	}

	@Override
	public String toString()
	{
		return "IabResult: " + message_ + " (response " + response_ + ")";
	}
}
