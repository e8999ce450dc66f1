/*
 * Composes a dialog's file tree by passing the dialog data, tree model, tree options and focus
 * requester unchanged to renderFileTree, inside a runtime scope keyed 20.
 */
package fleet.frontend.filetree

import androidx.compose.runtime.Composable

import androidx.compose.ui.focus.FocusRequester
import fleet.frontend.filetree.chooser.FileDialogEntity
import elnovia.ElnoviaContext
import elnovia.impl.Runtime
import elnovia.ui.components.tree.TreeModel

/**
 * All four values are captured at construction and read on every invocation, so a new instance is
 * needed for new inputs.
 */
internal class RenderFileTreeContent(private val dialogData: FileDialogEntity,
                                     private val treeModel: TreeModel<WorkspaceTreeItem>,
                                     private val filesTreeOptions: FilesTreeOptions,
                                     private val treeFocusRequester: FocusRequester) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    // Keep enterScope and exitScope balanced around the single render call.
    Runtime.enterScope(context, 20)
    context.renderFileTree(dialogData, treeModel, filesTreeOptions, treeFocusRequester)
    Runtime.exitScope(context)
  }
}
