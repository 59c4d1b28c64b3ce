package com.facebook.model;

/**
 * Stand-in: a Facebook user in the graph.
 */
public interface GraphUser extends GraphObject
{
	String getId();

	String getName();
}
