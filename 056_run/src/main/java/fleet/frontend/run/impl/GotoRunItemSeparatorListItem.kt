/*
 * Singleton list-item renderer that draws the goto panel's result-list separator on the given
 * context and leaves the list item options unused.
 */
package fleet.frontend.run.impl

import androidx.compose.runtime.Composable
import fleet.frontend.ui.gotoPanel.gotoPanelResultListSeparator
import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts

internal object GotoRunItemSeparatorListItem : @Composable (ElnoviaContext, ListItemOpts) -> Unit {
  @Composable override fun invoke(cx: ElnoviaContext, opts: ListItemOpts) {
    cx.gotoPanelResultListSeparator()
  }
}
