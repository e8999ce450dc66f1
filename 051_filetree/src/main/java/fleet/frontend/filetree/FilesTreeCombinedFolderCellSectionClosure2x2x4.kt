/*
 * Makes one combined folder segment draggable and lays out its row. The drag options turn on file
 * moves and file-address moves. When dragging starts, the dragData callback replaces the Drag
 * state's data with this segment as the dragged list, its file address and a thumbnail renderer,
 * and sets the offset to zero. If no drag is active, the state is set to Idle instead.
 * listOfNotNull leaves the address list empty when the segment has no file address.
 */
package fleet.frontend.filetree

import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.DpOffset
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.text.ElnoviaTextDecoration
import fleet.compose.theme.text.TextSpec
import fleet.frontend.ui.layout.window.DndFileAddressesKey
import fleet.frontend.ui.layout.window.DndMoveFileAddressesEnabledKey
import fleet.util.openmap.MutableBoundedOpenMap
import kotlinx.collections.immutable.persistentHashMapOf
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.Propagate
import elnovia.model.ThemeKey
import elnovia.ui.components.DnDRoot
import elnovia.ui.components.ThumbnailKey
import elnovia.ui.components.dndDraggable
import elnovia.ui.components.mouseInput
import elnovia.ui.components.tree.TreeItemOpts

/**
 * item is the segment being dragged; wholeItem supplies the parent and root for the
 * FileWorkspaceTreeItemImpl drawn as the thumbnail. combinedFolderCursorState is passed only to
 * the click handler. treeItemOptions, textStyle, colors, textDecoration and backgroundColor go
 * only to the row content.
 */
internal class FilesTreeCombinedFolderCellSectionClosure2x2x4(
  private val dndRootState: StateCell<DnDRoot>,
  private val item: CombinedFolderWorkspaceTreeItem,
  private val wholeItem: FileWorkspaceTreeItem,
  private val combinedFolderCursorState: StateCell<Int>,
  private val interactionSource: MutableInteractionSource,
  private val treeItemOptions: TreeItemOpts,
  private val textStyle: ThemeKey<TextSpec>,
  private val colors: ItemCellColors,
  private val textDecoration: ElnoviaTextDecoration,
  private val backgroundColor: Color,
) : (BoxScope) -> Unit {
  /**
   * Makes this combined folder segment draggable while it stays inside the droppable box; the cast
   * relies on that box being a ElnoviaContext.
   */
  override fun invoke(dndDroppable: BoxScope) {
    (dndDroppable as ElnoviaContext).dndDraggable(
      MutableBoundedOpenMap.from(persistentHashMapOf())
        .apply {
          set(DndMoveFilesEnabledKey, true)
          set(DndMoveFileAddressesEnabledKey, true)
        }
        .persistent(),
      dragData = { data ->
        dndRootState.update {
          (it as? DnDRoot.Drag)?.copy(
            dragData = data.assoc(key = DndDraggedFilesKey, value = listOf(item))
                         .assoc(key = DndFileAddressesKey, value = listOfNotNull(item.fileAddress()))
                         .assoc(key = ThumbnailKey, value = { _ ->
                           renderDraggedItems(listOf(FileWorkspaceTreeItemImpl(item.entry, wholeItem.parent, wholeItem.root)))
                         }),
            DpOffset.Zero,
          ) ?: DnDRoot.Idle
        }
      },
    ) {
      // Primary clicks go to a handler built from combinedFolderCursorState and item, called with
      // Propagate.CONTINUE and no further handler. Hover is reported through interactionSource,
      // and the children are centred vertically.
      Row(
        modifier = Modifier.mouseInput(
          onPrimaryButtonClicked = FilesTreeCombinedFolderCellSectionClosure2x2x4x3x1(combinedFolderCursorState, item),
          Propagate.CONTINUE,
          null,
        ).hoverable(interactionSource),
        verticalAlignment = Alignment.CenterVertically,
        content = FilesTreeCombinedFolderCellSectionClosure2x2x4x3x2(item, treeItemOptions, textStyle, colors, textDecoration, backgroundColor),
      )
    }
  }
}
