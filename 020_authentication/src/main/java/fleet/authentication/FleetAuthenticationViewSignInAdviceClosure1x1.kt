/*
 * Draws sign-in advice into a column: a heading, a subtitle and a full-width button, with fixed
 * gaps between them. The popup state cell is only handed to the button's click closure, and the
 * button style comes from a memoized closure.
 */
package fleet.authentication

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.Button
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme

import elnovia.StateCell
import elnovia.memo

internal class FleetAuthenticationViewSignInAdviceClosure1x1(
  private val popupState: StateCell<Boolean>,
) : (ColumnScope) -> Unit {
  override fun invoke(column: ColumnScope) {
    // With the column as receiver, the texts, spacers and button are placed top to bottom in call
    // order.
    with(column) {
      UiText("Log in to JetBrains Account",
             color = theme.get(ThemeKeys.textPrimary),
             style = TextStyleKeys.header3SemiBold)
      Spacer(modifier = Modifier.height(8.dp))
      UiText(text = "To get access to JetBrains AI",
             style = TextStyleKeys.medium)
      // The gap here is 14 dp before the button, against 8 dp between the two texts.
      Spacer(modifier = Modifier.height(14.dp))
      Button(
        text = "Log In…",
        modifier = Modifier.fillMaxWidth(),
        style = memo(FleetAuthenticationViewSignInAdviceClosure1x1x1),
        onClick = FleetAuthenticationViewSignInAdviceClosure1x1x2(popupState)
      )
    }
  }
}
