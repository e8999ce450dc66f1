/*
 * Stateless cell renderer for a string chooser list: it draws each item through the default list
 * cell with popup item colors.
 */
package fleet.frontend.code.extract

import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.popupItemCellColors

import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts
import elnovia.ui.components.list.defaultListCell

internal object ChooserPopupsViewCreateListModelClosure3 : (ElnoviaContext, String, ListItemOpts) -> Unit {
  override fun invoke(
    context: ElnoviaContext,
    item: String,
    opts: ListItemOpts,
  ) {
    // The item text takes the text color from the colors handed to the content lambda.
    context.defaultListCell(opts, { popupItemCellColors(it) }) { colors ->
      UiText(item, colors.text)
    }
  }
}
