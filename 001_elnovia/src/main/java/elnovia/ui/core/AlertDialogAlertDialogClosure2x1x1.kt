/*
 * Builds the header row content for an alert dialog. It shows the title text, then a 20 dp gap,
 * then a ghost close button. Pressing the button reports a Cancel result through onAction,
 * carrying the doNotAsk flag given when the lambda was built.
 */
package elnovia.ui.core

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.theme
import fleet.compose.theme.components.GhostButton
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import elnovia.ElnoviaContext
import elnovia.ui.events.HandlerScope

internal fun AlertDialogAlertDialogClosure2x1x1(
  title: String,
  onAction: (HandlerScope, AlertDialogResult) -> Unit,
  doNotAskValue: Boolean
): @Composable RowScope.() -> Unit = {
  with(ElnoviaContext.Root) {
    // The weight of 1f gives the title all the row width the spacer and button leave over, so long
    // titles wrap as multiline text and the close button stays at the end.
    UiText(
      text = title,
      color = theme.get(ThemeKeys.popupText),
      textStyle = TextStyleKeys.header2,
      paragraphStyle = ElnoviaParagraphStyle.multiline,
      modifier = Modifier.weight(1f)
    )
    Spacer(modifier = Modifier.width(20.dp))
    // The close button is handled as a Cancel, and doNotAskValue is forwarded unchanged, so
    // closing does not alter that flag.
    GhostButton(
      iconKey = ThemeKeys.closeIcon,
      onClick = { onAction(this, AlertDialogResult(AlertDialogActionType.Cancel, doNotAskValue)) }
    )
  }
}
