/*
 * Drop handler for a combined folder cell. It reads the target folder and the dragged files from
 * the drop data, then starts a saga with those file addresses, this cell's address and a copy
 * flag.
 */
package fleet.frontend.filetree

import fleet.api.FileAddress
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

internal class FilesTreeCombinedFolderCellSectionClosure2x2x3(
  private val fileAddress: FileAddress?,
  private val pluginScope: PluginScope,
) : (HandlerScope, BoundedOpenMap<DnDRoot, Any?>) -> Unit {

  override fun invoke(dndDroppable: HandlerScope, data: BoundedOpenMap<DnDRoot, Any?>) {
    // Returns when no target folder was recorded; the cast throws if the stored value has another
    // type.
    data.get(DndTargetFolderKey) as FileWorkspaceTreeItem? ?: return

    // Each dragged item must have a file address, and so must this cell, or the !! throws.
    val fileAddresses = data.get(DndDraggedFilesKey)
      ?.map { it.fileAddress()!! }
    val targetFileAddress = fileAddress!!

    // Does nothing when no files are dragged or when the target itself is among them, e.g.
    // dropping a folder onto itself.
    if (fileAddresses == null || fileAddresses.isEmpty() || fileAddresses.contains(targetFileAddress)) {
      return
    }

    // Alt/Option on macOS, Control elsewhere turns the drop into a copy
    val moveIsCopy = if (Os.isMac) KeyboardModifiers.state.has(ModifierKey.ALT_OPTION) else KeyboardModifiers.state.has(ModifierKey.CONTROL)
    saga(pluginScope, body = FilesTreeCombinedFolderCellSectionClosure2x2x3x1x1(fileAddresses, targetFileAddress, moveIsCopy))
  }
}
