/*
 * Composable that draws the settings button as a ghost-styled icon button with a tooltip. One
 * StateCell ties the two together: clicking sets shown to true, and reading shown decides whether
 * the tooltip text is offered. The caller's modifier is extended with the action context collector
 * before it reaches the button.
 */
package fleet.plugins.keymap.frontend

import androidx.compose.runtime.Composable

import androidx.compose.ui.Modifier

import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.actionContextCollector
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.ghostButtonStyle
import fleet.compose.theme.components.withTooltip
import fleet.frontend.icons.IconKeys

import elnovia.ElnoviaContext
import elnovia.StateCell

internal class KeymapTabEntityKeymapSettingsButtonClosure1x2(
  private val shown: StateCell<Boolean>,
  private val modifier: Modifier,
  private val actionContextCollector: ActionContextCollector,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(withCloseablePopup: ElnoviaContext) {
    with(withCloseablePopup) {
      run {
        // No tooltip while the popup is open
        withTooltip(
          tooltip = "More Actions…".takeIf { read(shown) == false }
        ) {
          Button(
            modifier = modifier.actionContextCollector(collector = actionContextCollector),
            iconKey = IconKeys.settings,
            style = ghostButtonStyle(),
            onClick = { shown.update { true } }
          )
        }
      }
    }
  }
}
