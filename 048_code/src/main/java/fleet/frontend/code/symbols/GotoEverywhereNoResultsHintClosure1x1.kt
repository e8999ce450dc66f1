/*
 * Renders the dimmed hint shown when the go-to panel finds nothing. The smart mode state is fixed
 * when the hint is built. While smart mode is starting, the hint shows a notice. In any other
 * state, it offers links to text search and to toggling smart mode.
 */
package fleet.frontend.code.symbols

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.common.smartMode.SmartModeState
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme

import elnovia.ElnoviaContext
import elnovia.model.CommonTrigger
import elnovia.model.FleetActionIds
import elnovia.model.performAction
import elnovia.ui.text.Link

internal class GotoEverywhereNoResultsHintClosure1x1(private val smartModeState: SmartModeState) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    context.Column(
      horizontalAlignment = Alignment.CenterHorizontally,
    ) {
      UiText("No files found.", theme[ThemeKeys.TextDimmed])
      Spacer(Modifier.height(4.dp))
      // Only the STARTING state shows the notice; every other state, including enabled ones, shows
      // the links.
      if (smartModeState == SmartModeState.STARTING) {
        UiText("Smart Mode is starting…", theme[ThemeKeys.TextDimmed])
      }
      else {
        Row {
          // Non-breaking spaces keep "Use" and "or" attached to the neighbouring links.
          UiText("Use\u00a0", theme[ThemeKeys.TextDimmed])
          Link("text search") { actionContext.performAction(CommonTrigger.FindInPath) }
          UiText("\u00a0or\u00a0", theme[ThemeKeys.TextDimmed])
          Link("enable Smart Mode") { actionContext.performAction(FleetActionIds.ToggleSmartMode.id) }
          UiText(" to search symbols.", theme[ThemeKeys.TextDimmed])
        }
      }
    }
  }
}
