/*
 * Supplies a change-scope callback that builds a SolutionViewDocumentRetainerEntity from a
 * captured document and operation entity.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.items

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.document.DocumentEntity
import fleet.kernel.shared

internal class UtilsWithOpenedDocumentsForProjectFilesClosure3x1(private val doc: DocumentEntity, private val entity: SolutionViewOperationEntity) : (ChangeScope) -> SolutionViewDocumentRetainerEntity {
    override fun invoke(change: ChangeScope): SolutionViewDocumentRetainerEntity {
      // The captured doc and entity pass unchanged to the inner closure, and the entity built
      // inside change.shared is returned.
      return change.shared(UtilsWithOpenedDocumentsForProjectFilesClosure3x1x1(doc, entity));
    }
}
