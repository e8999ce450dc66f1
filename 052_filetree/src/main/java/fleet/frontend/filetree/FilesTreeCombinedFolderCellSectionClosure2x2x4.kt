/*
 * Renders one segment of a combined-folder row in the files tree as a composable box-scope lambda.
 * The segment is wrapped as a drag-and-drop source whose option map turns on both move keys. Its
 * content is a row holding the entry name with match highlighting, plus a symlink icon when the
 * entry is a symlink. Clicks carry on with Propagate.CONTINUE, so outer handlers still see them,
 * and hover is reported to the shared interaction source.
 */
package fleet.frontend.filetree

import androidx.compose.foundation.background
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatcher
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.compose.theme.text.ElnoviaTextDecoration
import fleet.compose.theme.text.TextSpec
import fleet.frontend.filetree.fsentry.internal.FSSymlink
import fleet.frontend.ui.layout.window.DndMoveFileAddressesEnabledKey
import fleet.util.openmap.MutableBoundedOpenMap
import kotlinx.collections.immutable.persistentHashMapOf
import elnovia.StateCell
import elnovia.model.Propagate
import elnovia.model.ThemeKey
import elnovia.ui.components.DragAndDropTransferState
import elnovia.ui.components.DragAndDropTransferable
import elnovia.ui.components.mouseInput
import elnovia.ui.components.tree.TreeItemOpts

/**
 * All styling values (text style, colors, decoration, background) arrive precomputed from the
 * caller; the class only holds them for invoke.
 */
internal class FilesTreeCombinedFolderCellSectionClosure2x2x4(
    private val localDragAndDropTransferState: StateCell<DragAndDropTransferState>,
    private val item: CombinedFolderWorkspaceTreeItem,
    private val wholeItem: FileWorkspaceTreeItem,
    private val combinedFolderCursorState: StateCell<Int>,
    private val interactionSource: MutableInteractionSource,
    private val treeItemOptions: TreeItemOpts,
    private val textStyle: ThemeKey<TextSpec>,
    private val colors: ItemCellColors,
    private val textDecoration: ElnoviaTextDecoration,
    private val backgroundColor: Color?,
) : @Composable (BoxScope) -> Unit {
  @Composable override fun invoke(scope: BoxScope) {
    // The option map is built mutable, filled with both move flags, then frozen with persistent();
    // both flags are set to true on every call.
    DragAndDropTransferable(
        MutableBoundedOpenMap.from(persistentHashMapOf()).apply {
                    set(DndMoveFilesEnabledKey, true)
                    set(DndMoveFileAddressesEnabledKey, true)
                  }.persistent(),
        FilesTreeCombinedFolderCellSectionClosure2x2x4x2(localDragAndDropTransferState, item, wholeItem),
    ) {
      Row(
          modifier = Modifier.mouseInput(
              onChange = { _ ->
                                      // clicking the name moves the combined-folder cursor
                                      combinedFolderCursorState.update(FilesTreeCombinedFolderCellSectionClosure2x2x4x3x1x1(item))
                                    },
              propagate = Propagate.CONTINUE,
              onDrag = null,
          ).hoverable(
              interactionSource
          ),
          verticalAlignment = Alignment.CenterVertically,
      ) {
        // The matcher from the tree options decides which parts of the name get highlighted;
        // colors.text is the base color.
        val text = buildStringWithMatcher(
            item.entry.name,
            treeItemOptions.matcher,
            textStyle,
            colors.text,
            textDecoration = textDecoration,
        )
        // oneLine keeps the name on a single line; with a null backgroundColor the plain Modifier
        // is used, so no background is painted.
        UiText(
            text = text,
            textStyle = textStyle,
            paragraphStyle = ElnoviaParagraphStyle.oneLine,
            modifier = backgroundColor?.let { Modifier.background(it) } ?: Modifier
        )
        // Only FSSymlink entries get the icon, placed after the name.
        if (item.entry is FSSymlink) {
          symlinkIcon()
        }
      }
    }
  }
}
