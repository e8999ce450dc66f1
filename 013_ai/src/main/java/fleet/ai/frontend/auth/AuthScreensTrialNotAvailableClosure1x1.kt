/*
 * Renders the Request Trial Again button in the large AI style, disabled whenever authorizing is
 * false, with AuthScreensTrialNotAvailableClosure1x1x1 as its click handler.
 */
package fleet.ai.frontend.auth

import androidx.compose.runtime.Composable

import fleet.compose.theme.ai.aiLargeButtonStyle
import fleet.compose.theme.components.Button
import elnovia.ElnoviaContext

internal class AuthScreensTrialNotAvailableClosure1x1(
  private val authorizing: Boolean,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(scope: ElnoviaContext) {
    scope.Button(label = "Request Trial Again", style = scope.aiLargeButtonStyle(), disabled = !authorizing, onClick = AuthScreensTrialNotAvailableClosure1x1x1)
  }
}
