/*
 * Tests AudioPlayer under Robolectric by loading tone.wav from each kind of source (asset, path,
 * content URI, file URI, raw resource), playing it to its end and checking the callbacks it
 * reports, then checking seeking, stopping, volume scaling, speed, focus notifications and refusal
 * of a null asset manager. Each test makes players through newPlayer, which records the prepared
 * and completed callbacks in the shared events list and registers the player so tearDown releases
 * it. Because the player reports on the main looper, waits go through await, which idles that
 * looper in 10 ms steps until a condition holds or ten seconds pass. Volume and speed are read
 * back by reflection on the player's exoPlayer field.
 */
package audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.media3.common.Player;

import focus.AudioFocusCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest
{
	/** The length of tone.wav, in milliseconds */
	private static final long TONE_MS = 500;

	/**
	 * Resolved against the working directory, so the tests must run from the directory that holds
	 * src.
	 */
	private static final String TONE_PATH = new File("src/test/assets/tone.wav").getAbsolutePath();

	/** Serves files by their path, as a content:// URI of another app's would be */
	public static class FileProvider extends ContentProvider
	{
		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException
		{
			return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
		}

		@Override
		public boolean onCreate()
		{
			return true;
		}

		/**
		 * query, getType, insert, delete and update are inert and return null or 0.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
		{
			return null;
		}

		@Override
		public String getType(Uri uri)
		{
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values)
		{
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs)
		{
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
		{
			return 0;
		}
	}

	private Context context;
	/**
	 * Every player a test makes, so tearDown can release it whether or not the test passed.
	 */
	private final List<AudioPlayer> players = new ArrayList<>();
	/**
	 * JUnit builds a new instance for each test, so each test starts with an empty list.
	 */
	private final List<String> events = new ArrayList<>();

	@Before
	public void setUp()
	{
		context = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown()
	{
		players.forEach(AudioPlayer::release);
	}

	/** A player as an app makes it, recording its callbacks in events */
	private AudioPlayer newPlayer()
	{
		AudioPlayer player = new AudioPlayer(context);
		player.setPreparedCallback(p -> events.add("prepared"));
		player.setCompletionListener(p -> events.add("completed"));
		players.add(player);
		return player;
	}

	/** Runs the main looper, on which the player reports, until the condition holds */
	private static void await(BooleanSupplier condition)
	{
		// The deadline is ten seconds of wall-clock time, not of the looper's clock.
		long deadline = System.currentTimeMillis() + 10_000;
		while (!condition.getAsBoolean()) {
			// Checked before each idle step, so a condition that never holds fails with "timed
			// out" instead of hanging.
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			// Advances the main looper's clock by 10 ms and runs the tasks that fall due.
			ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
		}
	}

	private static void prepareAndAwait(AudioPlayer player)
	{
		// prepare must report success; the player only becomes prepared as await runs the main
		// looper.
		assertTrue(player.prepare());
		await(player::isPrepared);
	}

	/** Prepares the player's source and plays it to its end */
	private void assertPlaysToEnd(AudioPlayer player)
	{
		events.clear();
		prepareAndAwait(player);
		// Exactly one prepared callback, and the reported duration matches TONE_MS of 500 ms.
		assertEquals(List.of("prepared"), events);
		assertEquals(TONE_MS, player.getDuration());

		player.start();
		assertTrue(player.isPlaying());
		// Includes completion so the wait ends even if the whole tone plays within one idle step
		// before the position is read.
		await(() -> player.getPosition() > 0 || events.contains("completed"));
		await(() -> events.contains("completed"));
		// Preparation and completion are each reported once, in that order.
		assertEquals(List.of("prepared", "completed"), events);
		assertFalse(player.isPlaying());
	}

	/** The player's ExoPlayer, the one place volume and speed can be read back */
	private static Player media3Player(AudioPlayer player) throws ReflectiveOperationException
	{
		// The name must match AudioPlayer's private field; if it differs, getDeclaredField throws
		// NoSuchFieldException.
		Field field = AudioPlayer.class.getDeclaredField("exoPlayer");
		field.setAccessible(true);
		return (Player) field.get(player);
	}

	@Test
	public void playsAnAsset()
	{
		AudioPlayer player = newPlayer();
		assertTrue(player.setAssetSource(context.getAssets(), "tone.wav"));
		assertPlaysToEnd(player);
	}

	@Test
	public void playsAFileByPathOrContentUri()
	{
		// Registers FileProvider under the authority used below; TONE_PATH starts with a slash, so
		// appending it forms the URI's path.
		Robolectric.setupContentProvider(FileProvider.class, "audio.test.files");
		List<Predicate<AudioPlayer>> sources = List.of(
				p -> p.setSource(context, TONE_PATH),
				p -> p.setSource(context, "content://audio.test.files" + TONE_PATH),
				p -> p.setFileSource(TONE_PATH),
				p -> p.setFileSource("file://" + TONE_PATH));

		for (Predicate<AudioPlayer> source : sources) {
			// A fresh player for each source, so each is prepared and played to completion on its
			// own.
			AudioPlayer player = newPlayer();
			assertTrue(source.test(player));
			assertPlaysToEnd(player);
		}
	}

	@Test
	public void playsARawResourceAndRefusesAMissingOne()
	{
		AudioPlayer player = newPlayer();
		assertTrue(player.setRawResourceSource(context, audio.test.R.raw.tone));
		assertPlaysToEnd(player);

		// The id one past tone is expected to name no raw resource, so the call must return false.
		assertFalse(newPlayer().setRawResourceSource(context, audio.test.R.raw.tone + 1));
	}

	@Test
	public void controlsPlayback() throws ReflectiveOperationException
	{
		AudioPlayer player = newPlayer();
		player.setAssetSource(context.getAssets(), "tone.wav");
		// A seek before preparation leaves the position at 0.
		player.seekTo(200);
		assertEquals(0, player.getPosition());

		prepareAndAwait(player);
		player.start();
		assertTrue(player.isStarted());
		assertFalse(player.isPaused());
		assertTrue(player.isPlaying());

		player.pause();
		assertTrue(player.isPaused());
		assertFalse(player.isPlaying());

		// While paused, the new position reads back at once as 300.
		player.seekTo(300);
		assertEquals(300, player.getPosition());
		// Returning to the ready state after the seek does not report preparation again
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		// Still only the first prepared event, so the callback fires once per preparation.
		assertEquals(List.of("prepared"), events);

		player.stop();
		// After stop the ExoPlayer is back in STATE_IDLE.
		assertEquals(Player.STATE_IDLE, media3Player(player).getPlaybackState());
	}

	@Test
	public void setsVolumeOnALogarithmicScale() throws ReflectiveOperationException
	{
		AudioPlayer player = newPlayer();
		player.setVolume(50);
		// For 50 the expected volume is 1 - ln 50 / ln 100, about 1 - 3.912 / 4.605 = 0.1505.
		assertEquals(1 - Math.log(50) / Math.log(100), media3Player(player).getVolume(), 1e-6);

		// Out-of-range volumes are expected to clamp: -20 gives 0 and 150 gives 1.
		player.setVolume(-20);
		assertEquals(0f, media3Player(player).getVolume(), 0f);
		player.setVolume(150);
		assertEquals(1f, media3Player(player).getVolume(), 0f);
	}

	@Test
	public void setsSpeedOnlyOncePrepared() throws ReflectiveOperationException
	{
		AudioPlayer player = newPlayer();
		player.setAssetSource(context.getAssets(), "tone.wav");
		// Before preparation setSpeed2 returns false and the speed stays at 1.
		assertFalse(player.setSpeed2(2f));
		assertEquals(1f, media3Player(player).getPlaybackParameters().speed, 0f);

		prepareAndAwait(player);
		assertTrue(player.setSpeed2(2f));
		assertEquals(2f, media3Player(player).getPlaybackParameters().speed, 0f);
	}

	@Test
	public void notifiesTheFocusCallback()
	{
		AudioPlayer player = newPlayer();
		player.setFocusCallback(new AudioFocusCallback()
		{
			@Override
			public void onStart()
			{
				events.add("start");
			}

			@Override
			public void onPause()
			{
				events.add("pause");
			}

			@Override
			public void onStop()
			{
				events.add("stop");
			}

			@Override
			public void onRelease()
			{
				events.add("release");
			}
		});
		// No source is set, so this checks the focus callback fires for each call in order without
		// any playback.
		player.start();
		player.pause();
		player.stop();
		player.release();
		assertEquals(List.of("start", "pause", "stop", "release"), events);
	}

	@Test
	public void refusesAnAssetWithoutAnAssetManager()
	{
		AudioPlayer player = newPlayer();
		// A null AssetManager is refused with false but leaves no error type or message behind.
		assertFalse(player.setAssetSource(null, "tone.wav"));
		assertEquals(ErrorType.NONE, player.getError());
		assertEquals("", player.getErrorMessage());
	}
}
