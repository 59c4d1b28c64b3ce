package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Flurry analytics agent, whose server can't be had here: it keeps the events in
 * the order they are logged, as the agent queues them for its server, and writes each to the log.
 */
public final class FlurryAgent
{
	private static final String TAG = "FlurryAgent";
	private static final List<String> queuedEvents_ = Collections.synchronizedList(new ArrayList<String>());

	public static void init(Context context, String apiKey)
	{
		Log.i(TAG, "init with key " + apiKey);
	}

	public static void logEvent(String eventId)
	{
		queue(eventId);
	}

	public static void logEvent(String eventId, Map<String, String> parameters)
	{
		queue(eventId + " " + new java.util.TreeMap<String, String>(parameters));
	}

	private static void queue(String event)
	{
		queuedEvents_.add(event);
		Log.i(TAG, "logEvent " + event);
	}

	/** The events queued so far, oldest first, each as its name and sorted parameters. */
	public static List<String> getQueuedEvents()
	{
		return queuedEvents_;
	}
}
