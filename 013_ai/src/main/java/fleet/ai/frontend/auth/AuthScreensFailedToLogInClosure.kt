/*
 * Lays out the failed-login controls inside an ElnoviaContext: the logInButton() content first, an
 * 8 dp vertical gap, then the contact-support button held to a fixed 268 dp width.
 */
package fleet.ai.frontend.auth

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.ui.withModifier

internal object AuthScreensFailedToLogInClosure : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(scope: ElnoviaContext) {
    with(scope) {
      logInButton()

      Spacer(modifier = Modifier.height(8.dp))

      // The width is applied around the shared button object rather than inside it.
      withModifier(modifier = Modifier.width(268.dp), content = FailedToLogInContactSupportButton)
    }
  }
}
