package uk.co.rentanix.standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the C++ engine, libcrackAttack_library, which is not part of this project. The
 * shadows beside it route every native method here: each call is recorded, name and arguments in
 * order, and the getters are answered from the plain settings below, which a test may change.
 */
public final class Engine
{
	/** One native call: the method's name, the arguments it was handed and the calling thread. */
	public static final class Call
	{
		public final String name;
		public final Object[] args;
		public final String thread = Thread.currentThread().getName();

		Call(String name, Object[] args)
		{
			this.name = name;
			this.args = args;
		}

		@Override
		public String toString()
		{
			StringBuilder text = new StringBuilder(name).append('(');
			for (int i = 0; i < args.length; i++)
			{
				text.append(i > 0 ? ", " : "").append(describe(args[i]));
			}
			return text.append(')').toString();
		}

		private static String describe(Object arg)
		{
			if (arg instanceof byte[])
			{
				return "byte[" + ((byte[]) arg).length + "]";
			}
			if (arg instanceof int[])
			{
				return "int[" + ((int[]) arg).length + "]";
			}
			if (arg instanceof long[])
			{
				return Arrays.toString((long[]) arg);
			}
			if (arg instanceof Object[])
			{
				return Arrays.toString((Object[]) arg);
			}
			if (arg instanceof String)
			{
				return "\"" + arg + "\"";
			}
			return String.valueOf(arg);
		}
	}

	private static final List<Call> calls_ = Collections.synchronizedList(new ArrayList<Call>());

	// Settings that answer the engine's getters.
	public static final Map<String, Boolean> providerEnabled = new HashMap<String, Boolean>();
	public static final Map<String, String> keys = new HashMap<String, String>();
	public static int maxSoundChannels;
	public static boolean handlesBack;
	public static boolean handlesMenu;
	public static boolean useFacebookRequestActions;

	// What the engine holds: the save data it last received, and the transactions it completed.
	private static byte[] saveData_ = new byte[0];
	private static final Set<String> completedTransactions_ = new HashSet<String>();

	static
	{
		reset();
	}

	/** Puts every setting back to its default and forgets what the engine was handed. */
	public static synchronized void reset()
	{
		calls_.clear();
		for (String provider : new String[] { "Flurry", "DeltaDNA", "Chartboost", "Vungle", "Mediabrix", "UnityAds" })
		{
			providerEnabled.put(provider, true);
		}
		keys.clear();
		maxSoundChannels = 8;
		handlesBack = false;
		handlesMenu = false;
		useFacebookRequestActions = true;
		saveData_ = new byte[0];
		completedTransactions_.clear();
	}

	static void record(String name, Object... args)
	{
		calls_.add(new Call(name, args));
	}

	/** Records a getter and answers it from the provider settings. */
	static boolean enabled(String name, String provider)
	{
		record(name);
		return providerEnabled.get(provider);
	}

	/** Records a getter and answers it with the key setting, or a placeholder named after it. */
	static String key(String name)
	{
		record(name);
		return keys.containsKey(name) ? keys.get(name) : "placeholder-" + name;
	}

	static synchronized void receiveSaveData(byte[] data, int length)
	{
		record("nativeIFStream", data, length);
		saveData_ = Arrays.copyOf(data, length);
	}

	static synchronized int saveDataSize()
	{
		record("nativeOFStreamSize");
		return saveData_.length;
	}

	static synchronized void readSaveData(byte[] data)
	{
		record("nativeOFStreamRead", data);
		System.arraycopy(saveData_, 0, data, 0, Math.min(data.length, saveData_.length));
	}

	static synchronized void completeTransaction(String itemSku, String transactionId)
	{
		record("nativeHandleCompletedTransaction", itemSku, transactionId);
		completedTransactions_.add(transactionId);
	}

	static synchronized boolean isRecentTransaction(String transactionId)
	{
		record("nativeGetIsRecentTransactionId", transactionId);
		return completedTransactions_.contains(transactionId);
	}

	/** Every native call so far, oldest first. */
	public static List<Call> calls()
	{
		synchronized (calls_)
		{
			return new ArrayList<Call>(calls_);
		}
	}

	/** The calls so far of one native method, oldest first. */
	public static List<Call> calls(String name)
	{
		List<Call> matching = new ArrayList<Call>();
		for (Call call : calls())
		{
			if (call.name.equals(name))
			{
				matching.add(call);
			}
		}
		return matching;
	}

	/** The names of the calls so far, oldest first. */
	public static List<String> callNames()
	{
		List<String> names = new ArrayList<String>();
		for (Call call : calls())
		{
			names.add(call.name);
		}
		return names;
	}
}
