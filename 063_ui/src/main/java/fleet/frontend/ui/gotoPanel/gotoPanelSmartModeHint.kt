package fleet.frontend.ui.gotoPanel

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.common.smartMode.SmartModeState
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.icons.IconKeys
import elnovia.ElnoviaContext
import elnovia.ui.text.Link

/**
 * A hint line of the goto panel shown instead of results that need smart mode: while smart mode is off it offers a
 * link that turns it on, followed by [text] (what smart mode is needed for); otherwise it tells that smart mode is
 * starting.
 */
@Composable
fun ElnoviaContext.gotoPanelSmartModeHint(smartModeState: SmartModeState, text: String) {
  Row(Modifier.padding(horizontal = gotoPanelPadding).height(24.dp), verticalAlignment = Alignment.CenterVertically) {
    Icon(IconKeys.smartMode, palette = mapOf("icon" to theme[ThemeKeys.textSecondary]))
    Spacer(Modifier.width(4.dp))
    if (smartModeState == SmartModeState.OFF) {
      Link(text = "Enable Smart Mode", action = GotoPanelGotoPanelSmartModeHintClosure1x1)
      UiText(" $text", color = theme[ThemeKeys.textSecondary])
    }
    else {
      UiText("Smart Mode is starting…", color = theme[ThemeKeys.textSecondary])
    }
  }
}
