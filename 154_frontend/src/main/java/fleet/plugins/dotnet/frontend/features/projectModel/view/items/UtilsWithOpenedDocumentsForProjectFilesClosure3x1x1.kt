/*
 * Builds, within a shared change scope, a retainer entity that links a document to the
 * solution-view operation entity that owns it.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.items

import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentRetainerEntity
import fleet.kernel.SharedChangeScope

internal class UtilsWithOpenedDocumentsForProjectFilesClosure3x1x1(private val doc: DocumentEntity,
                                                                   private val entity: SolutionViewOperationEntity) : (SharedChangeScope) -> SolutionViewDocumentRetainerEntity {
  override fun invoke(shared: SharedChangeScope): SolutionViewDocumentRetainerEntity {
    // The shared scope becomes the receiver here, so new creates the entity within it.
    return with(shared) {
      SolutionViewDocumentRetainerEntity.new {
        it[DocumentRetainerEntity.documentAttr] = doc
        it[SolutionViewDocumentRetainerEntity.OwnerAttr] = entity
      }
    }
  }
}
