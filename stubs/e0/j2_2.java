// Stand-in for one of the app's shrunk media-player classes, which no registry serves: only the
// members AudioPlayer calls, each handing on to androidx.media3, which does the real work.
package e0;

import androidx.media3.common.PlaybackParameters;

/**
 * Playback parameters at a speed
 */
public class j2_2
{
	final PlaybackParameters parameters;

	public j2_2(float speed)
	{
		parameters = new PlaybackParameters(speed);
	}
}
