/*
 * Renders a separator entry in the goto-panel result list by calling gotoPanelResultListSeparator
 * in the list item's context. It holds no state, so one object instance serves every such row.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts

internal object GotoToolProviderResultContentListModelClosure1x2x3 : @Composable (ElnoviaContext, ListItemOpts) -> Unit {
  @Composable
  override fun invoke(listItemScope: ElnoviaContext, opts: ListItemOpts) {
    with(listItemScope) {
      gotoPanelResultListSeparator()
    }
  }
}
