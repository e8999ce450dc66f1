/*
 * Singleton list-item renderer that hands the context and list item options straight to
 * renderMore.
 */
package fleet.frontend.run.impl

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts

internal object GotoRunItemShowMoreListItem : @Composable (ElnoviaContext, ListItemOpts) -> Unit {
  @Composable override fun invoke(cx: ElnoviaContext, opts: ListItemOpts) {
    renderMore(cx, opts = opts)
  }
}
