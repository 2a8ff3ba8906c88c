// Stand-in for one of the app's shrunk media-player classes, which no registry serves: only the
// members AudioPlayer calls, each handing on to androidx.media3, which does the real work.
package d2;

import android.net.Uri;

import androidx.media3.datasource.DataSpec;

/**
 * A data spec of a Uri
 */
public class p_2
{
	final DataSpec dataSpec;

	public p_2(Uri uri)
	{
		dataSpec = new DataSpec(uri);
	}
}
