package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

/**
 * Stand-in for the Facebook request dialog: with no open session it fails, and with one it is
 * cancelled unless a test's own call chose recipients, who then get the request. The answer
 * arrives on the main thread.
 */
public class WebDialog
{
	public interface OnCompleteListener
	{
		void onComplete(Bundle values, FacebookException error);
	}

	public static class RequestsDialogBuilder
	{
		private final Session session_;
		private final Bundle parameters_;
		private OnCompleteListener listener_;

		public RequestsDialogBuilder(Context context, Session session, Bundle parameters)
		{
			session_ = session;
			parameters_ = parameters;
		}

		public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener listener)
		{
			listener_ = listener;
			return this;
		}

		public WebDialog build()
		{
			return new WebDialog(this);
		}
	}

	private static String[] recipients_ = new String[0];
	private static Bundle shownParameters_;
	private static long nextRequestId_ = 1000L;

	private final RequestsDialogBuilder builder_;

	private WebDialog(RequestsDialogBuilder builder)
	{
		builder_ = builder;
	}

	/** Test hook: the friends the user picks in the next dialogs; none cancels them. */
	public static void chooseRecipients(String... userIds)
	{
		recipients_ = userIds;
	}

	/** The parameters of the dialog shown last. */
	public static Bundle getShownParameters()
	{
		return shownParameters_;
	}

	public void show()
	{
		shownParameters_ = builder_.parameters_;
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				if (builder_.session_ == null || !builder_.session_.isOpened())
				{
					builder_.listener_.onComplete(null, new FacebookException("The dialog could not be loaded"));
				}
				else if (recipients_.length == 0)
				{
					builder_.listener_.onComplete(null, new FacebookOperationCanceledException("User canceled the dialog"));
				}
				else
				{
					Bundle values = new Bundle();
					values.putString("request", String.valueOf(nextRequestId_++));
					for (int i = 0; i < recipients_.length; i++)
					{
						values.putString("to[" + i + "]", recipients_[i]);
					}
					builder_.listener_.onComplete(values, null);
				}
			}
		});
	}
}
