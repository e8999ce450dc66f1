/*
 * Supplies a stateless change-scope callback that creates a SolutionViewOperationEntity inside
 * change.shared and returns it.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.items

import com.jetbrains.rhizomedb.ChangeScope
import fleet.kernel.shared

internal object UtilsWithOpenedDocumentsForProjectFilesEntityClosure : (ChangeScope) -> SolutionViewOperationEntity {
    override fun invoke(change: ChangeScope): SolutionViewOperationEntity {
      // The empty initializer block sets no attributes on the new entity.
      return change.shared { new(SolutionViewOperationEntity) { } };
    }
}
