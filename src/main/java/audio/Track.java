/*
 * Holds one track made from a module's asset: its owning module, asset config, looping flag and a
 * numeric id drawn from a static counter when it is built. A renderer and metadata are attached
 * later through setters, and the display name uses the metadata title once metadata is present.
 */
package audio;

import metadata.TrackMetadata;

import modules.AssetConfig;
import modules.Module;
import modules.TrackType;

import rendering.Renderer;

public class Track {

	/**
	 * Shared across all tracks; starts at 1, and each constructor call takes its value and then
	 * increments it.
	 */
	private static int nextId = 1;

	/**
	 * The module which owns the asset of this track
	 */
	private final Module owner;

	/**
	 * The asset which this track represents
	 */
	private AssetConfig config;

	/**
	 * The renderer which is used for the output of this track
	 */
	private Renderer renderer;

	private TrackType type;

	private int id;

	private boolean looping = false;

	private TrackMetadata metadata;

	public Track(Module owner, AssetConfig config, boolean isLooping) {
		// Every track starts as AUDIO; setType can replace it afterwards.
		this.type = TrackType.AUDIO;
		this.owner = owner;
		this.config = config;
		this.looping = isLooping;

		this.id = nextId++;
	}

	public AssetConfig getConfig() {
		return config;
	}

	public Renderer getRenderer() {
		return renderer;
	}

	/**
	 * Falls back to the asset config's name until setMetadata stores a non-null value.
	 */
	public String getDisplayName() {
		return this.hasMetadata() ? this.metadata.getTitle() : config.getName();
	}

	public int getId() {
		return id;
	}

	public Module getOwner() {
		return owner;
	}

	public TrackType getType() {
		return type;
	}

	public TrackMetadata getMetadata() {
		return metadata;
	}

	public boolean hasRenderer() {
		return renderer != null;
	}

	public boolean hasMetadata() {
		return metadata != null;
	}

	public boolean isLooping() {
		return looping;
	}

	public void setRenderer(Renderer renderer) {
		this.renderer = renderer;
	}

	public void setType(TrackType type) {
		this.type = type;
	}

	public void setMetadata(TrackMetadata metadata) {
		this.metadata = metadata;
	}
}
