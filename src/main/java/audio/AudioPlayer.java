package audio;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.RawResourceDataSource;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;

import focus.AudioFocusCallback;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;

/**
 * Application android mediaplayer wrapper that simplifies access to details about the state of the
 * media player.
 */
public class AudioPlayer
{
	/**
	 * Callback interface called by an audio player when the audio file has been prepared for playback
	 */
	public interface PreparedListener
	{
		void onPrepared(AudioPlayer player);
	}

	/**
	 * Callback interface called by an audio player when the audio file has completed playback
	 */
	public interface CompletionListener
	{
		void onCompletion(AudioPlayer player);
	}


	private AudioFocusCallback focusCallback = null;


	private final MediaPlayer mediaPlayer;
	private final ExoPlayer exoPlayer;


	/**
	 * Module error from the most recent activity
	 */
	private ErrorType error = ErrorType.NONE;

	/**
	 * Error message from the player
	 */
	private String errorMessage = "";

	/**
	 * Has the source been successfully set and the player is ready to start playback
	 */
	private boolean prepared = false;

	/**
	 * Is the player currently preparing
	 */
	private boolean preparing = false;

	/**
	 * Has playback been started
	 */
	private boolean started = false;

	/**
	 * Is the playback currently paused
	 */
	private boolean paused = false;

	/**
	 * Allows the caller to know when the audio player is prepared and ready to play
	 */
	private PreparedListener preparedCallback;

	/**
	 * Player listeners reporting preparation and completion of playback
	 */
	private Player.Listener preparedListener;
	private Player.Listener completionListener;

	/**
	 * The current playback speed
	 */
	private float speed = 1.0f;


	/**
	 * Only the ExoPlayer is built here, so every mediaPlayer branch in this class is skipped and
	 * the ExoPlayer branch decides results.
	 */
	public AudioPlayer(Context context)
	{
		// The renderers factory is configured before the player is built from it.
		exoPlayer = new ExoPlayer.Builder(context, buildRenderersFactory(context)).build();
		mediaPlayer = null;

		attachListeners();
	}

	/**
	 * Changes the playback speed of the media player. Returns true if the playback speed was successfully applied
	 *
	 * @param newPlaybackSpeed: The new playback speed
	 * @return true if the playback speed has changed
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private boolean applyPlaybackSpeed(float newPlaybackSpeed)
	{
		// setPlaybackParams exists only from API 23; below that only the default speed of 1.0
		// counts as applied.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Check if the player is already at the correct speed
			if (Float.compare(newPlaybackSpeed, speed) == 0) {
				return false;
			}
			String newPlaybackSpeedString = String.format(Locale.UK, "%.1f", newPlaybackSpeed);

			// Apply the new playback speed
			try {
				// Captured before the speed change, because setting playback params can start
				// playback; pausing afterwards restores a stopped player.
				boolean wasPlaying = isPlaying();
				mediaPlayer.setPlaybackParams(getMediaPlayer().getPlaybackParams().setSpeed(newPlaybackSpeed));
				speed = newPlaybackSpeed;

				Log.i("Audio", "Changing the audio player speed to " + newPlaybackSpeedString);
				if (!wasPlaying) {
					pause();
				}
			}
			catch (IllegalStateException | IllegalArgumentException e) {
				Log.e("Audio", "Unable to change the audio player speed to " + newPlaybackSpeedString);
				return false;
			}

			return true;
		}
		else {
			// Returns true only for 1.0, the one speed an older player already runs at.
			return Float.compare(newPlaybackSpeed, 1.0f) == 0;
		}
	}

	public static boolean isSupported()
	{
		return true;
	}

	private DefaultRenderersFactory buildRenderersFactory(Context context)
	{
		DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(context);
		// The mode set here depends on whether the device is below API 23, matching the API 23
		// split used for speed changes.
		renderersFactory.setExtensionRendererMode(Build.VERSION.SDK_INT < Build.VERSION_CODES.M
				? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER
				: DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON);
		return renderersFactory;
	}

	private void attachListeners()
	{
		if (mediaPlayer != null) {
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
			{
				public void onPrepared(MediaPlayer player)
				{
					prepared = true;
					preparing = false;

					if (preparedCallback != null)
						preparedCallback.onPrepared(AudioPlayer.this);
				}
			});
		}

		if (exoPlayer != null) {
			// Removes the previous listener first, so calling this again never leaves two
			// listeners reporting the same preparation.
			if (preparedListener != null)
				exoPlayer.removeListener(preparedListener);

			// STATE_READY only counts while preparing is set by prepare(), so later returns to the
			// ready state (after seeks, for example) do not fire the callback again.
			preparedListener = new Player.Listener()
			{
				// This method is called when the ExoPlayer changes state.
				@Override
				public void onPlaybackStateChanged(int playbackState)
				{
					// If the audio player is currently preparing
					if (preparing) {
						// If playback is ready
						if (playbackState == Player.STATE_READY) {
							Log.i("AB-MediaPlayer", "Media player is prepared and ready");
							// mark the player as prepared
							prepared = true;
							preparing = false;

							// Notify any listeners
							if (preparedCallback != null)
								preparedCallback.onPrepared(AudioPlayer.this);
						}
					}
				}
			};

			exoPlayer.addListener(preparedListener);
		}
	}

	/**
	 * Changes the position of the player
	 * @param newPosition: The new player position in milliseconds
	 */
	public void seekTo(long newPosition)
	{
		if (mediaPlayer != null)
			mediaPlayer.seekTo((int) newPosition);

		if (exoPlayer != null)
			exoPlayer.seekTo(newPosition);
	}

