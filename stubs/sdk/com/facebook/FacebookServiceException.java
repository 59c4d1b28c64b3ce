package com.facebook;

/**
 * Stand-in: an error that the Facebook service answered with.
 */
public class FacebookServiceException extends FacebookException
{
	private final FacebookRequestError error_;

	public FacebookServiceException(FacebookRequestError error, String message)
	{
		super(message);
		error_ = error;
	}

	public final FacebookRequestError getRequestError()
	{
		return error_;
	}
}
