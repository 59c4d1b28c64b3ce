package com.facebook;

/**
 * Stand-in: the user cancelled a Facebook dialog or login.
 */
public class FacebookOperationCanceledException extends FacebookException
{
	public FacebookOperationCanceledException(String message)
	{
		super(message);
	}
}