	/**
	 * Allows the caller to know when playback is complete
	 */
	public void setCompletionListener(final CompletionListener listener)
	{
		if (mediaPlayer != null) {
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			{
				@Override
				public void onCompletion(MediaPlayer mediaPlayer)
				{
					listener.onCompletion(AudioPlayer.this);
				}
			});
		}

		if (exoPlayer != null) {
			// Replacing rather than adding means only the most recent CompletionListener is
			// notified.
			if (completionListener != null)
				exoPlayer.removeListener(completionListener);

			// STATE_ENDED is reported each time playback reaches the end.
			completionListener = new Player.Listener()
			{
				@Override
				public void onPlaybackStateChanged(int playbackState)
				{
					// Playback has reached the end
					if (playbackState == Player.STATE_ENDED) {
						if (listener != null)
							listener.onCompletion(AudioPlayer.this);
					}
				}
			};

			exoPlayer.addListener(completionListener);
		}
	}

	/**
	 * Allows the caller to know when the player is prepared and ready to play
	 *
	 * @param listener: Listener callback to receive the event
	 */
	public void setPreparedCallback(final PreparedListener listener)
	{
		preparedCallback = listener;
	}

	/**
	 * Sets the playback speed of the media player
	 * @param newPlaybackSpeed: The new playback speed
	 *
	 * @return true if the playback speed is changing
	 */
	public boolean setSpeed2(float newPlaybackSpeed)
	{
		boolean changed = false;
		// Speed is ignored until preparation finishes; the caller gets false and must set it again
		// after prepare.
		if (isPrepared()) {
			if (mediaPlayer != null)
				changed = applyPlaybackSpeed(newPlaybackSpeed);

			if (exoPlayer != null) {
				exoPlayer.setPlaybackParameters(new PlaybackParameters(newPlaybackSpeed));
				changed = true;
			}
		}

		return changed;
	}

	/**
	 * Allows the module to be informed when ownership of the audio player changes
	 * @param callback: The callback to execute when the audio player focus changes
	 */
	public void setFocusCallback(AudioFocusCallback callback)
	{
		focusCallback = callback;
	}

	/**
	 * Sets the output volume of the media player. Volume is converted internally using a logarithmic
	 * scale to mimic the experience of a volume control corresponding to how human ears perceive
	 * sound.
	 *
	 * @param initialVolume: The initial volume to set the audio player to, in the range 0 to 100
	 */
	public void setVolume(int initialVolume)
	{
		// Clamping keeps log() away from negative arguments, which would yield NaN.
		initialVolume = Math.max(0, Math.min(initialVolume, 100));

		// Maps 0..100 onto 0..1 on a log curve: 0 gives 1 - log(100)/log(100) = 0, 50 gives 1 -
		// log(50)/log(100) ≈ 0.15, and 99 and 100 give 1 - log(1)/log(100) = 1.
		float volume = (float) (1 - (Math.log(Math.max(1, 100 - initialVolume)) / Math.log(100)));

		if (mediaPlayer != null) {
			try {
				mediaPlayer.setVolume(volume, volume);
			}
			catch (IllegalStateException e) {
				// nothing to do...
			}
		}

		if (exoPlayer != null)
			exoPlayer.setVolume(volume);
	}

	/**
	 * Starts playback of the media that has been set to the audio player
	 */
	public void start()
	{
		Log.i("AB-MediaPlayer", "start");
		started = true;
		paused = false;

		// The focus callback is notified before either player starts.
		if (focusCallback != null) {
			focusCallback.onStart();
		}
		if (mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (exoPlayer != null) {
			exoPlayer.play();
		}
	}

	/**
	 * Stops the playback of the audio player
	 */
	public void stop()
	{
		Log.i("AB-MediaPlayer", "stop");

		// stop() does not clear started or paused, so isStarted and isPaused keep their earlier
		// values.
		if (focusCallback != null) {
			focusCallback.onStop();
		}
		if (mediaPlayer != null) {
			mediaPlayer.stop();
		}
		if (exoPlayer != null) {
			exoPlayer.stop();
		}
	}

	/**
	 * Sets the media to be played to a file located in the app's assets folder
	 *
	 * @param assetManager: Asset manager used to find the audio file
	 * @param fileName: Name and relative path of the asset inside of the app's assets folder
	 *
	 * @return true if the source was successfully set
	 */
	public boolean setAssetSource(AssetManager assetManager, String fileName)
	{
		error = ErrorType.NONE;
		errorMessage = "";

		// A null asset manager fails before either player is touched, leaving error as NONE.
		if (assetManager != null) {
			boolean failed = true;

			if (mediaPlayer != null) {
				try {
					AssetFileDescriptor fd = assetManager.openFd(fileName);
					mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
					failed = false;
				}
				catch (FileNotFoundException e) {
					Log.e("AB-MediaPlayer", "Failed to open audio file: " + e.getMessage());
					errorMessage = e.getMessage();
					error = ErrorType.FILE_NOT_FOUND;
				}
				catch (IOException e) {
					Log.e("AB-MediaPlayer", "Error setting data source to " + fileName);
					error = ErrorType.IO_ERROR;
				}
			}

			if (exoPlayer != null) {
				// The ExoPlayer path only builds a URI, so a missing asset is not detected and the
				// method still reports success.
				exoPlayer.setMediaItem(MediaItem.fromUri(Uri.parse("asset:///" + fileName)));

				failed = false;
			}

			return !failed;
		}
		else {
			Log.e("AB-MediaPlayer", "Could not access app assets to find audio file");
			return false;
		}
	}

	/**
	 * Sets the source of the media player. Files located in the android shared storage system have
	 * to be accessed via a URI instead of a file path.
	 *
	 * @param context: Application context used to access the shared storage
	 * @param filename: The path of the audio file
	 *
	 * @return True if the file path was successfully set
	 */
	public boolean setSource(Context context, String filename)
	{
		error = ErrorType.NONE;

		// This local shadows the error field; the field is written through this.error.
		boolean error = true;

		if (mediaPlayer != null) {
			try {
				// Content URIs need a Context to resolve; without one the media player path stays
				// failed.
				if (filename.startsWith("content://")) {
					if (context != null) {
						mediaPlayer.setDataSource(context, Uri.parse(filename));
						error = false;
					}
				}
				else {
					mediaPlayer.setDataSource("file://" + filename);
					error = false;
				}
			}
			catch (IOException e) {
				Log.e("AB-MediaPlayer", "Error setting data source to " + filename);
				this.error = ErrorType.IO_ERROR;
			}
		}

		// As with the other sources, the ExoPlayer marks success without opening the file, so a
		// bad path surfaces only during preparation.
		if (exoPlayer != null) {
			error = false;
			Uri dataSource;

			if (filename.startsWith("content://"))
				dataSource = Uri.parse(filename);
			else
				dataSource = Uri.parse("file://" + filename);

			exoPlayer.setMediaItem(MediaItem.fromUri(dataSource));
		}

		return !error;
	}

	/**
	 * Sets the source of the audio player to match that of a raw resource file
	 *
	 * @param resourceId: The id of the android raw resource file
	 *
	 * @return True if the source has been successfully set
	 */
	public boolean setRawResourceSource(Context context, int resourceId)
	{
		// Unlike the other setters, this one does not reset the error field.
		boolean error = true;

		if (mediaPlayer != null) {
			AssetFileDescriptor fd = context.getResources().openRawResourceFd(resourceId);
			try {
				mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
				error = false;
			}
			catch (IOException e1) {
				error = true;
			}

			// The descriptor is closed whether or not setDataSource succeeded.
			try {
				fd.close();
			}
			catch (Exception e2) {
				// Nothing to do, fd can't be closed.
			}
		}

		if (exoPlayer != null) {
			RawResourceDataSource dataSource = new RawResourceDataSource(context);
			try {
				// Opens the raw resource only to resolve its URI; if that throws, the media player
				// result is kept.
				dataSource.open(new DataSpec(RawResourceDataSource.buildRawResourceUri(resourceId)));
				Uri dataSourceUri = dataSource.getUri();

				if (dataSourceUri != null) {
					error = false;
					exoPlayer.setMediaItem(MediaItem.fromUri(dataSourceUri));
				}
				dataSource.close();
			}
			catch (RawResourceDataSource.RawResourceDataSourceException e2) {
				// Keep the result of the media player
			}
		}

		return !error;
	}

	/**
	 * Sets the source of the media player to be a file located on the users local file storage
	 * system
	 *
	 * @param path: Path of the file
	 *
	 * @return True if the source was successfully set
	 */
	public boolean setFileSource(String path)
	{
		boolean succeeded = false;
		this.error = ErrorType.NONE;

		if (mediaPlayer != null) {
			try {
				mediaPlayer.setDataSource(path);
				succeeded = true;
			}
			catch (IOException e) {
				Log.e("AB-MediaPlayer", "Error setting data source to " + path);
				this.error = ErrorType.IO_ERROR;
			}
		}

		boolean failed = !succeeded;
		if (exoPlayer != null) {
			// With ExoPlayer present the result is always true, whatever happened above.
			failed = false;
			exoPlayer.setMediaItem(MediaItem.fromUri(Uri.parse(path)));
		}

		return !failed;
	}

	/**
	 * Returns the current time of the audio file, in milliseconds
	 */
	public long getPosition()
	{
		long result = 0;
		// Reports 0 until preparation has completed.
		if (isPrepared()) {
			if (mediaPlayer != null) {
				try {
					result = mediaPlayer.getCurrentPosition();
				}
				catch (IllegalStateException e) {
					Log.e("AB-MediaPlayer", "Unable to get current position of player");
				}
			}

			// When both exist, the ExoPlayer values win, here and in getDuration and isPlaying.
			if (exoPlayer != null)
				result = exoPlayer.getCurrentPosition();
		}

		return result;
	}

	/**
	 * Gets the duration of the current audio file, in milliseconds
	 */
	public long getDuration()
	{
		long duration = 0;

		if (mediaPlayer != null)
			duration = mediaPlayer.getDuration();

		if (exoPlayer != null)
			duration = exoPlayer.getDuration();

		return duration;
	}

	/**
	 * The error message that comes from the audio player
	 */
	public String getErrorMessage()
	{
		return errorMessage;
	}

	/**
	 * The underlying android media player
	 */
	public MediaPlayer getMediaPlayer()
	{
		return mediaPlayer;
	}

	/**
	 * The last module error
	 */
	public ErrorType getError()
	{
		return error;
	}

	/**
	 * Get the callback that notifies the module when ownership of the audio player changes
	 */
	public AudioFocusCallback getFocusCallback()
	{
		return focusCallback;
	}

	public boolean hasFocusCallback()
	{
		return focusCallback != null;
	}

	public boolean hasMediaPlayer()
	{
		return mediaPlayer != null;
	}

	/**
	 * Is playback currently paused?
	 */
	public boolean isPaused()
	{
		return paused;
	}

	/**
	 * Is the audio player currently playing back?
	 */
	public boolean isPlaying()
	{
		boolean playing = false;
		if (mediaPlayer != null) {
			try {
				playing = mediaPlayer.isPlaying();
			}
			catch (IllegalStateException e) {
				playing = false;
			}
		}

		if (exoPlayer != null)
			playing = exoPlayer.isPlaying();

		return playing;
	}

	/**
	 * Is the audio player prepared and ready to play?
	 */
	public boolean isPrepared()
	{
		return prepared;
	}

	/**
	 * Has playback been started?
	 */
	public boolean isStarted()
	{
		return started;
	}

	/**
	 * Pauses playback of the audio file
	 */
	public void pause()
	{
		paused = true;
		Log.i("AB-MediaPlayer", "pause");

		if (focusCallback != null) {
			focusCallback.onPause();
		}
		if (mediaPlayer != null) {
			mediaPlayer.pause();
		}
		if (exoPlayer != null) {
			exoPlayer.pause();
		}
	}

	/**
	 * Prepares the audio player for playback
	 *
	 * @return true if the player is prepared successfully
	 */
	public boolean prepare()
	{
		// Setting preparing before preparation starts lets the state listener turn it into
		// prepared when ready is reported.
		preparing = true;
		started = false;
		paused = false;
		// Speed is reset to 1.0 so applyPlaybackSpeed compares against the new media's starting
		// speed.
		speed = 1.0f;

		boolean error = true;

		if (mediaPlayer != null) {
			try {
				mediaPlayer.prepareAsync();
				error = false;
			}
			catch (IllegalStateException e) {
				Log.e("AB-MediaPlayer", "Failed to prepare audio file: " + e.getMessage());
				this.error = ErrorType.IO_ERROR;
			}
		}

		if (exoPlayer != null) {
			error = false;
			exoPlayer.prepare();
		}

		return !error;
	}

	/**
	 * Releases the audio player (freeing resources)
	 */
	public void release()
	{
		if (focusCallback != null)
			focusCallback.onRelease();

		if (mediaPlayer != null)
			mediaPlayer.release();

		if (exoPlayer != null)
			exoPlayer.release();
	}
}
