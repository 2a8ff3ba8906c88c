// Stand-in for one of the app's shrunk media-player classes, which no registry serves: only the
// members AudioPlayer calls, each handing on to androidx.media3, which does the real work.
package e0;

import android.content.Context;

import androidx.media3.exoplayer.DefaultRenderersFactory;

/**
 * The factory of the player's renderers
 */
public class n_2 extends DefaultRenderersFactory
{
	public n_2(Context context)
	{
		super(context);
	}

	public void j(int extensionRendererMode)
	{
		setExtensionRendererMode(extensionRendererMode);
	}
}
