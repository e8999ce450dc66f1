/*
 * Handles a drop on the tree. It reads the target folder and the dragged file items from the drop
 * data. It then maps both to file addresses. A background saga is started only when at least one
 * dragged address exists, the target has an address, and the target is not one of the dragged
 * items. The saga receives a copy flag taken from the modifier keys held at the moment of the
 * drop.
 */
package fleet.frontend.filetree

import fleet.frontend.filetree.fsentry.internal.fileAddress
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.util.openmap.BoundedOpenMap
import fleet.util.os.Os
import elnovia.ui.components.DnDRoot
import elnovia.ui.events.HandlerScope
import elnovia.ui.events.KeyboardModifiers
import elnovia.windowManagement.api.ModifierKey
import elnovia.windowManagement.extensions.ALT_OPTION
import elnovia.windowManagement.extensions.CONTROL

/**
 * Handle the drop-event
 */
internal class WorkspaceTreeRenderWorkspaceItemClosure1x1x1x3(private val pluginScope: PluginScope) : (HandlerScope, BoundedOpenMap<DnDRoot, Any>) -> Unit {

  override fun invoke(dndDroppable: HandlerScope, it: BoundedOpenMap<DnDRoot, Any>) {
    // Without a target folder in the data, the drop is ignored.
    val targetFolderItem: FileWorkspaceTreeItem = it[DndTargetFolderKey] as FileWorkspaceTreeItem? ?: return
    val draggedItems = it[DndDraggedFilesKey] as List<FileWorkspaceTreeItem>?
    val draggedFileAddresses = draggedItems?.mapNotNull(FileWorkspaceTreeItem::fileAddress)
    val targetFolderFileAddress = targetFolderItem.deepestEntry?.fileAddress()
    // The contains check stops a folder from being dropped into itself.
    if (!draggedFileAddresses.isNullOrEmpty()
        && targetFolderFileAddress != null
        && !draggedFileAddresses.contains(targetFolderFileAddress)
    ) {
      // we are dragging with copy mode if holding alt on mac or control on other systems
      val isCopyModifier = when {
        // The modifier state is read once at drop time, so pressing a key after the drop does not
        // change the mode.
        Os.isMac() -> KeyboardModifiers.state.has(ModifierKey.ALT_OPTION)
        else -> KeyboardModifiers.state.has(ModifierKey.CONTROL)
      }

      pluginScope.saga(
        body = WorkspaceTreeRenderWorkspaceItemClosure1x1x1x3x1x1(
          draggedFileAddresses,
          targetFolderFileAddress,
          isCopyModifier,
        )
      )
    }
  }
}
