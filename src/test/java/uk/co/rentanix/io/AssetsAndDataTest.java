/*
 * Runs the game activity under Robolectric and checks how its Java side feeds the engine with
 * music, sounds, bundled assets, decoded textures, private save files and downloads. Each test
 * calls the static entry points on libActivity or CLfileManager. It then checks either what
 * reached the engine, through Engine.calls or Game.awaitCall, or what landed in the app's private
 * files. The launch step sets a media-info provider before the activity starts, so any data source
 * a MediaPlayer opens reports a duration and can be prepared. Each path is checked for both
 * success and failure, with missing names expected to give false or -1.
 */
package uk.co.rentanix.io;

import android.graphics.Bitmap;
import android.media.MediaPlayer;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import uk.co.rentanix.Game;
import uk.co.rentanix.audio.CLaudioSystem;
import uk.co.rentanix.crackAttack.library.libActivity;
import uk.co.rentanix.standin.Engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AssetsAndDataTest
{
	/**
	 * The launched activity, used to find where getFileStreamPath puts the private files.
	 */
	private libActivity game_;

	@Before
	public void launch()
	{
		// Media info for any data source, as the device's decoder would answer.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// The launch is expected to query nativeGetMaxSoundChannels exactly once, which the sound
		// test relies on.
		game_ = Game.start(Game.launcherIntent()).get();
	}

	@Test
	public void musicPlaysPausesResumesAndStops()
	{
		// The second argument asks for looping, which isLooping confirms below.
		assertTrue(libActivity.musicPlay("music.ogg", true));
		// The player is read from the static field so its identity can be compared after the
		// resume.
		MediaPlayer player = CLaudioSystem.mediaPlayer_;
		assertTrue(player.isPlaying());
		assertTrue(player.isLooping());

		libActivity.musicPause();
		assertFalse(player.isPlaying());
		// Playing the started track again resumes it rather than making a new player.
		libActivity.musicPlay("music.ogg", true);
		assertSame(player, CLaudioSystem.mediaPlayer_);
		assertTrue(player.isPlaying());

		// The zero tolerance means the volume must reach the player unscaled.
		libActivity.musicVolume(0.25F);
		assertEquals(0.25F, shadowOf(player).getLeftVolume(), 0F);
		libActivity.musicStop();
		assertFalse(player.isPlaying());

		// A missing track makes the call return false, and currentMusic_ is expected to be left
		// empty rather than holding the failed name.
		assertFalse(libActivity.musicPlay("missing.ogg", false));
		assertEquals("", CLaudioSystem.currentMusic_);
	}

	@Test
	public void soundsLoadFromAssetsIntoAPoolSizedByTheEngine()
	{
		// One call is already expected before any load, because the pool is sized from the
		// engine's answer at launch.
		assertEquals(1, Engine.calls("nativeGetMaxSoundChannels").size());
		int sound = libActivity.soundLoad("sound.wav");
		assertNotEquals(-1, sound);
		// -1 marks a failed load, so a valid sound id is never -1. The play check treats 0 as no
		// stream started.
		assertEquals(-1, libActivity.soundLoad("missing.wav"));
		assertNotEquals(0, libActivity.soundPlay(sound, 1F, 1F));
	}

	@Test
	public void assetsAreSizedAndHandedWholeToTheEngine()
	{
		// level.txt holds 15 bytes: the 14 characters of the text checked below plus its trailing
		// newline.
		assertEquals(15, CLfileManager.sizeAsset("level.txt"));
		assertEquals(-1, CLfileManager.sizeAsset("missing.txt"));
		assertTrue(CLfileManager.readAsset("level.txt"));
		// awaitCall waits for the engine call, and the whole asset arrives as its first argument
		// in one byte array.
		assertEquals("level data 123\n", new String((byte[]) Game.awaitCall("nativeIFStream")[0], StandardCharsets.UTF_8));
		assertFalse(CLfileManager.readAsset("missing.txt"));
	}

	@Test
	public void texturesAreDecodedForTheEngine() throws IOException
	{
		assertTrue(CLfileManager.readTexture("texture.png", 3));
		Object[] args = Engine.calls("nativeTextureData").get(0).args;
		// Argument 0 is the decoded Bitmap. Arguments 1 to 4 are expected as width 4, height 2,
		// the id passed in, and a flag that is true here but false for the map image.
		assertEquals(Arrays.asList(4, 2, 3, true), Arrays.asList(args).subList(1, 5));
		assertTrue(args[0] instanceof Bitmap);

		assertTrue(CLfileManager.readTexture("map_level1.png", 4));
		assertEquals(Arrays.asList(8, 8, 4, false), Arrays.asList(Engine.calls("nativeTextureData").get(1).args).subList(1, 5));
		// Loading the map again under another id must hand over the very same Bitmap object, so
		// the map is not decoded twice.
		assertTrue(CLfileManager.readTexture("map_level1.png", 5));
		assertSame(Engine.calls("nativeTextureData").get(1).args[0], Engine.calls("nativeTextureData").get(2).args[0]);

		// An undecodable file and a missing file both return false and add no engine call.
		assertFalse(CLfileManager.readTexture("broken.png", 6));
		assertFalse(CLfileManager.readTexture("missing.png", 6));

		byte[] png = Files.readAllBytes(new File("src/test/assets/texture.png").toPath());
		// Raw PNG bytes go through the same hand-over, with the given id at argument index 3.
		assertTrue(CLfileManager.convertLoadedTextureToPixels(png, 7));
		assertEquals(7, Engine.calls("nativeTextureData").get(3).args[3]);
		assertFalse(CLfileManager.convertLoadedTextureToPixels("not an image".getBytes(), 8));
		// The four calls are texture.png, the map twice and the converted bytes; the three
		// failures added none.
		assertEquals(4, Engine.calls("nativeTextureData").size());
	}

	@Test
	public void playerDataIsWrittenReadRenamedAndDeletedInThePrivateFiles() throws IOException
	{
		// The engine hands over the save data that it last received.
		CLfileManager.nativeIFStream("saved game".getBytes(), 10);
		// The write stores the bytes from the last nativeIFStream call, a 10-byte string, so the
		// size check expects 10.
		assertTrue(CLfileManager.writePlayerDataAsset("save.dat"));
		assertEquals("saved game", new String(Files.readAllBytes(game_.getFileStreamPath("save.dat").toPath())));
		assertEquals(10, CLfileManager.sizePlayerDataAsset("save.dat"));

		// Clearing the recorded calls makes the read's nativeIFStream call index 0.
		Engine.reset();
		assertTrue(CLfileManager.readPlayerDataAsset("save.dat"));
		assertEquals("saved game", new String((byte[]) Engine.calls("nativeIFStream").get(0).args[0]));

		assertTrue(CLfileManager.renamePlayerDataAsset("save.dat", "save.bak"));
		// After a rename the old name reports -1, like any missing file.
		assertEquals(-1, CLfileManager.sizePlayerDataAsset("save.dat"));
		assertEquals(10, CLfileManager.sizePlayerDataAsset("save.bak"));

		assertTrue(CLfileManager.deletePlayerDataAsset("save.bak"));
		assertFalse(game_.getFileStreamPath("save.bak").exists());
		// Deleting or reading a file that is gone returns false rather than throwing.
		assertFalse(CLfileManager.deletePlayerDataAsset("save.bak"));
		assertFalse(CLfileManager.readPlayerDataAsset("save.bak"));
		// A name with a directory part is expected to fail both the size and the read.
		assertEquals(-1, CLfileManager.sizePlayerDataAsset("dir/save.dat"));
		assertFalse(CLfileManager.readPlayerDataAsset("dir/save.dat"));
	}

	@Test
	public void downloadsFetchIntoAPrivateFileOrReportSetupFailed() throws IOException
	{
		// Port 0 lets the system pick a free port. The handler serves only level9.json and answers
		// 404 for any other path.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/levels/", exchange -> {
			byte[] body = "{\"level\":9}".getBytes(StandardCharsets.UTF_8);
			boolean found = exchange.getRequestURI().getPath().equals("/levels/level9.json");
			// A length of -1 tells HttpServer the response has no body.
			exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
			try (OutputStream out = exchange.getResponseBody())
			{
				out.write(found ? body : new byte[0]);
			}
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/levels/";
		int closedPort;
		// Binding and closing a socket yields a port that is most likely unused, so a connection
		// to it is refused.
		try (ServerSocket socket = new ServerSocket(0))
		{
			closedPort = socket.getLocalPort();
		}
		try
		{
			// The extension is added to both the URL and the file name, so the request path is
			// level9.json and the file is saved as level9.json.
			CLfileManager.downloadURLToFile(1, base + "level9", "level9", "json");
			// The finish callback carries only the request id.
			assertEquals(Arrays.asList(1), Arrays.asList(Engine.calls("nativeConnectionDidFinishLoading").get(0).args));
			assertEquals("{\"level\":9}", new String(Files.readAllBytes(game_.getFileStreamPath("level9.json").toPath())));

			CLfileManager.downloadURLToFile(2, "not a url", "x", "json");
			CLfileManager.downloadURLToFile(3, "http://127.0.0.1:" + closedPort + "/level", "y", "json");
			CLfileManager.downloadURLToFile(4, base + "level10", "level10", "json");
			assertEquals(1, Engine.calls("nativeConnectionDidFinishLoading").size());
			// A malformed URL, a refused connection and a 404 all report the same message.
			assertEquals("[nativeConnectionDidFailWithError(2, \"Setup failed\"), nativeConnectionDidFailWithError(3, \"Setup failed\"), nativeConnectionDidFailWithError(4, \"Setup failed\")]",
					Engine.calls("nativeConnectionDidFailWithError").toString());
			// The failed download leaves no file behind.
			assertFalse(game_.getFileStreamPath("level10.json").exists());
		}
		finally
		{
			// Stopping the server in finally frees its port even when an assertion fails.
			server.stop(0);
		}
	}
}
