package fleet.supervisor.impl.welcomescreen.sidebar

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.Modifier
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.UiText
import fleet.supervisor.api.components.HostStatus
import fleet.supervisor.api.components.HostStatusView
import elnovia.ElnoviaContext
import elnovia.impl.Runtime
import elnovia.ui.core.boundary

internal class SideBarItemSideBarHostItemViewClosure1x1(
  private val status: HostStatus,
  private val text: String,
  private val colors: ItemCellColors,
) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(row: RowScope) {
    // The row is cast to ElnoviaContext, so callers must pass a RowScope that is also a
    // ElnoviaContext.
    val context = row as ElnoviaContext
    Runtime.enterScope(context, 452)
    // The status view sits in its own scope, apart from the text boundary.
    context.HostStatusView(status)
    Runtime.exitScope(context)
    Runtime.enterScope(context, 454)
    // The text and colors are the memoization keys of the boundary closure
    context.boundary(Runtime.closure(arrayOf<Any?>(text, colors), { boundaryContext: ElnoviaContext ->
      Runtime.enterScope(boundaryContext, 453)
      // weight(1f) needs the row's scope, so the text takes the remaining row width after the
      // status view.
      boundaryContext.UiText(text, colors.text, modifier = with(row) { Modifier.weight(1f) })
      Runtime.exitScope(boundaryContext)
    }))
    Runtime.exitScope(context)
  }
}
