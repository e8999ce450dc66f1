/*
 * Performs a drop. It reads the target folder and the dragged items from the drag-and-drop data,
 * then turns the items into file addresses. It checks that the target is not one of the dragged
 * files. If so, it pastes the files into the target inside a saga on the plugin scope, choosing
 * between move and copy from the held modifier key.
 */
package fleet.frontend.filetree

import fleet.api.FileAddress
import fleet.frontend.filetree.fsentry.internal.fileAddress
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.plugins.misc.frontend.clipboard.pasteFilesAndRevealInFilesTree
import fleet.util.openmap.BoundedOpenMap
import fleet.util.os.Os
import elnovia.ui.components.DragAndDropTransferState
import elnovia.ui.events.HandlerScope
import elnovia.ui.events.KeyboardModifiers
import elnovia.windowManagement.api.ModifierKey
import elnovia.windowManagement.extensions.ALT_OPTION
import elnovia.windowManagement.extensions.CONTROL

internal class WorkspaceTreeRenderWorkspaceItemClosure1x1x1x3(
    private val pluginScope: PluginScope,
) : (HandlerScope, BoundedOpenMap<DragAndDropTransferState, Any>) -> Unit {

  override fun invoke(handlerScope: HandlerScope, it: BoundedOpenMap<DragAndDropTransferState, Any>) {
    // If DndTargetFolderKey holds nothing, the drop is ignored. If it holds a value that is not a
    // FileWorkspaceTreeItem, the cast throws.
    val targetFolder = it.get(DndTargetFolderKey) as FileWorkspaceTreeItem? ?: return
    // Items without a file address are skipped. If the key is missing, the result is null and
    // nothing is pasted.
    val draggedFileAddresses = it.get(DndDraggedFilesKey).let {
      (it as List<FileWorkspaceTreeItem>?)?.mapNotNull { draggedItem ->
        draggedItem.fileAddress()
      }
    }
    val targetFileAddress: FileAddress? = targetFolder.deepestEntry?.let { it.fileAddress() }

    // skip dropping the dragged items onto themselves
    if (!draggedFileAddresses.isNullOrEmpty() && targetFileAddress != null && !draggedFileAddresses.contains(targetFileAddress)) {
      // Holding Option on Mac, or Control elsewhere, copies instead of moving. For example,
      // Control on Linux gives shouldMove false.
      val shouldMove = if (Os.isMac()) {
        !KeyboardModifiers.state.has(ModifierKey.ALT_OPTION)
      }
      else {
        !KeyboardModifiers.state.has(ModifierKey.CONTROL)
      }
      pluginScope.saga {
        pasteFilesAndRevealInFilesTree(draggedFileAddresses, targetFileAddress, shouldMove)
      }
    }
  }
}
