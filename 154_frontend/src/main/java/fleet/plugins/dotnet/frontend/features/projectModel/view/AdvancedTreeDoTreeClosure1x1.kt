/*
 * Publishes the tree's selection, cursor and action targets into a focus data context for actions
 * to read. Selection and cursor are stored as given. A single target list is then derived from
 * them and published twice: as context files for file-based actions, and as raw view items under
 * the nodes key.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import fleet.compose.foundation.FocusDataContext
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.navigation.ContextFile
import fleet.frontend.navigation.ContextFileType
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewProjectFileTreeItem
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewProjectFolderTreeItem
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItem
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItemWithLocation
import elnovia.ui.components.tree.TreeModel
import elnovia.ui.components.tree.onTreeSelectionChange
import elnovia.ui.components.tree.treeCursor

internal class AdvancedTreeDoTreeClosure1x1(
    private val treeModel: TreeModel<SolutionViewTreeItem>
): (FocusDataContext) -> Unit {
    override fun invoke(focusData: FocusDataContext) {
        val selectedTreeItems = onTreeSelectionChange(focusData, treeModel)
        focusData.put(SolutionViewTreeKeys.selectedTreeItems, selectedTreeItems.map { it.item })
        val treeCursor = treeCursor(focusData, treeModel)
        focusData.put(SolutionViewTreeKeys.cursorTreeItem, treeCursor?.item)
        // A cursor outside the selection takes precedence over the selection
        val actionTargetItems = when (treeCursor) {
            null -> selectedTreeItems
            // For example, with A and B selected and the cursor on C, the targets are [C]. With
            // the cursor on A, the targets are [A, B]. With no cursor, the targets are the
            // selection.
            !in selectedTreeItems -> listOf(treeCursor)
            else -> selectedTreeItems
        }
        // The first matching branch wins, so the file and folder checks come before the general
        // location check. Items matching none of them are dropped, so the files list can be
        // shorter than the nodes list.
        val modelRefs = actionTargetItems.mapNotNull { treeItem ->
            when (val viewItem = treeItem.item) {
                is SolutionViewProjectFileTreeItem -> ContextFile(viewItem.address, ContextFileType.File)
                is SolutionViewProjectFolderTreeItem -> ContextFile(viewItem.address, ContextFileType.Directory)
                is SolutionViewTreeItemWithLocation -> ContextFile(viewItem.address, ContextFileType.Unknown)
                else -> null
            }
        }
        focusData.put(FleetDataKeys.files, modelRefs)
        // Every target is kept here, including ones that produced no file.
        focusData.put(SolutionViewTreeKeys.nodes, actionTargetItems.map { it.item })
    }
}
