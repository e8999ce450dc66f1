/*
 * Renders a dimmed ghost settings icon button, labelled by a tooltip and placed inside a boundary
 * on the given context. Clicking it opens a popup that holds a 200 dp wide Row, and the captured
 * renderFn fills that Row.
 */
package fleet.frontend.debug

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.dimmedGhostButtonStyle
import fleet.compose.theme.components.withTooltip
import fleet.compose.theme.defaultPopupModifier
import fleet.frontend.icons.IconKeys
import elnovia.ElnoviaContext
import elnovia.ui.components.iconPopupButton
import elnovia.ui.core.boundary

internal class BreakpointsViewBreakpointTreeItemContentClosure2x1x1(private val renderFn: @Composable (RowScope) -> Unit) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(ctx: ElnoviaContext) {
    ctx.boundary {
      withTooltip("Breakpoint settings") {
        iconPopupButton(IconKeys.Settings, style = dimmedGhostButtonStyle()) {
          // The two padding values are 20 dp horizontal and 14 dp vertical.
          Row(modifier = defaultPopupModifier.width(200.dp).padding(20.dp, 14.dp)) {
            // The popup Row's own scope is passed, so renderFn lays out its content inside that
            // row.
            renderFn(this)
          }
        }
      }
    }
  }
}
