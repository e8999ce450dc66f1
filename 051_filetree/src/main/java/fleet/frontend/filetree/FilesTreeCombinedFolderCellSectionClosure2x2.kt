/*
 * Renders one combined-folder segment of a file tree row as a drag-and-drop target. It derives two
 * tints. One is a background tint, used when the current drag targets this folder. The other is a
 * text decoration tint, chosen from selection, focus, hover and context-menu state. Both tints,
 * along with the shared drag and cursor state cells, go into the droppable content closure, while
 * separate closures handle drag-over and drop for this fileAddress.
 */
package fleet.frontend.filetree

import androidx.compose.runtime.Composable

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.noriaCollectIsHoveredAsState
import androidx.compose.runtime.getValue

import fleet.api.FileAddress
import fleet.compose.theme.getTheme
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.MenuOrigin
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.ElnoviaTextDecoration
import fleet.compose.theme.text.TextSpec
import fleet.kernel.plugins.PluginScope

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.ThemeKey
import elnovia.ui.components.DnDRoot
import elnovia.ui.components.dndDroppable
import elnovia.ui.components.tree.TreeItemOpts

internal class FilesTreeCombinedFolderCellSectionClosure2x2(
    private val dndRootState: StateCell<DnDRoot>,
    private val treeItemOptions: TreeItemOpts,
    private val isCursorInCombinedList: Boolean,
    private val contextMenuOriginState: StateCell<MenuOrigin?>,
    private val fileAddress: FileAddress,
    private val pluginScope: PluginScope,
    private val item: CombinedFolderWorkspaceTreeItem,
    private val wholeItem: FileWorkspaceTreeItem,
    private val combinedFolderCursorState: StateCell<Int>,
    private val textStyle: ThemeKey<TextSpec>,
    private val colors: ItemCellColors,
) : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(context: ElnoviaContext) {
        // Remembered so the same source survives recomposition; it is also passed to the content
        // closure, and its hover state drives the selection tint.
        val interactionSource = context.remember { MutableInteractionSource() }
        val isHovered by interactionSource.noriaCollectIsHoveredAsState(context)
        // Any DnDRoot state other than Drag becomes null, so no drag-target tint is shown.
        val dnd = context.read(dndRootState) as? DnDRoot.Drag
        // Only the segment whose item equals the drag data's target folder entry is tinted;
        // missing drag data or a missing key gives false.
        val isTargetedForDnd = dnd?.data?.let { dragData -> dragData[DndTargetFolderKey] == item } ?: false
        val dndTint = if (isTargetedForDnd) {
            getTheme(context)[ThemeKeys.listItemBackgroundHovered]
        }
        else null


        // Branches are checked in order, so a focused selection wins over hover. Example:
        // selected, unfocused, cursor outside this list, not hovered and no menu open gives null.
        val combinedFolderSelectionTint = when {
            treeItemOptions.isSelected && treeItemOptions.isFocused && isCursorInCombinedList -> getTheme(context)[ThemeKeys.treeCompactFolderSelectorFocused]
            isHovered || (treeItemOptions.isSelected && !treeItemOptions.isFocused && isCursorInCombinedList) || context.read(contextMenuOriginState) != null -> getTheme(context)[ThemeKeys.treeCompactFolderSelectorDefault]
            else -> null
        }

        val tintStyle = combinedFolderSelectionTint?.let { ElnoviaTextDecoration(it) }

        // Highlight is off; the drop-target look instead comes from dndTint passed into content.
        context.dndDroppable(
            onDragOver = FilesTreeCombinedFolderCellSectionClosure2x2x1(dndRootState, item),
            acceptsDrop = FilesTreeCombinedFolderCellSectionClosure2x2x2,
            onDrop = FilesTreeCombinedFolderCellSectionClosure2x2x3(fileAddress, pluginScope),
            highlight = false,
            enabledKey = DndMoveFilesEnabledKey,
            content = FilesTreeCombinedFolderCellSectionClosure2x2x4(
                dndRootState, item, wholeItem,
                combinedFolderCursorState, interactionSource, treeItemOptions,
                textStyle, colors, tintStyle, dndTint
            ),
        )
    }
}
