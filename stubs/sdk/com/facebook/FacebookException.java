package com.facebook;

/**
 * Stand-in for the Facebook SDK (sign-in, graph and request dialog), which can't be had here.
 */
public class FacebookException extends RuntimeException
{
	public FacebookException(String message)
	{
		super(message);
	}
}
