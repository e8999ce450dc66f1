/*
 * Renders a tiny ghost button with the add icon. A click passes the handler scope to the captured
 * addBreakpointAction. The style lookup runs in its own enter and exit scope pair, nested inside
 * the outer pair.
 */
package fleet.frontend.debug

import androidx.compose.runtime.Composable
import fleet.compose.theme.components.GhostButton
import fleet.compose.theme.components.tinyGhostButtonStyle
import fleet.frontend.icons.IconKeys
import elnovia.ElnoviaContext
import elnovia.impl.Runtime
import elnovia.ui.events.HandlerScope

internal class BreakpointsViewBreakpointGroupHeaderClosure1x1x1(private val addBreakpointAction: (HandlerScope) -> Unit) : @Composable (ElnoviaContext) -> Unit {
  @Composable override operator fun invoke(p1: ElnoviaContext) {
    Runtime.enterScope(p1, 77)
    val add = IconKeys.add
    Runtime.enterScope(p1, 76)
    val style = p1.tinyGhostButtonStyle()
    Runtime.exitScope(p1)
    // The closure lists addBreakpointAction as its capture and hands its HandlerScope receiver
    // straight to it.
    p1.GhostButton(icon = add, style = style, iconClickAction = Runtime.closure(arrayOf<Any?>(addBreakpointAction)) {
      addBreakpointAction(this)
    })
    Runtime.exitScope(p1)
  }
}
