/*
 * Renders a user's name and e-mail as column content through a class that implements the
 * composable function type taking a ColumnScope, so an instance can be passed wherever a column
 * content lambda is expected.
 */
package fleet.authentication

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme

// Column content: user name on top, e-mail below in dimmed small text
internal class FleetAuthenticationViewUserInformationClosure1x1(
  private val name: String,
  private val email: String,
) : @Composable (ColumnScope) -> Unit {
  @Composable override fun invoke(column: ColumnScope) {
    // Making the ColumnScope the receiver puts the texts in the caller's column, stacked in call
    // order with the spacer between them.
    with(column) {
      UiText(
        name,
        theme[ThemeKeys.textPrimary],
        TextStyleKeys.header3SemiBold,
      )
      Spacer(Modifier.height(4.dp))
      UiText(
        email,
        theme[ThemeKeys.textDimmed],
        TextStyleKeys.small,
      )
    }
  }
}
