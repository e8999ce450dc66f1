/*
 * Handles a drop onto a combined folder cell by pasting the dragged files into this cell's file
 * address inside a saga on the plugin scope.
 */
package fleet.frontend.filetree

import fleet.api.FileAddress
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

internal class FilesTreeCombinedFolderCellSectionClosure2x2x3(
  private val fileAddress: FileAddress?,
  private val pluginScope: PluginScope
) : (HandlerScope, BoundedOpenMap<DragAndDropTransferState, Any>) -> Unit {
  override fun invoke(dropTarget: HandlerScope, it: BoundedOpenMap<DragAndDropTransferState, Any>) {
    // A drop whose data has no target folder recorded is ignored.
    val item = it.get(DndTargetFolderKey) ?: return
    val draggedItems =
      it.get(DndDraggedFilesKey)?.map { item -> item.fileAddress()!! }
    val targetFileAddress = fileAddress!!
    // Nothing happens when no files were dragged or the target is one of them, for example a
    // folder dropped onto itself.
    if (draggedItems.isNullOrEmpty() || targetFileAddress in draggedItems) return
    // The copy modifier is Option/Alt on macOS and Control elsewhere; without it the files are
    // moved.
    val isCopyModifier =
      if (Os.isMac())
        KeyboardModifiers.state has ModifierKey.ALT_OPTION
      else
        KeyboardModifiers.state has ModifierKey.CONTROL



    pluginScope.saga {
      pasteFilesAndRevealInFilesTree(
        sources = draggedItems,
        toPath = targetFileAddress,
        moveContent = !isCopyModifier
      )
    }
  }
}
