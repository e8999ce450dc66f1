/*
 * Renders one solution-view tree item as a composable function of an ElnoviaContext and picks one
 * of three paths. An item being renamed gets an inline rename editor. Any other item is wrapped in
 * a closeable popup, then given either plain right-click handling or drag-and-drop support.
 * menuOriginState is shared by the popup, its lens and every right-click handler, so a right-click
 * there feeds the same cell that opens and places the popup. localDragAndDropTransferState is
 * shared by the drop check and the draggable source.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import androidx.compose.runtime.Composable

import androidx.compose.ui.Modifier
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.getDensity
import fleet.compose.theme.markTestSubtree
import fleet.compose.theme.testData
import fleet.compose.theme.components.MenuOrigin
import fleet.compose.theme.components.itemCellColors
import fleet.compose.theme.components.toPopupPosition
import fleet.frontend.localPluginScope
import fleet.kernel.plugins.PluginScope
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItem
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItemWithDnD
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItemWithRename
import fleet.util.openmap.OpenMap
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.lens
import elnovia.model.components.TreePath
import elnovia.ui.withModifier
import elnovia.ui.core.focusNode
import elnovia.ui.components.DragAndDropTransferState
import elnovia.ui.components.DragAndDropTransferTarget
import elnovia.ui.components.DragAndDropTransferable
import elnovia.ui.components.withCloseablePopup
import elnovia.ui.components.withRightMouseInput
import elnovia.ui.components.tree.TreeItemOpts

/**
 * Holds everything one item render needs, so the composable can be built once per item and invoked
 * later.
 */
internal class AdvancedTreeRenderSolutionViewItemClosure1x2(
    private val solutionViewTreeItem: SolutionViewTreeItem,
    private val path: TreePath,
    private val adjustedTreeItemOpts: TreeItemOpts,
    private val menuOriginState: StateCell<MenuOrigin?>,
    private val actionContextCollector: ActionContextCollector,
    private val localDragAndDropTransferState: StateCell<DragAndDropTransferState>
) : @Composable (ElnoviaContext) -> Unit {

    @Composable override fun invoke(context: ElnoviaContext) {
        // Only the item whose key matches the view's renamingItem shows the rename editor, and
        // only if it supports rename; every other item takes the normal path.
        if (solutionViewTreeItem is SolutionViewTreeItemWithRename && solutionViewTreeItem.view.renamingItem?.key == solutionViewTreeItem.key) {
            context.renameTreeItem(path, solutionViewTreeItem, adjustedTreeItemOpts)
        }
        else {
            // The lens and the popup position both derive from menuOriginState, so whether the
            // popup is open and where it sits always follow one cell.
            val menuOrigin = context.lens(menuOriginState, AdvancedTreeRenderSolutionViewItemClosure1x2x1, AdvancedTreeRenderSolutionViewItemClosure1x2x2)
            // Reading the cell in composition makes the position recompute whenever the menu
            // origin changes.
            val position = context.read(menuOriginState).toPopupPosition()
            context.withCloseablePopup(menuOrigin, AdvancedTreeRenderSolutionViewItemClosure1x2x3(solutionViewTreeItem, actionContextCollector, menuOriginState), position) {
                // Items without drag-and-drop support get only right-click handling, and their
                // rendering is delegated to the body closure.
                if (solutionViewTreeItem !is SolutionViewTreeItemWithDnD) {
                    val density = getDensity()
                    withRightMouseInput(
                        handler = AdvancedTreeRenderSolutionViewItemClosure1x2x4x1(path, menuOriginState, density),
                        body = AdvancedTreeRenderSolutionViewItemClosure1x2x4x2(solutionViewTreeItem, path, adjustedTreeItemOpts)
                    )
                }
                else {
                    // The plugin scope is captured during composition because the drop handler
                    // runs later, outside it.
                    val pluginScope: PluginScope = getCurrent(localPluginScope)
                    // The same key serves as the target's contentClass and as the payload key
                    // below, so target and payload agree on the content class.
                    val key = SolutionViewTreeKeys.SolutionViewDndMoveFilesEnabledKey
                    // The item acts both as a drop target and as a draggable source
                    DragAndDropTransferTarget(
                        canDrop = AdvancedTreeRenderSolutionViewItemClosure1x2x4x3(localDragAndDropTransferState, solutionViewTreeItem),
                        onDragExit = AdvancedTreeRenderSolutionViewItemClosure1x2x4x4,
                        onDrop = AdvancedTreeRenderSolutionViewItemClosure1x2x4x5(pluginScope, solutionViewTreeItem),
                        highlight = false,
                        contentClass = key
                    ) {
                        // The drop target body runs in a receiver that is cast back to
                        // ElnoviaContext to register the transferable.
                        val dropTargetContext = this as ElnoviaContext
                        // The payload maps that key to this tree item itself.
                        val map = OpenMap {
                            set(SolutionViewTreeKeys.SolutionViewDndMoveFilesEnabledKey, solutionViewTreeItem)
                        }
                        // The transferable reuses the shared transfer state, path and options.
                        dropTargetContext.DragAndDropTransferable(map, AdvancedTreeRenderSolutionViewItemClosure1x2x4x6x2(localDragAndDropTransferState, path, adjustedTreeItemOpts)) {
                            val density = getDensity()
                            // Right-click handling sits inside the draggable area, so context
                            // menus still work on draggable items.
                            withRightMouseInput(handler = AdvancedTreeRenderSolutionViewItemClosure1x2x4x6x3x1(path, menuOriginState, density)) {
                                // The test marker joins the item's simple class name, a colon and
                                // its name; a class named Foo with name "App" gives "Foo:App".
                                withModifier(Modifier.markTestSubtree(solutionViewTreeItem.javaClass.simpleName + ":${solutionViewTreeItem.name}").testData(SolutionViewTreeTestDataKeys.solutionNodeKey, focusNode)) {
                                    // The cast holds because this branch runs only for
                                    // SolutionViewTreeItemWithDnD items, and the cell colors come
                                    // from the same options.
                                    val itemOpts = adjustedTreeItemOpts
                                    (solutionViewTreeItem as SolutionViewTreeItemWithDnD).render(this, path, itemOpts, itemCellColors(itemOpts))
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
