/*
 * Declares a durable database entity that ties a unique scratch id to one document and keeps a
 * fallback name. Its attributes are declared in the companion and read and written through the
 * property delegates.
 */
package fleet.common.document

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.Version

import fleet.kernel.DurableEntityType

import kotlinx.serialization.builtins.serializer

@Version(version = "1")
data class ScratchDocumentEntity(override val eid: Int) : Entity {
    var scratchId: ScratchId by ScratchIdAttr
    var document: DocumentEntity by DocumentAttr

    var fallbackName: String by FallbackNameAttr

    companion object : DurableEntityType<ScratchDocumentEntity>(ScratchDocumentEntity::class, 1, ::ScratchDocumentEntity) {
      const val DEFAULT_FILE_NAME: String = "Untitled"

      /**
       * Unique indexing means no two scratch entities can share the same scratch id.
       */
      val ScratchIdAttr = requiredValue("scratchId", ScratchId.serializer(), Indexing.UNIQUE)

      /**
       * The reference is unique, so a document can back at most one scratch entity.
       */
      val DocumentAttr = requiredRef<DocumentEntity>("document", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE_BY)
      val FallbackNameAttr: Required<String> = requiredValue("fallbackName", String.serializer())

      // The same attributes under the names that other callers use.
      @get:JvmName("getScratchIdAttribute") val scratchIdAttr get() = ScratchIdAttr
      @get:JvmName("getDocumentAttribute") val documentAttr get() = DocumentAttr
      @get:JvmName("getFallbackNameAttribute") val fallbackNameAttr get() = FallbackNameAttr

    }
}
