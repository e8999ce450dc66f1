package fleet.api

import fleet.util.UID
import kotlinx.serialization.Serializable

/** A file on a host: the host and the absolute path there. */
@Serializable
data class FileAddress(val hostId: HostId, val path: ProtocolPath) {
  override fun toString(): String = "$hostId:${path.joinToString()}"

  /** The path as it is shown to the user, without the host. */
  fun display(): String = path.joinToString()

  fun parent(): FileAddress? = path.parent()?.let { FileAddress(hostId, it) }
  fun child(vararg names: String): FileAddress = FileAddress(hostId, path.child(*names))
  fun resolveChild(relative: String): FileAddress = FileAddress(hostId, path.resolveChild(relative))
  fun startsWith(other: FileAddress): Boolean = hostId == other.hostId && path.startsWith(other.path)

  companion object {
    /** Stands for "no file"; it names no real host. */
    val INVALID: FileAddress = FileAddress(HostId(UID.fromString("invalid")), ProtocolPath(Root.Unix, emptyList()))
  }
}
