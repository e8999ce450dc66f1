/*
 * Shows the smart mode icon and a 4 dp gap, then either a plain starting notice or an "Enable
 * Smart Mode" link followed by text about navigating to declaration.
 */
package fleet.frontend.run.api.terminal

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.common.smartMode.SmartModeState
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import fleet.frontend.icons.IconKeys
import elnovia.ui.text.Link

internal class StacktraceMarkupProcessorSetSmartModeRendererClosure1x1(
  private val smartModeState: SmartModeState,
  private val rendererCell: TerminalMarkupOnClickPopup,
) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(row: RowScope) {
    with(row) {
      Icon(IconKeys.smartMode)
      Spacer(Modifier.width(4.dp))

      // Only STARTING gets the plain notice with no link. Every other state gets the link, so
      // clicking is offered whenever smart mode is not already starting.
      when (smartModeState) {
        SmartModeState.STARTING -> {
          UiText("Smart Mode is starting…")
        }
        else -> {
          // The click handler is built from the popup cell given to this renderer.
          ElnoviaContext.Root.Link(
            text = "Enable Smart Mode",
            onClick = StacktraceMarkupProcessorSetSmartModeRendererClosure1x1x1(rendererCell),
          )
          UiText(" to navigate to declaration")
        }
      }
    }
  }
}
