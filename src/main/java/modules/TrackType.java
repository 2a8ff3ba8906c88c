package modules;

/**
 * The kind of media a track plays
 */
public enum TrackType {
	/**
	 * The only constant, so any non-null track type is this one.
	 */
	AUDIO
}
