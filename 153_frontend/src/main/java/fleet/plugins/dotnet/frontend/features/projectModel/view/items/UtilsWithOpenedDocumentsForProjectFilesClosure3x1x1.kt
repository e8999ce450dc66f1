/*
 * Function run inside a shared change that creates a retainer entity tying the given document to
 * the given operation entity, its owner. Each invocation creates another retainer without checking
 * for existing ones.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.items

import fleet.common.document.DocumentEntity
import fleet.kernel.SharedChangeScope

internal class UtilsWithOpenedDocumentsForProjectFilesClosure3x1x1(
  private val doc: DocumentEntity,
  private val entity: SolutionViewOperationEntity
) : Function1<SharedChangeScope, SolutionViewDocumentRetainerEntity> {
  override fun invoke(it: SharedChangeScope): SolutionViewDocumentRetainerEntity = it.new(SolutionViewDocumentRetainerEntity::class) {
    this.document = doc
    this.owner = entity
  }
}
