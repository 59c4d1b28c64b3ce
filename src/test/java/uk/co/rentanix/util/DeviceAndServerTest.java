/*
 * Checks CLutil's device queries and CLserverRequest's HTTPS posts inside an activity launched by
 * Robolectric. Device facts are set through shadows of ActivityManager and ConnectivityManager, or
 * by changing the default locale, and then read back through CLutil. The server test builds a TLS
 * context from a PKCS12 key store on the classpath and serves it from a loopback HttpsServer. It
 * also makes that context the default socket factory, so the client accepts the server's
 * certificate. It then checks the success, refused-connection and no-network paths by the engine
 * calls they produce. The locale and the default socket factory are global, and both are restored
 * in finally blocks.
 */
package uk.co.rentanix.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import uk.co.rentanix.Game;
import uk.co.rentanix.crackAttack.library.libActivity;
import uk.co.rentanix.standin.Engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceAndServerTest
{
	private libActivity game_;

	@Before
	public void launch()
	{
		game_ = Game.start(Game.launcherIntent()).get();
	}

	@Test
	public void deviceFactsComeFromTheSystemAndTheManifest()
	{
		ActivityManager activities = (ActivityManager) game_.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// The value is 300 MB plus 1000 bytes; counting a megabyte as 1048576 bytes and dropping
		// the remainder gives 300.
		memory.availMem = 300L * 1048576L + 1000L;
		shadowOf(activities).setMemoryInfo(memory);
		assertEquals(300, CLutil.getAvailableMemory());

		Locale locale = Locale.getDefault();
		// Canadian French gives language fr and country CA. The old default is put back so other
		// tests keep their locale.
		Locale.setDefault(Locale.CANADA_FRENCH);
		try
		{
			assertEquals(Arrays.asList("fr", "CA"), Arrays.asList(CLutil.getLanguageString(), CLutil.getCountryString()));
		}
		finally
		{
			Locale.setDefault(locale);
		}

		// The store passed to purchaseStart picks the suffix added to 1.0: A after AMAZON, G after
		// GOOGLE.
		libActivity.purchaseStart("AMAZON");
		assertEquals("1.0A", CLutil.getVersionName());
		libActivity.purchaseStart("GOOGLE");
		assertEquals("1.0G", CLutil.getVersionName());
		assertEquals("1", CLutil.getVersionCode());

		// Only CLnotificationReceiver is listed as running, so the check for CLdeviceBootReceiver
		// must be false.
		ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
		service.service = new ComponentName(game_, CLnotificationReceiver.class);
		shadowOf(activities).setServices(Collections.singletonList(service));
		assertTrue(CLutil.isServiceRunning(CLnotificationReceiver.class));
		assertFalse(CLutil.isServiceRunning(CLdeviceBootReceiver.class));

		// The shadow reports a connected network by default; clearing the active network info
		// turns the check false.
		assertTrue(CLutil.isNetworkConnected());
		shadowOf((ConnectivityManager) game_.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(CLutil.isNetworkConnected());
	}

	@Test
	public void timeIntervalsAreExactToTheMillisecond()
	{
		Calendar start = Calendar.getInstance();
		start.clear();
		start.set(1970, 0, 1, 1, 0, 0);
		// The date is a fixed offset from 01:00 on the epoch's first day in the default zone, and
		// the expected result is that offset in whole seconds, 1765432109.
		long date = start.getTimeInMillis() + 1765432109000L;
		assertEquals(1765432109, CLutil.getTimeIntervalWith1970InSeconds(new Date(date)));

		Calendar midnight = Calendar.getInstance();
		midnight.clear();
		// Calendar months count from 0, so 5 here is the month passed as 6 below.
		midnight.set(2031, 5, 15);
		long before = System.currentTimeMillis();
		long interval = CLutil.getTimeIntervalWithNow(15, 6, 2031);
		long after = System.currentTimeMillis();
		// The call reads the clock itself, so the interval to that local midnight must lie between
		// the targets measured before and after it.
		assertTrue(interval <= midnight.getTimeInMillis() - before && interval >= midnight.getTimeInMillis() - after);
	}

	@Test
	public void serverRequestsPostOverHttpsAndHandOnTheResponseOrFail() throws Exception
	{
		char[] password = "changeit".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = getClass().getResourceAsStream("/loopback.p12"))
		{
			// One key store supplies both the server's key and the client's trust, so the loopback
			// certificate is accepted.
			keys.load(in, password);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, password);
		TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trust.init(keys);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keyManagers.getKeyManagers(), trust.getTrustManagers(), null);

		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		server.createContext("/score", exchange -> {
			// The handler echoes the posted body after a prefix, which shows the parameters were
			// sent as the request body.
			byte[] body = ("got " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody())
			{
				out.write(body);
			}
		});
		server.start();
		int closedPort;
		try (ServerSocket socket = new ServerSocket(0))
		{
			closedPort = socket.getLocalPort();
		}
		// The platform's factory is saved so it can be put back in finally.
		SSLSocketFactory platform = HttpsURLConnection.getDefaultSSLSocketFactory();
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
		try
		{
			CLserverRequest.serverRequestStart("https://127.0.0.1:" + server.getAddress().getPort() + "/score", "level=3&score=900", 5, 64);
			// Completion arrives on another thread, so awaitCall waits for it. It carries the id
			// and the raw response bytes.
			Object[] done = Game.awaitCall("nativeServerRequestDidFinishLoading");
			assertEquals(5, done[0]);
			assertEquals("got level=3&score=900", new String((byte[]) done[1], StandardCharsets.UTF_8));

			// A refused port fails with id 6 and a non-null error.
			CLserverRequest.serverRequestStart("https://127.0.0.1:" + closedPort + "/score", "level=3", 6, 64);
			Object[] failed = Game.awaitCall("nativeServerRequestDidFailWithError");
			assertEquals(6, failed[0]);
			assertNotNull(failed[1]);

			Engine.reset();
			shadowOf((ConnectivityManager) game_.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
			CLserverRequest.serverRequestStart("https://127.0.0.1:" + server.getAddress().getPort() + "/score", "level=3", 7, 64);
			// Without a network the request fails at once with a fixed message, before any
			// connection is tried.
			assertEquals("[nativeServerRequestDidFailWithError(7, \"There is no network connection available\")]", Engine.calls().toString());
		}
		finally
		{
			HttpsURLConnection.setDefaultSSLSocketFactory(platform);
			server.stop(0);
		}
	}
}
