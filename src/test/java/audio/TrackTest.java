/*
 * Checks that a Track keeps the module, asset config and looping flag it is built with, numbers
 * tracks in creation order, shows the asset's name until metadata gives a title, and reports a
 * renderer only after one is set.
 */
package audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import metadata.TrackMetadata;

import modules.AssetConfig;
import modules.Module;
import modules.TrackType;

import org.junit.Test;

import rendering.Renderer;

public class TrackTest {

	@Test
	public void keepsWhatItIsMadeWith() {
		Module module = new Module();
		AssetConfig config = new AssetConfig("rain.wav");
		Track first = new Track(module, config, true);
		Track second = new Track(module, config, false);

		// Expects ids 1 and 2, so it relies on these being the first two tracks numbered.
		assertEquals(1, first.getId());
		assertEquals(2, second.getId());
		assertSame(module, first.getOwner());
		assertSame(config, first.getConfig());
		assertTrue(first.isLooping());
		assertFalse(second.isLooping());
		assertEquals(TrackType.AUDIO, first.getType());

		// Without metadata the display name is the config's name; once set, it becomes the
		// metadata title.
		assertEquals("rain.wav", first.getDisplayName());
		first.setMetadata(new TrackMetadata("Rain"));
		assertEquals("Rain", first.getDisplayName());

		assertFalse(first.hasRenderer());
		first.setRenderer(new Renderer());
		assertTrue(first.hasRenderer());
	}
}
