/*
 * Renders the Get JetBrains AI Pro button in the large recipe style, disabled whenever authorizing
 * is false, with AuthScreensTrialNotAvailableClosure1x2x1 as its click handler.
 */
package fleet.ai.frontend.auth

import androidx.compose.runtime.Composable

import fleet.compose.theme.ai.aiLargeRecipeStyle
import fleet.compose.theme.components.Button
import elnovia.ElnoviaContext

internal class AuthScreensTrialNotAvailableClosure1x2(
  private val authorizing: Boolean,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(scope: ElnoviaContext) {
    scope.Button(label = "Get JetBrains AI Pro…", style = scope.aiLargeRecipeStyle(), disabled = !authorizing, onClick = AuthScreensTrialNotAvailableClosure1x2x1)
  }
}
