package focus;

/**
 * Callback interface handed to an audio player by the module that owns it, notified as playback
 * of the player starts, pauses, stops and is released.
 */
public interface AudioFocusCallback
{
	/**
	 * Invoked on start even when no source has been set or prepared.
	 */
	void onStart();

	void onPause();

	void onStop();

	void onRelease();
}
