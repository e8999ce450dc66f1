/*
 * Renders one row of a filtering list by turning the item into text with textFn and drawing a
 * default list cell at the standard cell height, with content built from the row options and that
 * text.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts
import elnovia.ui.components.list.defaultListCell
import elnovia.ui.components.list.defaultListCellHeight

/**
 * textFn is the only per-item input, so the row shows exactly what textFn returns.
 */
internal class GitViewsCommonFilteringListListModelClosure3<T>(val textFn: (T) -> String) :
  @Composable (ElnoviaContext, T, ListItemOpts) -> Unit {
  @Composable override fun invoke(listModel: ElnoviaContext, item: T, opts: ListItemOpts) {
    val itemText = textFn(item)
    listModel.defaultListCell(opts, GitViewsCommonFilteringListListModelClosure3x1, Modifier.height(defaultListCellHeight),
                              content = GitViewsCommonFilteringListListModelClosure3x2(opts, itemText))
  }
}
