package audio;

/**
 * The state the audio player should be in
 */
public enum PlayState {

	/**
	 * The audio should not be being played back
	 */
	OFF,

	/**
	 * The audio is being played back
	 */
	PLAYING,

	/**
	 * The audio player is paused
	 */
	PAUSED,

	/**
	 * The audio player is currently preparing to play
	 */
	PREPARING,

	/**
	 * No audio source is set
	 */
	NO_AUDIO

}
