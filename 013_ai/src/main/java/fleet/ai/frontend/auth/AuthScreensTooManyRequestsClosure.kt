/*
 * Shows the Refresh button for the too-many-requests screen at a fixed 268 dp width.
 */
package fleet.ai.frontend.auth

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.ai.frontend.api.cloud.GrazieCloudAuthorizationProgress
import fleet.compose.theme.ai.aiLargeButtonStyle
import fleet.compose.theme.components.Button
import elnovia.ElnoviaContext
import elnovia.ui.withModifier

internal object AuthScreensTooManyRequestsClosure : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(screen: ElnoviaContext) {
    // authorizing is true only when GrazieCloudAuthorizationProgress.singleOrNull() returns a
    // value. Refresh is disabled otherwise, so it can be pressed only then.
    val authorizing = (GrazieCloudAuthorizationProgress.singleOrNull() != null)
    screen.withModifier(Modifier.width(268.dp)) {
      Button(label = "Refresh", style = it.aiLargeButtonStyle(), disabled = !authorizing, onClick = AuthScreensTooManyRequestsClosure1x1x1)
    }
  }
}
