/*
 * Defines a durable entity, version 1, for a commit message whose text lives in a referenced
 * document entity.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.Version
import fleet.common.document.DocumentEntity
import fleet.kernel.DurableEntityType

@Version(version = "1")
data class GitCommitMessageEntity(override val eid: EID) : Entity {
  companion object: DurableEntityType<GitCommitMessageEntity>(GitCommitMessageEntity::class, 1, ::GitCommitMessageEntity) {
    /**
     * Required document reference flagged CASCADE_DELETE_BY; content is a var, so another document
     * can be assigned.
     */
    val ContentAttr = requiredRef<DocumentEntity>("content", RefFlags.CASCADE_DELETE_BY)
    @get:JvmName("getContentAttribute") val contentAttr get() = ContentAttr
  }

  var content by ContentAttr
}
