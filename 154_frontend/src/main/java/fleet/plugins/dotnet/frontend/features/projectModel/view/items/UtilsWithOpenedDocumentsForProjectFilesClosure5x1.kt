/*
 * Supplies a change-scope callback that deletes the captured SolutionViewOperationEntity inside
 * change.shared and returns nothing.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.items

import com.jetbrains.rhizomedb.ChangeScope
import fleet.kernel.shared

internal class UtilsWithOpenedDocumentsForProjectFilesClosure5x1(private val entity: SolutionViewOperationEntity) : (ChangeScope) -> Unit {
    override fun invoke(change: ChangeScope) {
      change.shared { delete(entity) };
    }
}
