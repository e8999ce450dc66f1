/*
 * Turns one workspace tree item into a drop target that also acts as a drag source. invoke reads
 * the plugin scope and registers the enter, drop and over handlers through dndDroppable. Within
 * draggableOpts it builds the draggable with its move options, its drag-start update and a
 * right-button mouse handler whose events keep propagating. All drag state goes through the shared
 * dndRootState cell, which the enter handler also receives.
 */
package fleet.frontend.filetree

import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpOffset
import fleet.frontend.localPluginScope
import fleet.frontend.ui.layout.window.DndFileAddressesKey
import fleet.frontend.ui.layout.window.DndMoveFileAddressesEnabledKey
import fleet.util.openmap.BoundedOpenMap
import fleet.util.openmap.MutableBoundedOpenMap
import kotlinx.collections.immutable.persistentHashMapOf
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.Propagate
import elnovia.model.components.TreePath
import elnovia.ui.components.DnDRoot
import elnovia.ui.components.ThumbnailKey
import elnovia.ui.components.dndDraggable
import elnovia.ui.components.dndDroppable
import elnovia.ui.components.mouseInput
import elnovia.ui.components.tree.TreeItemOpts
import elnovia.ui.withModifier
import elnovia.windowManagement.api.MouseButton

internal class WorkspaceTreeRenderWorkspaceItemClosure1x1x1(
  private val workspaceItem: WorkspaceTreeItem,
  private val dndRootState: StateCell<DnDRoot>,
  private val path: TreePath,
  private val adjustedTreeItemOpts: TreeItemOpts) : (ElnoviaContext) -> Unit {

  override fun invoke(context: ElnoviaContext) {
    val pluginScope = context.getCurrent(localPluginScope)

    context.dndDroppable(
      onDragEnter = WorkspaceTreeRenderWorkspaceItemClosure1x1x1x1(dndRootState, workspaceItem),
      onDrop = WorkspaceTreeRenderWorkspaceItemClosure1x1x1x2,
      onDragOver = WorkspaceTreeRenderWorkspaceItemClosure1x1x1x3(pluginScope),
      highlight = false,
      opts = DndMoveFilesEnabledKey,
      draggableOpts = {

        // only plain files and folders (not workspace roots) may be moved by dragging
        val appendOpts = MutableBoundedOpenMap.from(persistentHashMapOf()).apply {
          // Any other item gets an empty map, so dragging it enables neither move key.
          if (workspaceItem is FileWorkspaceTreeItem && workspaceItem !is WorkspaceRootTreeItem) {
            set(DndMoveFilesEnabledKey, true)
            set(DndMoveFileAddressesEnabledKey, true)
          }
        }.persistent()

        (this as ElnoviaContext).dndDraggable(opts = appendOpts, onDragStart = { dragData: BoundedOpenMap<DnDRoot, Any> ->
          dndRootState.update { oldValue ->
            val drag = oldValue as? DnDRoot.Drag
            // The selected-items key must be present when a drag starts; otherwise the `!!` throws
            // inside the state update.
            val currentSelectedTreeItems = actionContext.get(WorkspaceTreeDataKeys.selectedTreeItems)!!
            // Dragging a selected item drags the whole selection in its order, while dragging an
            // unselected item drags only that item. For example, with selection [a, b], dragging b
            // yields [a, b], and dragging c yields [c].
            val orderedListOfAllItems = currentSelectedTreeItems.let { selectedItems ->
              if (workspaceItem in selectedItems) {
                selectedItems  // Use the existing order if workspaceItem is in the list
              } else {
                listOf(workspaceItem)  // Use a new list with only workspaceItem
              }
            }
            // Items that are not FileWorkspaceTreeItem are dropped, and mapNotNull below also
            // skips files without an address. The address list can therefore be shorter than the
            // file list.
            val data = orderedListOfAllItems.filterIsInstance<FileWorkspaceTreeItem>()
            // Only a root already in the Drag state receives the files, addresses and thumbnail
            // and has its position reset to zero. From any other state the update yields Idle.
            drag?.copy(data = dragData.assoc(DndDraggedFilesKey, data).assoc(DndFileAddressesKey, data.mapNotNull { it.fileAddress() })
              .assoc(ThumbnailKey, WorkspaceTreeRenderWorkspaceItemClosure1x1x1x4x2x1x2(data)), position = DpOffset.Zero)
          } ?: DnDRoot.Idle
        }, modifier = {
          withModifier(Modifier.mouseInput(onEvent = WorkspaceTreeRenderWorkspaceItemClosure1x1x1x4x3x1(path), propagate = Propagate.CONTINUE, button = MouseButton.Right),
                       WorkspaceTreeRenderWorkspaceItemClosure1x1x1x4x3x2(workspaceItem, path, adjustedTreeItemOpts))
        })
      },
    )
  }
}
