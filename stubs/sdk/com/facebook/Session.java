/*
 * Opening decides at once from the static user set by signIn, opening or failing the login, and
 * reports through the callback on the main thread; permissions are ignored.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.util.List;

/**
 * Stand-in for Facebook sign-in, which can't be had here: it signs nobody in, unless a test's own
 * call to signIn names a user. Callbacks arrive on the main thread.
 */
public class Session
{
	public interface StatusCallback
	{
		void call(Session session, SessionState state, Exception exception);
	}

	public static final class OpenRequest
	{
		private StatusCallback callback_;

		public OpenRequest(Activity activity)
		{
		}

		public final OpenRequest setPermissions(List<String> permissions)
		{
			return this;
		}

		public final OpenRequest setCallback(StatusCallback callback)
		{
			callback_ = callback;
			return this;
		}
	}

	private static Session activeSession_;
	static GraphUser user_;
	static List<GraphUser> friends_;

	private SessionState state_ = SessionState.CREATED;
	private StatusCallback callback_;

	/** Test hook: the account that a login signs in, with its friends; null signs nobody in. */
	public static void signIn(GraphUser user, List<GraphUser> friends)
	{
		user_ = user;
		friends_ = friends;
	}

	public static Session getActiveSession()
	{
		return activeSession_;
	}

	public static void setActiveSession(Session session)
	{
		activeSession_ = session;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, List<String> permissions, StatusCallback callback)
	{
		Session session = new Session();
		setActiveSession(session);
		session.open(callback);
		return session;
	}

	public final void openForRead(OpenRequest openRequest)
	{
		open(openRequest.callback_);
	}

	private void open(StatusCallback callback)
	{
		callback_ = callback;
		state_ = SessionState.OPENING;
		if (user_ != null)
		{
			changeState(SessionState.OPENED, null);
		}
		else
		{
			changeState(SessionState.CLOSED_LOGIN_FAILED, new FacebookOperationCanceledException("Log in cancelled"));
		}
	}

	private void changeState(final SessionState state, final Exception exception)
	{
		state_ = state;
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				if (callback_ != null)
				{
					callback_.call(Session.this, state, exception);
				}
			}
		});
	}

	public final boolean isOpened()
	{
		return state_.isOpened();
	}

	public final boolean isClosed()
	{
		return state_.isClosed();
	}

	public final void closeAndClearTokenInformation()
	{
		if (!state_.isClosed())
		{
			changeState(SessionState.CLOSED, null);
		}
	}

	/**
	 * Always false, since no login activity is started here.
	 */
	public final boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
	{
		return false;
	}
}
