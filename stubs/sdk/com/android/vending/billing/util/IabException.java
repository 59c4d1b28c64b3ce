package com.android.vending.billing.util;

/**
 * Stand-in for the Google Play billing helper's exception, carrying its result.
 */
public class IabException extends Exception
{
	private final IabResult result_;

	public IabException(IabResult result)
	{
		super(result.toString());
		result_ = result;
	}

	public IabResult getResult()
	{
		return result_;
	}
}
