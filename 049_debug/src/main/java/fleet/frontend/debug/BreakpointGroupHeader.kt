package fleet.frontend.debug

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.ui.events.HandlerScope
import fleet.common.debug.DebugBreakpointEntity
import fleet.compose.theme.components.GhostButton
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.tinyGhostButtonStyle
import fleet.compose.theme.keys.TextStyleKeys
import fleet.frontend.icons.IconKeys

/**
 * The header of a group of the breakpoints view: its title, an add button when [addBreakpointAction] is given, and
 * one checkbox for all [breakpoints] of the group.
 */
@Composable
internal fun ColumnScope.BreakpointGroupHeader(
  title: String,
  breakpoints: List<DebugBreakpointEntity>,
  addBreakpointAction: ((HandlerScope) -> Unit)? = null,
) {
  val context = (this as? ElnoviaContext) ?: ElnoviaContext.Root
  Row(Modifier.fillMaxWidth().height(28.dp).padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
    context.UiText(title, textStyle = TextStyleKeys.defaultSemiBold)
    Spacer(Modifier.weight(1f))
    if (addBreakpointAction != null) {
      context.GhostButton(icon = IconKeys.add, style = context.tinyGhostButtonStyle(), iconClickAction = { addBreakpointAction(this) })
    }
    if (breakpoints.isNotEmpty()) {
      context.BreakpointGroupCheckbox(breakpoints)
    }
  }
}
