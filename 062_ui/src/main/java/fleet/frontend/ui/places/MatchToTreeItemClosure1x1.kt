/*
 * Renders one tree item's match decoration as a composable function object that receives the
 * item's BoxScope. It first draws PlacesTreeItemDecoration with entity actions built from the
 * match and item options. It then lays a Box over the same area, whose content closure gets the
 * match, colors, options, actions renderer and path.
 */
package fleet.frontend.ui.places

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.ui.Modifier
import fleet.common.places.PlaceEntity
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.ItemOpts
import elnovia.ElnoviaContext
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemOpts

/** Item decoration with an overlay box stretched over the whole item. */
internal class MatchToTreeItemClosure1x1(
  private val path: TreePath,
  private val opts: TreeItemOpts,
  private val itemCellColors: (ElnoviaContext, ItemOpts) -> ItemCellColors,
  private val match: Match,
  private val itemActionsRenderFn: (ElnoviaContext, PlaceEntity, TreePath, TreeItemOpts) -> Unit,
) : @Composable (BoxScope) -> Unit {
  @Composable
  override fun invoke(boxScope: BoxScope) {
    // matchParentSize is a BoxScope extension, so the body runs with the passed scope as receiver.
    with(boxScope) {
      PlacesTreeItemDecoration(
        opts = opts,
        itemCellColors = itemCellColors,
        path = path,
        entityActions = MatchToTreeItemClosure1x1x1(match, opts),
      )

      // Emitted after the decoration, so this overlay is drawn over it and takes the parent's size
      // instead of adding to it.
      Box(
        modifier = Modifier.matchParentSize(),
        propagateMinConstraints = true,
        content = MatchToTreeItemClosure1x1x2(match, itemCellColors, opts, itemActionsRenderFn, path)
      )
    }
  }
}
