/*
 * Renders the large AI-styled contact-support button, whose click goes to
 * AuthScreensFailedToLogInClosure1x1x1.
 */
package fleet.ai.frontend.auth

import androidx.compose.runtime.Composable

import fleet.compose.theme.ai.aiLargeButtonStyle
import fleet.compose.theme.components.Button
import elnovia.ElnoviaContext

internal object FailedToLogInContactSupportButton : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(scope: ElnoviaContext) {
    with(scope) {
      // The button is disabled while isAuthInProgress() returns true. The check runs again on each
      // recomposition.
      val enabled = !isAuthInProgress()

      Button(
        style = aiLargeButtonStyle(),
        text = "Contact Support…",
        enabled = enabled,
        onClick = AuthScreensFailedToLogInClosure1x1x1
      )
    }
  }
}
