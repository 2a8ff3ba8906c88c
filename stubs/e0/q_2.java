// Stand-in for one of the app's shrunk media-player classes, which no registry serves: only the
// members AudioPlayer calls, each handing on to androidx.media3, which does the real work.
package e0;

import android.content.Context;

import androidx.media3.common.ForwardingPlayer;
import androidx.media3.exoplayer.ExoPlayer;

/**
 * The player
 */
public class q_2 extends ForwardingPlayer
{
	/**
	 * Builds the player from a context and its renderers factory
	 */
	public static class b_2
	{
		private final ExoPlayer.Builder builder;

		public b_2(Context context, n_2 renderersFactory)
		{
			builder = new ExoPlayer.Builder(context, renderersFactory);
		}

		public q_2 e()
		{
			return new q_2(builder.build());
		}
	}

	private q_2(ExoPlayer player)
	{
		super(player);
	}

	public void a()
	{
		release();
	}

	public void b(j2_2 parameters)
	{
		setPlaybackParameters(parameters.parameters);
	}

	public void e()
	{
		pause();
	}

	public void f()
	{
		prepare();
	}

	public void g()
	{
		play();
	}

	public void i(float volume)
	{
		setVolume(volume);
	}

	public void q(r1_2 mediaItem)
	{
		setMediaItem(mediaItem.mediaItem);
	}

	public boolean w()
	{
		return isPlaying();
	}

	public void B(k2_2.d_2 listener)
	{
		removeListener(listener);
	}

	public void J(k2_2.d_2 listener)
	{
		addListener(listener);
	}

	public long G()
	{
		return getDuration();
	}

	public void K(long positionMs)
	{
		seekTo(positionMs);
	}

	public long L()
	{
		return getCurrentPosition();
	}
}
