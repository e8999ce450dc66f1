package fleet.plugins.dotnet.frontend.features.projectModel.view.items

import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.Entity
import fleet.common.document.DocumentRetainerEntity

/**
 * Anchor for the retained [document], that is cascade-deleted when the [owner] entity is deleted.
 */
interface SolutionViewDocumentRetainerEntity : DocumentRetainerEntity {
  /**
   * Deleting the owner deletes this retainer too, which releases the retained document.
   */
  @CascadeDeleteBy
  var owner: Entity
}
