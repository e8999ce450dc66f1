/*
 * Passes modelCell to CellConsumer together with a closure over queryAPI and treeModel built from
 * DatabaseViewerEntityEntityDataViewClosure1x1x3x1. The entity view wraps this content in a
 * selection container.
 */
package fleet.plugins.devkit.frontend.db

import androidx.compose.runtime.Composable

import com.jetbrains.rhizomedb.DB
import fleet.compose.runtime.CellConsumer
import fleet.compose.runtime.ComposeCell
import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeModel
import elnovia.impl.Runtime

class EntityDataModelSelection(
    private val modelCell: ComposeCell<TableModel<String, Any>>,
    private val queryAPI: DB,
    private val treeModel: TreeModel<DatabaseViewTreeItem>
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    with(context) {
      CellConsumer(
          modelCell,
          Runtime.closure(queryAPI, treeModel, f = DatabaseViewerEntityEntityDataViewClosure1x1x3x1(queryAPI, treeModel))
      )
    }
  }
}
