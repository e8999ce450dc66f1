/*
 * Draws the rows of a commit's changed-files tree and builds the tree model that holds them.
 * renderNameAndMoved shows a file name with speed-search matches highlighted. It can also show the
 * parent path relative to the workspace and, for moved files, the old location. renderNameAndHint
 * shows a multiline name with an optional secondary hint. commitFilesModel places the given file
 * trees under a hidden root, keeps the tree state under the parent entity, and sends selection and
 * click events to one callback.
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
import fleet.frontend.layout.WindowEntity
import fleet.frontend.ui.db.durableState
import fleet.git.protocol.GitFileStatus

import kotlin.Unit

import elnovia.ElnoviaContext
import elnovia.model.ThemeKey
import elnovia.ui.components.list.SpeedSearchOptions
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.components.tree.TreeItemOpts
import elnovia.ui.components.tree.TreeModel
import elnovia.ui.components.tree.TreeState
import elnovia.ui.components.tree.TreeViewOptions
import elnovia.ui.components.tree.noXOffset
import elnovia.ui.components.tree.treeModel

/**
 * The old path is shown only when the status is Moved, so an oldPath on a delta with any other
 * status is ignored.
 */
@Composable
fun RowScope.renderNameAndMoved(
    delta: GitDelta,
    workspace: FileAddress,
    colors: ItemCellColors,
    opts: TreeItemOpts,
    renderParent: Boolean,
    namePrefix: String = "",
) {
  // The current path supplies the name, the parent path and the new side of the moved display.
  val address = delta.path
  Row(
    verticalAlignment = Alignment.CenterVertically,
    horizontalArrangement = Arrangement.spacedBy(4.dp),
  ) {
    // text of the file
    UiText(
      buildStringWithMatcher(namePrefix + address.name, opts.matcher, colors.text),
      style = TextStyleKeys.default,
      paragraphStyle = ElnoviaParagraphStyle.oneLine
    )

    // the relative path of the parent
    if (renderParent) {
      // When parent() returns null, no relative path is drawn.
      address.parent()?.let { parent ->
        RelativePath(parent, workspace, colors.secondaryText)
      }
    }

    // name of the old path if moved

    delta.oldPath
      .takeIf { delta.status == GitFileStatus.Moved }
      ?.let { oldAddress ->
        MovedFileAddress(address, oldAddress, workspace, colors.text, colors.secondaryText)
      }
  }
}
/**
 * The name is highlighted with nameStyle but laid out as a multiline paragraph, so long names wrap
 * instead of being cut to one line.
 */
@Composable
fun RowScope.renderNameAndHint(
    name: String,
    hint: String?,
    colors: ItemCellColors,
    opts: TreeItemOpts,
    nameStyle: ThemeKey<TextSpec> = TextStyleKeys.default,
) {
    UiText(
      buildStringWithMatcher(
          text = name,
          matcher = opts.matcher,
          style = nameStyle,
          baseColor = colors.text,
      ),
      style = TextStyleKeys.defaultMultiline,
      paragraphStyle = ElnoviaParagraphStyle.multiline
    )
    // A null hint draws nothing, not even the spacer.
    hint?.let {
      Spacer(Modifier.width(8.dp))
      UiText(text = it, color = colors.secondaryText)
    }
}

@Composable
fun ElnoviaContext.`commitFilesModel`(
    parent: Entity,
    fileTrees: List<TreeItem<*>>,
    onClick: (WindowEntity, List<ChangedItem>, Boolean) -> Unit,
): TreeModel<Any> {
  // State is looked up by the parent entity and the "changesTree" key, and the lambda only
  // supplies a fresh TreeState when none exists yet.
  val treeState1 = durableState(parent, "changesTree") { TreeState() }
  // The synthetic root has a Unit entity, draws nothing and can't be selected. Together with
  // hideRoot and alwaysExpanded, this makes the entries of fileTrees appear as the top level.
  val changedItemsTree: TreeItem<Any> =
      TreeItem(
          entity = Unit,
          label = "root",
          id = "root",
          isLeaf = false,
          alwaysExpanded = true,
          selectable = false,
          children = { fileTrees },
          searchText = "",
          renderer = { _, _, _ -> },
          skipLevel = noXOffset)

  // Both events go to the same callback: selection passes false and a click passes true. Items
  // that are not ChangedItem are filtered out first, so the callback can receive an empty list.
  return treeModel(
      root = changedItemsTree,
      options =
          TreeViewOptions(
              hideRoot = true,
              showCount = false,
              speedSearch = SpeedSearchOptions.Default(padding = PaddingValues(8.dp, 2.dp, 48.dp, 8.dp)),
              ruler = true,
              multiSelection = true),
      state = treeState1,
      onSelected = { window, items -> onClick(window, items.filterIsInstance<ChangedItem>(), false) },
      onClick = { window, items -> onClick(window, items.filterIsInstance<ChangedItem>(), true) })
}
