// Stand-in for one of the app's shrunk media-player classes, which no registry serves: only the
// members AudioPlayer calls, each handing on to androidx.media3, which does the real work.
package d2;

import android.content.Context;
import android.net.Uri;

import androidx.media3.datasource.RawResourceDataSource;

import java.io.IOException;

/**
 * A data source of raw resources
 */
public class k0_2
{
	/**
	 * Thrown when a raw resource cannot be opened
	 */
	public static class a_2 extends IOException
	{
		a_2(IOException cause)
		{
			super(cause);
		}
	}

	private final RawResourceDataSource dataSource;

	public k0_2(Context context)
	{
		dataSource = new RawResourceDataSource(context);
	}

	public static Uri buildRawResourceUri(int rawResourceId)
	{
		return RawResourceDataSource.buildRawResourceUri(rawResourceId);
	}

	public long b(p_2 dataSpec) throws a_2
	{
		try {
			return dataSource.open(dataSpec.dataSpec);
		}
		catch (IOException e) {
			throw new a_2(e);
		}
	}

	public Uri m()
	{
		return dataSource.getUri();
	}

	public void close() throws a_2
	{
		try {
			dataSource.close();
		}
		catch (IOException e) {
			throw new a_2(e);
		}
	}
}
