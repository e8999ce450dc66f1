/*
 * Supplies the item cell colors for the rename row: the theme's colors for the given options, with
 * the border made transparent.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import androidx.compose.runtime.Composable

import androidx.compose.ui.graphics.Color

import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.ItemOpts
import fleet.compose.theme.components.itemCellColors

import elnovia.ElnoviaContext

object AdvancedTreeRenameTreeItemClosure5 : @Composable (ElnoviaContext, ItemOpts) -> ItemCellColors {

  /**
   * Runs with the given ElnoviaContext as receiver so itemCellColors can read theme state.
   */
  @Composable override fun invoke(thisTreeItemDecoration: ElnoviaContext, opts: ItemOpts): ItemCellColors =
    with(thisTreeItemDecoration) {
      // copy keeps every other color field as itemCellColors returned it and replaces only the
      // border.
      with(itemCellColors(opts)) { copy(border = Color.Transparent) }
    }
}
