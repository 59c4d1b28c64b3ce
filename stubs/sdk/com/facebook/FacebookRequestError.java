/*
 * Its category is always CLIENT, whatever the code.
 */
package com.facebook;

/**
 * Stand-in: the error part of a graph response.
 */
public final class FacebookRequestError
{
	public enum Category { CLIENT, SERVER }

	private final int code_;
	private final String message_;

	public FacebookRequestError(int code, String message)
	{
		code_ = code;
		message_ = message;
	}

	public int getErrorCode()
	{
		return code_;
	}

	public String getErrorMessage()
	{
		return message_;
	}

	public Category getCategory()
	{
		return Category.CLIENT;
	}
}
