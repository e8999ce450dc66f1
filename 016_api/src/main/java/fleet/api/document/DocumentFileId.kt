package fleet.api.document

import fleet.util.UID
import kotlinx.serialization.Serializable

/** The id of a document opened from a file. */
@Serializable
data class DocumentFileId(val uid: UID) {
  override fun toString(): String = uid.id
}
