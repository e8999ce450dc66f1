/*
 * Renders the smart mode hint in the completion list: a dimmed smart mode icon, a 4dp gap, then
 * text chosen by the captured smart mode state. When smart mode is off, the hint offers a link to
 * enable it. In any other state it only reports that smart mode is starting.
 */
package fleet.frontend.code.completion.ui

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.common.smartMode.SmartModeState
import fleet.compose.theme.theme
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.icons.IconKeys

import elnovia.ui.text.Link

internal class CompletionListViewSmartModeHintClosure1x1(private val smartModeState: SmartModeState) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(rowScope: RowScope) {
    with(rowScope) {
      // The icon is tinted through its "icon" color key with the same dimmed color that the hint
      // texts use.
      Icon(IconKeys.smartMode, colorState = mapOf("icon" to theme[ThemeKeys.textDimmed]))
      Spacer(Modifier.width(4.dp))

      if (smartModeState == SmartModeState.OFF) {
        Link(text = "Enable Smart Mode", action = CompletionListViewSmartModeHintClosure1x1x1)
        UiText(" for project-aware completion", color = theme[ThemeKeys.textDimmed])
      } else {
        UiText("Smart Mode is starting…", color = theme[ThemeKeys.textDimmed])
      }
    }
  }
}
