/*
 * Bundles what is needed to draw a file dialog's tree into a composable that takes only the
 * context, so it fits where a single-argument content lambda is expected; invoking it forwards
 * everything to renderFileTree.
 */
package fleet.frontend.filetree

import androidx.compose.runtime.Composable

import androidx.compose.ui.focus.FocusRequester
import fleet.frontend.filetree.chooser.FileDialogEntity
import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeModel

internal class FileDialogRenderTree(private val dialog: FileDialogEntity,
                                    private val treeModel: TreeModel<WorkspaceTreeItem>,
                                    private val filesTreeOptions: FilesTreeOptions,
                                    private val treeFocusRequester: FocusRequester) : @Composable (ElnoviaContext) -> Unit {

  @Composable override fun invoke(context: ElnoviaContext) {
    context.renderFileTree(dialog, treeModel, filesTreeOptions, treeFocusRequester)
  }
}
