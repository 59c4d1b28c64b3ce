package com.facebook;

import com.facebook.model.GraphObject;

/**
 * Stand-in: a graph response, holding either a graph object or an error.
 */
public class Response
{
	private final GraphObject graphObject_;
	private final FacebookRequestError error_;

	Response(GraphObject graphObject, FacebookRequestError error)
	{
		graphObject_ = graphObject;
		error_ = error;
	}

	public final GraphObject getGraphObject()
	{
		return graphObject_;
	}

	public final FacebookRequestError getError()
	{
		return error_;
	}
}
