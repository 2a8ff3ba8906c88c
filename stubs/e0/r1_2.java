// Stand-in for one of the app's shrunk media-player classes, which no registry serves: only the
// members AudioPlayer calls, each handing on to androidx.media3, which does the real work.
package e0;

import android.net.Uri;

import androidx.media3.common.MediaItem;

/**
 * A media item
 */
public class r1_2
{
	final MediaItem mediaItem;

	private r1_2(MediaItem mediaItem)
	{
		this.mediaItem = mediaItem;
	}

	public static r1_2 e(Uri uri)
	{
		return new r1_2(MediaItem.fromUri(uri));
	}
}
