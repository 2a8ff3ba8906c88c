/*
 * Error kinds that AudioPlayer records for failed source setting or preparation.
 */
package audio;

public enum ErrorType {
	NONE,
	FILE_NOT_FOUND,
	IO_ERROR
}
