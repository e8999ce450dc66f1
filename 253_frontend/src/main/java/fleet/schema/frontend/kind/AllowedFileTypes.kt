/*
 * Declares three constants that tell apart any entry, a directory, or a file.
 */
package fleet.schema.frontend.kind

public enum class AllowedFileTypes {
	ANY,
	DIRECTORY,
	FILE
}
