package fleet.plugins.devkit.frontend.db

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeModel

/**
 * [databaseLink] inside the content of a column: the scopes that the view-context layouts give their content are view
 * contexts too; any other scope uses the root context.
 */
@Composable
internal fun ColumnScope.databaseLink(item: DatabaseViewTreeItem, treeModel: TreeModel<DatabaseViewTreeItem>) {
  ((this as? ElnoviaContext) ?: ElnoviaContext.Root).databaseLink(item, treeModel)
}
