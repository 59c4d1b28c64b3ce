package com.facebook;

/**
 * Stand-in: the graph request methods.
 */
public enum HttpMethod
{
	GET, POST, DELETE
}
