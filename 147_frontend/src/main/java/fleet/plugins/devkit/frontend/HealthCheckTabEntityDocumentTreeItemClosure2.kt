package fleet.plugins.devkit.frontend

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemOpts

/**
 * Renders the "documents" row: its fixed text, drawn like a document row, with the search matches
 * marked.
 */
internal class HealthCheckTabEntityDocumentTreeItemClosure2(
  private val text: String,
) : @Composable (ElnoviaContext, TreePath, TreeItemOpts) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, path: TreePath, treeItemOpts: TreeItemOpts) {
    HealthCheckTabEntityToTreeItemClosure(text).invoke(context, path, treeItemOpts)
  }
}
