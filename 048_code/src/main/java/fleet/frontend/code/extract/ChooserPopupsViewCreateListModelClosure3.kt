/*
 * Draws one string row of the chooser list. The receiver context runs defaultListCell with the
 * given item options, takes the popup cell colors from the value that lambda receives, and shows
 * the string in the resulting text color.
 */
package fleet.frontend.code.extract

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.popupItemCellColors

import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts
import elnovia.ui.components.list.defaultListCell

// Renders one string item of the chooser list with popup cell colors.
internal object ChooserPopupsViewCreateListModelClosure3 : @Composable (ElnoviaContext, String, ListItemOpts) -> Unit {
    @Composable override fun invoke(listModel: ElnoviaContext, item: String, opts: ListItemOpts) {
        listModel.run {

            defaultListCell(
                opts,
                {
                    popupItemCellColors(
                        it
                    )
                }
            ) { colors ->
                UiText(item, color = colors.text)
            }
        }
    }
}
