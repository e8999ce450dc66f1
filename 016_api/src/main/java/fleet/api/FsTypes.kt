package fleet.api

import fleet.util.UID
import kotlinx.serialization.Serializable

/** What a file system entry is. */
@Serializable
enum class FileType { Regular, Directory, Symlink, Other }

/** Attributes of the host's own system (posix permissions, owner, group); null where unknown. */
@Serializable
data class NativeFileAttributes(val posixPermissions: Int?, val owner: String?, val group: String?) {
  /** The posix permission bits as unsigned flags. */
  val posixFilePermissions: UInt? get() = posixPermissions?.toUInt()
}

/** An entry of a directory listing; [attributes] only when asked for. */
@Serializable
data class FileInfo(
  val name: String,
  val fileType: FileType,
  val symlinkTarget: SymlinkTarget? = null,
  val attributes: FileAttributes? = null,
) {
  val isDirectory: Boolean get() = fileType == FileType.Directory
}

/** What a file system tells about itself when first reached. */
@Serializable
data class FsdGreeting(
  val os: Os,
  val roots: List<Root>,
  val caseSensitivity: Boolean,
  val hostName: String,
  val userHome: ProtocolPath? = null,
  /** The host whose file system this is. */
  val servingHost: HostId = HostId(UID.fromString("local")),
)

/** The metadata that file system services announce. */
@Serializable
data class FsInfo(val os: Os, val roots: List<Root>, val userHome: ProtocolPath? = null, val caseSensitivity: Boolean = true)
