package com.facebook.model;

import org.json.JSONObject;

/**
 * Stand-in: an object of the Facebook graph, read by property name.
 */
public interface GraphObject
{
	Object getProperty(String propertyName);

	final class Factory
	{
		/** Wraps JSON as a graph object (a user too, where it has an id and a name). */
		public static GraphUser create(final JSONObject json)
		{
			return new GraphUser()
			{
				public Object getProperty(String propertyName)
				{
					return json.opt(propertyName);
				}

				public String getId()
				{
					return json.optString("id", null);
				}

				public String getName()
				{
					return json.optString("name", null);
				}

				@Override
				public String toString()
				{
					return json.toString();
				}
			};
		}
	}
}
