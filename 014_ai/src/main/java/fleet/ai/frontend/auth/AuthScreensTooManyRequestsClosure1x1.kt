/*
 * Renders the Refresh button for the too-many-requests state with the large AI button style.
 */
package fleet.ai.frontend.auth

import androidx.compose.runtime.Composable

import fleet.compose.theme.ai.aiLargeButtonStyle
import fleet.compose.theme.components.Button

import elnovia.ElnoviaContext

internal class AuthScreensTooManyRequestsClosure1x1(
  private val authorizing: Boolean,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    with(context) {
      // The button is disabled while authorizing is true, and its handler is a stateless singleton
      // shared by every instance.
      Button(
        text = "Refresh",
        onClick = AuthScreensTooManyRequestsClosure1x1x1,
        enabled = !authorizing,
        style = aiLargeButtonStyle(),
      )
    }
  }
}
