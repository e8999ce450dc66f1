/*
 * Renders the trial-not-available auth screen as two 268 dp wide buttons, one to request the trial
 * again and one to get the Pro plan, then the license link, with 8 dp spacers between them.
 */
package fleet.ai.frontend.auth

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.ai.aiLargeButtonStyle
import fleet.compose.theme.ai.aiLargeRecipeStyle
import fleet.compose.theme.components.Button
import elnovia.ElnoviaContext
import elnovia.ui.withModifier

internal object AuthScreensTrialNotAvailableClosure : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) {
    // Read once so that both buttons turn off together while a cloud login is in progress.
    val authorizing = isCloudLoginInProgress()

    context.withModifier(Modifier.width(268.dp)) {
      val buttonStyle = aiLargeButtonStyle()
      Button(
        text = "Request Trial Again",
        style = buttonStyle,
        enabled = !authorizing,
        onClick = AuthScreensTrialNotAvailableClosure1x1x1)
    }
    context.Spacer(Modifier.height(8.dp))
    context.withModifier(Modifier.width(268.dp)) {
      // The second button uses the recipe style instead of the large button style.
      val buttonStyle = aiLargeRecipeStyle()
      Button(
        text = "Get JetBrains AI Pro…",
        style = buttonStyle,
        enabled = !authorizing,
        onClick = AuthScreensTrialNotAvailableClosure1x2x1,
      )
    }
    context.Spacer(Modifier.height(8.dp))
    context.checkLicenseLink()
  }
}
