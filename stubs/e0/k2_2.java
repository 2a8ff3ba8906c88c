// Stand-in for one of the app's shrunk media-player classes, which no registry serves: only the
// members AudioPlayer calls, each handing on to androidx.media3, which does the real work.
package e0;

import androidx.media3.common.Player;

public interface k2_2
{
	/**
	 * A player listener told of each playback state change (3 ready, 4 ended)
	 */
	interface d_2 extends Player.Listener
	{
		void U(int playbackState);

		@Override
		default void onPlaybackStateChanged(int playbackState)
		{
			U(playbackState);
		}
	}
}
