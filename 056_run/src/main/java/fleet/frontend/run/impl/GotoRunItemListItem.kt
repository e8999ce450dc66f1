/*
 * Wraps a run item as a composable list-item renderer. Each call forwards the stored item, group
 * name, matcher and temporary flag, along with the given options, to renderGoToRunItem on the
 * supplied context.
 */
package fleet.frontend.run.impl

import androidx.compose.runtime.Composable
import fleet.frontend.ui.gotoPanel.GotoMatcher
import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts

internal class GotoRunItemListItem(
  private val item: GotoRunItem,
  private val group: String,
  private val matcher: GotoMatcher,
  private val temporaryResultList: Boolean
) : @Composable (ElnoviaContext, ListItemOpts) -> Unit {
  @Composable override fun invoke(cx: ElnoviaContext, opts: ListItemOpts) {
    cx.renderGoToRunItem(
      opts = opts,
      config = item,
      group = group,
      matcher = matcher,
      temporary = temporaryResultList
    )
  }
}
