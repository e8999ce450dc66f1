/*
 * Durable database entity that retains one document on behalf of an owner entity. Deleting the
 * owner also deletes this retainer through the cascading reference. The document slot comes from
 * DocumentRetainerEntity and can be reassigned.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.items

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentRetainerEntity
import fleet.kernel.DurableEntityType

/**
 * As a data class over the eid alone, two instances with the same eid compare equal.
 */
internal data class SolutionViewDocumentRetainerEntity(override val eid: EID)
  : DocumentRetainerEntity
{
  companion object :
    DurableEntityType<SolutionViewDocumentRetainerEntity>(
      SolutionViewDocumentRetainerEntity::class,
      ::SolutionViewDocumentRetainerEntity,
      DocumentRetainerEntity
    ) {
    /**
     * CASCADE_DELETE_BY removes this retainer once the referenced owner is deleted.
     */
    val OwnerAttr: Required<Entity> = requiredRef("owner", RefFlags.CASCADE_DELETE_BY)
  }

  val owner: Entity by OwnerAttr
  // Declared var, so the retained document can be swapped without a new retainer.
  override var document: DocumentEntity by DocumentRetainerEntity.documentAttr
}
