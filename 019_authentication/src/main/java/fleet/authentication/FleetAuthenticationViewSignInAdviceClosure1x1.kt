/*
 * Lays out the sign-in advice in a column: a heading, a subtitle and a full-width primary button
 * that starts login. Fixed spacers of 8 dp and 14 dp separate the three parts. The popup state
 * cell is not read here; it is only handed to the button's click closure, which can use it to
 * control the popup.
 */
package fleet.authentication

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.primaryButtonStyle
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import elnovia.StateCell
import elnovia.memo

internal class FleetAuthenticationViewSignInAdviceClosure1x1(private val popupState: StateCell<Boolean>) : @Composable (ColumnScope) -> Unit {
  @Composable override fun invoke(columnScope: ColumnScope) {
    with(columnScope) {
      // Only the heading sets an explicit theme color, textPrimary; the subtitle passes no color
      // and relies on its text style alone.
      UiText(
        text = "Log in to JetBrains Account",
        color = getTheme().get<Color>(ThemeKeys.textPrimary),
        textStyle = TextStyleKeys.header3SemiBold,
      )
      Spacer(modifier = Modifier.height(8.dp))
      UiText(
        text = "To get access to JetBrains AI",
        textStyle = TextStyleKeys.medium,
      )
      Spacer(modifier = Modifier.height(14.dp))

      // fillMaxWidth stretches the button across the full width of the column instead of sizing it
      // to its label.
      Button(
        modifier = Modifier.fillMaxWidth(),
        text = "Log In…",
        style = primaryButtonStyle(),
        onClick = FleetAuthenticationViewSignInAdviceClosure1x1x2(popupState),
      )
    }
  }
}
