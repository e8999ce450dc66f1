/*
 * Renders one breakpoint row's content: the title in the given color, trimmed in the middle, then
 * a 4 dp gap, then the renderer's tail text for the breakpoint in the secondary color with a
 * tooltip. It is a Compose function value over a RowScope, built from the values captured at
 * construction.
 */
package fleet.frontend.debug

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.Trim
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.withTooltip
import fleet.protocol.debug.FleetBreakpoint
import elnovia.ElnoviaContext
import elnovia.ui.withModifier

internal class BreakpointsViewBreakpointTreeItemContentClosure1x1(val title: String, val textColor: Color, val renderer: BreakpointRenderer, val breakpoint: FleetBreakpoint, val colors: ItemCellColors) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(self: RowScope) {
    // The row scope is also used as a ElnoviaContext, so this cast fails if the caller passes a
    // scope that is not one.
    val context = self as ElnoviaContext
    // Entering the row scope is what makes the RowScope-only Modifier.weight usable below.
    with(self) {
      context.UiText(title, textColor, trim = Trim.Middle)
      context.Spacer(Modifier.width(4.dp))
      val tailText = renderer.getTailText(breakpoint)
      // Null, empty or whitespace-only tail text adds nothing after the gap.
      if (!tailText.isNullOrBlank()) {
        // Weight 1 gives the tail text the row's remaining width after the title.
        context.withModifier(Modifier.weight(1f)) {
          withTooltip(tailText) {
            UiText(tailText, colors.secondaryText)
          }
        }
      }
    }
  }
}
