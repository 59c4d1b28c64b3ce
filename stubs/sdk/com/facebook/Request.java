/*
 * Answers from static state: me and me/friends come from the Session sign-in, other paths from the
 * test graph, where DELETE removes the object and answers with none.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Facebook graph: requests are answered on the main thread from the signed-in
 * account and the graph objects that a test's own call puts there, or with an error response.
 */
public class Request
{
	public interface Callback
	{
		void onCompleted(Response response);
	}

	public interface GraphUserCallback
	{
		void onCompleted(GraphUser user, Response response);
	}

	public interface GraphUserListCallback
	{
		void onCompleted(List<GraphUser> users, Response response);
	}

	private static final Map<String, GraphObject> graph_ = new HashMap<String, GraphObject>();

	private final Session session_;
	private final String graphPath_;
	private final HttpMethod httpMethod_;
	private final Callback callback_;

	/** Test hook: puts an object into the graph under its path. */
	public static void putGraphObject(String graphPath, GraphObject object)
	{
		graph_.put(graphPath, object);
	}

	/**
	 * Parameters are dropped; the real class sends them with the request.
	 */
	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback)
	{
		session_ = session;
		graphPath_ = graphPath;
		httpMethod_ = httpMethod;
		callback_ = callback;
	}

	public static Request newMeRequest(Session session, final GraphUserCallback callback)
	{
		return new Request(session, "me", null, HttpMethod.GET, new Callback()
		{
			public void onCompleted(Response response)
			{
				callback.onCompleted((GraphUser) response.getGraphObject(), response);
			}
		});
	}

	public static Request newMyFriendsRequest(Session session, final GraphUserListCallback callback)
	{
		return new Request(session, "me/friends", null, HttpMethod.GET, new Callback()
		{
			public void onCompleted(Response response)
			{
				callback.onCompleted(response.getError() == null ? Session.friends_ : null, response);
			}
		});
	}

	public static void executeBatchAsync(Request... requests)
	{
		for (Request request : requests)
		{
			request.executeAsync();
		}
	}

	public final void executeAsync()
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				callback_.onCompleted(answer());
			}
		});
	}

	private Response answer()
	{
		if (session_ == null || !session_.isOpened() || Session.user_ == null)
		{
			return new Response(null, new FacebookRequestError(190, "No open session"));
		}
		if (graphPath_.equals("me"))
		{
			return new Response(Session.user_, null);
		}
		if (graphPath_.equals("me/friends"))
		{
			return new Response(null, Session.friends_ == null ? new FacebookRequestError(100, "No friends list") : null);
		}
		GraphObject object = httpMethod_ == HttpMethod.DELETE ? graph_.remove(graphPath_) : graph_.get(graphPath_);
		if (object == null)
		{
			return new Response(null, new FacebookRequestError(803, "Unknown path " + graphPath_));
		}
		return new Response(httpMethod_ == HttpMethod.DELETE ? null : object, null);
	}
}
