/*
 * Persists a durable record tying a unique scratch id to one document entity and a fallback name,
 * with each property reading and writing its companion attribute.
 */
package fleet.common.document

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.Version

import fleet.kernel.DurableEntityType

import kotlinx.serialization.builtins.serializer

@Version("1")
data class ScratchDocumentEntity(override val eid: Int) : Entity {
  companion object : DurableEntityType<ScratchDocumentEntity>(ScratchDocumentEntity::class, 1, ::ScratchDocumentEntity) {
    /**
     * Unique indexing lets at most one entity hold a given scratch id.
     */
    val ScratchIdAttr = requiredValue("scratchId", ScratchId.serializer(), Indexing.UNIQUE)
    /**
     * Each document links to at most one such entity, and deleting the document deletes this
     * entity too.
     */
    val DocumentAttr = requiredRef<DocumentEntity>("document", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE_BY)
    val FallbackNameAttr = requiredValue("fallbackName", String.serializer())

    const val DEFAULT_FILE_NAME: String = "Untitled"
  }

  public var scratchId: ScratchId by ScratchIdAttr

  public var document: DocumentEntity by DocumentAttr

  var fallbackName: String by FallbackNameAttr
}
