/*
 * Renders a one-row Compose prompt from the smart mode state: an icon, a 4dp gap, then either a
 * "starting" message or an enable link followed by navigation text. The class is itself a
 * composable function of ElnoviaContext, so it can be passed wherever such a renderer lambda is
 * expected.
 */
package fleet.frontend.run.api.terminal

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.common.smartMode.SmartModeState
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import fleet.frontend.icons.IconKeys
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.text.Link

internal class StacktraceMarkupProcessorSetSmartModeRendererClosure(
  val smartModeState: SmartModeState,
  val thisSetSmartModeRenderer: TerminalMarkupOnClickPopup,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(scx: ElnoviaContext) {
    scx.Row(content = {
      Icon(IconKeys.smartMode)
      Spacer(Modifier.width(4.dp))
      if (smartModeState == SmartModeState.STARTING) {
        // Only STARTING shows this message; every other state takes the else branch and shows the
        // link.
        UiText("Smart Mode is starting…")
      } else {
        scx.Link("Enable Smart Mode", onClick = StacktraceMarkupProcessorSetSmartModeRendererClosure1x1x1(thisSetSmartModeRenderer))
        UiText(" to navigate to declaration")
      }
    })
  }
}
