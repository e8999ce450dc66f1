/*
 * Wraps the dialog's file tree view in a clickable area. A click queues an asynchronous change
 * that clears the dialog's target entry.
 */
package fleet.frontend.filetree

import androidx.compose.runtime.Composable

import com.jetbrains.rhizomedb.exists
import fleet.frontend.filetree.chooser.FileDialogEntity
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.ui.components.clickable
import elnovia.ui.components.tree.TreeModel

internal class FileTreeModifierBlock(
  private val pluginScope: PluginScope,
  private val dialog: FileDialogEntity,
  private  val treeModel: TreeModel<WorkspaceTreeItem>,
  private val filesTreeOptions: FilesTreeOptions
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(withModifier: ElnoviaContext) {
    // The exists check matters because the dialog may be removed before the queued change runs.
    withModifier.clickable(onClick = { pluginScope.changeAsync { if (dialog.exists()) dialog.targetEntry = null } }) {
      fileTreeView(
        treeModel, dialog, filesTreeOptions
      )
    }
  }
}
