/*
 * Defines the shared entity that links a run configuration document to its DocumentEntity, plus
 * helpers that build configuration ids of the form "<uid>#<name>".
 */
package fleet.common.run.impl

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.document.DocumentEntity
import fleet.common.run.api.DocumentBasedRunConfigEntity
import fleet.kernel.DurableEntityType
import fleet.kernel.SharedEntity

/**
 * For example, a uid id of "abc" and the name "build" give "abc#build".
 */
fun RunConfigDocumentEntity.configId(name: String): String = "${uid.id}#$name"

/**
 * Uses the uid of the group's runDocument, so ids built from a group match ids built from its
 * document.
 */
fun DocumentBasedRunConfigGroupEntity.configId(name: String): String = "${runDocument.uid.id}#$name"

/**
 * Passes the configuration's own name to its group.
 */
fun DocumentBasedRunConfigEntity.configId(): String = groupEntity.configId(name)

/**
 * A run configuration file (run.json) known to the workspace: at most one per document, deleted with it.
 */
data class RunConfigDocumentEntity(override val eid: EID) : SharedEntity {
  val document: DocumentEntity by documentAttr

  companion object : DurableEntityType<RunConfigDocumentEntity>(RunConfigDocumentEntity::class, ::RunConfigDocumentEntity) {
    val documentAttr = requiredRef<DocumentEntity>("document", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE_BY)
  }
}
