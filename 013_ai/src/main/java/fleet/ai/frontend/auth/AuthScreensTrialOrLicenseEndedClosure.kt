/*
 * Shows the trial-or-license-ended content in order: a 268 dp wide button in the large AI style,
 * an 8 dp spacer, then the license check link.
 */
package fleet.ai.frontend.auth

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.ai.aiLargeButtonStyle
import fleet.compose.theme.components.Button

import elnovia.ElnoviaContext
import elnovia.ui.withModifier

internal object AuthScreensTrialOrLicenseEndedClosure : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    context.withModifier(Modifier.width(268.dp)) {
      // The style comes from the scope value that withModifier passes into this block.
      val style = it.aiLargeButtonStyle()
      Button(
        label = "Get JetBrains AI Pro…",
        style = style,
        onClick = AuthScreensTrialOrLicenseEndedClosure1x1x1
      )
    }

    context.Spacer(modifier = Modifier.height(8.dp))

    context.checkLicenseLink()
  }
}
