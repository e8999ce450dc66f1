package fleet.api

import fleet.util.UID
import kotlinx.serialization.Serializable

/** A host that holds files and runs processes: the local machine, a workspace server, a container. */
@Serializable
data class HostId(val uid: UID) {
  val id: String get() = uid.id
  override fun toString(): String = uid.id
}

@Serializable
data class ProjectRootId(val uid: UID) {
  override fun toString(): String = uid.id
}

@Serializable
data class WorkspaceId(val uid: UID) {
  val id: String get() = uid.id
  override fun toString(): String = uid.id

  companion object {
    fun fromString(id: String): WorkspaceId = WorkspaceId(UID.fromString(id))
  }
}

@Serializable
data class UserId(val uid: UID) {
  val id: String get() = uid.id
  override fun toString(): String = uid.id
}
