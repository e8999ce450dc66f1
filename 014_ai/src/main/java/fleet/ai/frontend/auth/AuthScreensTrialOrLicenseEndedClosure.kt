/*
 * Renders the trial-or-license-ended auth screen as one 268 dp wide button to get the Pro plan,
 * followed by an 8 dp spacer and the license link.
 */
package fleet.ai.frontend.auth

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.ai.aiLargeButtonStyle
import fleet.compose.theme.components.Button
import elnovia.ElnoviaContext
import elnovia.ui.withModifier

internal object AuthScreensTrialOrLicenseEndedClosure : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) {
    context.withModifier(Modifier.width(268.dp)) {
      val buttonStyle = aiLargeButtonStyle()
      // This button has no enabled flag, so it can be clicked even while a cloud login is in
      // progress.
      Button(
        text = "Get JetBrains AI Pro…",
        style = buttonStyle,
        onClick = AuthScreensTrialOrLicenseEndedClosure1x1x1)
    }
    context.Spacer(Modifier.height(8.dp))
    context.checkLicenseLink()
  }
}
