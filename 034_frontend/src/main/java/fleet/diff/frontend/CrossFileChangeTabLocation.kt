package fleet.diff.frontend

import fleet.util.UID
import kotlinx.serialization.Serializable

/** What a cross-file change tab shows: a caption, the user and the global undo group of the change. */
@Serializable
data class CrossFileChangeTabLocation(
  val displayName: String,
  val userId: UID,
  val globalUndoLogRef: Long,
)
