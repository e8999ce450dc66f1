/*
 * Renders the login controls of the logged-out screen inside a column: a log-in button that
 * reflects the current login state, then a fixed 32 dp area below it. While a login is running
 * that area offers a Cancel link; otherwise it shows a secondary-colored hint about starting a
 * trial or activating a license.
 */
package fleet.ai.frontend.auth

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys

import kotlinx.coroutines.launch

import elnovia.model.Theme
import elnovia.ui.text.Link
import elnovia.ui.withModifier
import elnovia.ElnoviaContext

internal class AuthScreensAssistantLoggedOutScreenClosure1x2(private val theme: Theme) : @Composable (ColumnScope) -> Unit {
  @Composable override fun invoke(column: ColumnScope) {
    (column as ElnoviaContext).JbaLogInButton(isLoginInProgress())
    column.withModifier(Modifier.height(32.dp)) {
      // Remembered so the Cancel handler reuses one scope across recompositions.
      val coroutineScope = it.rememberCoroutineScope()
      Column(horizontalAlignment = Alignment.CenterHorizontally) {
        if (isLoginInProgress()) {
          // The two branches use different gaps (16 dp here, 8 dp below) before their content.
          Spacer(Modifier.height(16.dp))
          Link(text = "Cancel", onClick = { coroutineScope.launch { cancelLoginProcess() } })
        }
        else {
          Spacer(Modifier.height(8.dp))
          UiText(
            text = "Start trial or activate license",
            style = TextStyleKeys.small,
            color = theme.get(ThemeKeys.textSecondary),
          )
        }
      }
    }
  }
}
