package metadata;

/**
 * Descriptive details of a track's audio
 */
public class TrackMetadata {

	/**
	 * Once set on a track, this title replaces the asset name as its display name.
	 */
	private final String title;

	public TrackMetadata(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}
