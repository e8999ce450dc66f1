/*
 * Serializable snapshot of a file's flags, length and modification time, with a file type derived
 * from the flags.
 */
package fleet.api

import kotlinx.serialization.Serializable

@Serializable
data class FileAttributes(
    val isDirectory: Boolean = false,
    val isSpecial: Boolean = false,
    val isReadonly: Boolean = false,
    val isSymlink: Boolean = false,
    val isHidden: Boolean = false,
    val caseSensitivity: Boolean = false,
    val length: Long,
    val lastModified: Long,
    val nativeAttributes: NativeFileAttributes = NativeFileAttributes(null, null, null),
) {
    /**
     * Checks run in order, so directory plus symlink yields Directory, and isSpecial matters only
     * when both are false.
     */
    val fileType: FileType get() = when {
        isDirectory -> FileType.Directory
        isSymlink -> FileType.Symlink
        !isSpecial -> FileType.Regular
        else -> FileType.Other
    }

    /**
     * Renamed because the property getter already takes the JVM name isDirectory().
     */
    @JvmName("isDirectoryEntry")
    fun isDirectory(): Boolean = isDirectory

    @JvmName("isSymlinkEntry")
    fun isSymlink(): Boolean = isSymlink
}
