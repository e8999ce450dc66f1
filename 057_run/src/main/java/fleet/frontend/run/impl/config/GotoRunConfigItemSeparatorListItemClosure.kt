/*
 * Draws a goto panel result list separator as a list item and ignores the item options; the single
 * object instance serves every use.
 */
package fleet.frontend.run.impl.config

import androidx.compose.runtime.Composable

import fleet.frontend.ui.gotoPanel.gotoPanelResultListSeparator
import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts

internal object GotoRunConfigItemSeparatorListItemClosure : @Composable (ElnoviaContext, ListItemOpts) -> Unit {
    @Composable override fun invoke(listItem: ElnoviaContext, opts: ListItemOpts) {
        listItem.gotoPanelResultListSeparator()
    }
}
