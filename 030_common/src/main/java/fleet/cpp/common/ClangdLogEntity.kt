/*
 * Declares a durable database entity for a clangd log that links two documents, a presentation and
 * a model, read through properties delegated to attributes declared in the companion.
 */
package fleet.cpp.common

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.RefFlags

import fleet.common.document.DocumentEntity
import fleet.kernel.DurableEntityType

data class ClangdLogEntity(override val eid: EID) : Entity {
  val presentation: DocumentEntity by PresentationAttr
  val model: DocumentEntity by ModelAttr

  companion object : DurableEntityType<ClangdLogEntity>(ClangdLogEntity::class, ::ClangdLogEntity) {
    /**
     * Unique, so a presentation document can back at most one log entity; both references are
     * required.
     */
    val PresentationAttr = requiredRef<DocumentEntity>("presentation", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE_BY)
    val ModelAttr = requiredRef<DocumentEntity>("model", RefFlags.CASCADE_DELETE)

    /** [PresentationAttr] under its lower-case name. */
    @get:JvmName("presentationAttr")
    val presentationAttr get() = PresentationAttr

    /** [ModelAttr] under its lower-case name. */
    @get:JvmName("modelAttr")
    val modelAttr get() = ModelAttr
  }
}
