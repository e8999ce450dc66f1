/*
 * Renders the large AI-styled upgrade button for the out-of-volume screen and routes clicks to
 * AuthScreensOutOfVolumeClosure1x1x1. Unlike the contact-support button, it passes no enabled
 * flag.
 */
package fleet.ai.frontend.auth

import androidx.compose.runtime.Composable

import fleet.compose.theme.ai.aiLargeButtonStyle
import fleet.compose.theme.components.Button
import elnovia.ElnoviaContext

internal object OutOfVolumeGetProButton : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(scope: ElnoviaContext) {
    with(scope) {
      Button(
        style = aiLargeButtonStyle(),
        text = "Get JetBrains AI Pro…",
        onClick = AuthScreensOutOfVolumeClosure1x1x1
      )
    }
  }
}
