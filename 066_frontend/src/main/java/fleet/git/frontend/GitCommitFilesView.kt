/*
 * Draws the cells of a tree of changed files and builds the tree model that holds them. The two
 * row renderers fill a row with a file's name, optional context, and a hint or moved-from label.
 * Both highlight speed-search matches through the matcher in the item options. commitFilesModel
 * puts the given file trees under a hidden root and keeps tree state per parent entity.
 * Double-click and confirm both go to one callback, which gets a different boolean flag from each.
 */
package fleet.git.frontend

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.Entity

import fleet.api.FileAddress
import fleet.api.name
import fleet.api.parent
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatcher
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.compose.theme.text.TextSpec
import fleet.diff.frontend.ChangedItem
import fleet.diff.frontend.MovedFileAddress
import fleet.diff.frontend.RelativePath
import fleet.diff.frontend.path
import fleet.frontend.actions.windowEntity
import fleet.frontend.layout.WindowEntity
import fleet.frontend.ui.db.durableState
import fleet.git.protocol.GitFileStatus

import elnovia.ElnoviaContext
import elnovia.model.Propagate
import elnovia.model.ThemeKey
import elnovia.model.components.TreeState
import elnovia.ui.components.list.SpeedSearchOptions
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.components.tree.TreeItemOpts
import elnovia.ui.components.tree.TreeModel
import elnovia.ui.components.tree.TreeViewOptions
import elnovia.ui.components.tree.noXOffset
import elnovia.ui.components.tree.treeModel

/**
 * Lays out, left to right with 4dp gaps, the file name plus nameSuffix, then the parent directory
 * relative to the workspace when renderParent is set, then a moved label. For a delta at
 * workspace/src/A.kt with renderParent true, this shows "A.kt" followed by "src" rendered relative
 * to workspace.
 */
@Composable
fun RowScope.renderNameAndMoved(
    delta: GitDelta,
    workspace: FileAddress,
    colors: ItemCellColors,
    opts: TreeItemOpts,
    renderParent: Boolean,
    nameSuffix: String = "",
) {
    val address = delta.path
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
        UiText(
            text = buildStringWithMatcher(
                address.name + nameSuffix,
                matcher = opts.matcher,
                textColor = colors.text
            ),
            textStyle = TextStyleKeys.Default,
            style = ElnoviaParagraphStyle.oneLine,
        )
        if (renderParent) {
            // When the path has no parent, parent() returns null and nothing is drawn after the
            // name.
            address.parent()?.let { RelativePath(path = it, relativeTo = workspace, color = colors.secondaryText) }
        }
        // oldPath is read only for Moved entries, so any other status shows no moved label, even
        // if oldPath is set.
        val oldAddress = delta.oldPath.takeIf { delta.status == GitFileStatus.Moved }
        if (oldAddress != null) {
            MovedFileAddress(
                address = address,
                oldAddress = oldAddress,
                workspaceRoot = workspace,
                addressColor = colors.text,
                operationColor = colors.secondaryText
            )
        }
    }
}

/**
 * The name uses the multiline paragraph style, so a long name wraps instead of being cut to one
 * line. The hint is drawn only when it is not null.
 */
@Composable
fun RowScope.renderNameAndHint(
    name: String,
    hint: String?,
    colors: ItemCellColors,
    opts: TreeItemOpts,
    nameStyle: ThemeKey<TextSpec> = TextStyleKeys.Default
) {
    UiText(
        text = buildStringWithMatcher(
            name,
            matcher = opts.matcher,
            textStyle = nameStyle,
            textColor = colors.text,
        ),
        textStyle = TextStyleKeys.DefaultMultiline,
        style = ElnoviaParagraphStyle.multiline,
    )
    if (hint != null) {
        // The 8dp gap is added only together with the hint, so a row without a hint has no
        // trailing space.
        Spacer(Modifier.width(8.dp))
        UiText(
            hint,
            color = colors.secondaryText,
        )
    }
}

@Composable
fun ElnoviaContext.commitFilesModel(
    parent: Entity,
    fileTrees: List<TreeItem<*>>,
    onClick: (WindowEntity, List<ChangedItem>, Boolean) -> Unit,
): TreeModel<Any> {
    // The TreeState is looked up through durableState by the parent entity and the key
    // "changesTree", so each parent gets its own state.
    val treeState = durableState(parent, "changesTree") { TreeState() }
    // Invisible root whose children are the given file trees
    val root = TreeItem<Any>(
        "root",
        Unit,
        "root",
        true,
        collapsable = true,
        autoExpand = false,
        calculateXOffset = noXOffset,
        children = { @Suppress("UNCHECKED_CAST") (fileTrees as List<TreeItem<Any>>) },
        textToMatch = "",
        content = { _, _ -> }
    )
    // The root is hidden and its children are the caller's trees. With multi-select on, a
    // double-click or confirm can pass several items to onClick. Each selected item is cast to
    // ChangedItem, so every selectable node must carry one or the cast throws. A double-click
    // sends true and confirm sends false. Both handlers return STOP, so the event goes no further.
    return treeModel(root = root, opts = TreeViewOptions(
                                multiSelect = true,
                                showRoot = false,
                                speedSearchOpts = SpeedSearchOptions.Default(contentPadding = PaddingValues(start = 8.dp,
                                                                                                            top = 2.dp,
                                                                                                            end = 48.dp,
                                                                                                            bottom = 8.dp)),
                                expandOnConfirm = true,
                                selectFirstOnFocus = true,
                            ),
                      state = treeState,
                      onDoubleClick = { selectedItems ->
                          val workspaceWindow = actionContext.windowEntity
                          onClick(workspaceWindow, selectedItems.map { it.item as ChangedItem }, true)
                          Propagate.STOP
                      },
                      onConfirm = { confirmedItems ->
                          val workspaceWindow = actionContext.windowEntity
                          onClick(workspaceWindow, confirmedItems.map { it.item as ChangedItem }, false)
                          Propagate.STOP
                      }
    )
}
