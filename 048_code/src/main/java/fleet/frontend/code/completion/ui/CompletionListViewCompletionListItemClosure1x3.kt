/*
 * Gives each completion row its cell colors by casting its ListItemOpts to ItemOpts and asking the
 * context for popup item colors. Options of any other type make the cast throw ClassCastException.
 */
package fleet.frontend.code.completion.ui

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.ItemOpts
import fleet.compose.theme.components.popupItemCellColors
import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts

internal object CompletionListViewCompletionListItemClosure1x3 : @Composable (ElnoviaContext, ListItemOpts) -> ItemCellColors {
    @Composable override fun invoke(context: ElnoviaContext, opts: ListItemOpts): ItemCellColors =
        context.popupItemCellColors(opts as ItemOpts)
}
