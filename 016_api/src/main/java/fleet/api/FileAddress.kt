package fleet.api

import fleet.util.UID
import kotlinx.serialization.Serializable

/** A file on a host: the host and the absolute path there. */
@Serializable
data class FileAddress(val hostId: HostId, val path: ProtocolPath) {
  override fun toString(): String = "$hostId:${path.joinToString()}"

  /** The path as it is shown to the user, without the host. */
  fun display(): String = path.joinToString()

  companion object {
    /** Stands for "no file"; it names no real host. */
    val INVALID: FileAddress = FileAddress(HostId(UID.fromString("invalid")), ProtocolPath(Root.Unix, emptyList()))
  }
}
