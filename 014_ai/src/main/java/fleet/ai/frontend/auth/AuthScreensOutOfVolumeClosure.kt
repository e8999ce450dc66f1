/*
 * Renders the out-of-volume call to action: one large AI-styled button offering JetBrains AI Pro,
 * held to a width of 268 dp.
 */
package fleet.ai.frontend.auth

import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.ai.aiLargeButtonStyle
import fleet.compose.theme.components.Button

import elnovia.ElnoviaContext
import elnovia.ui.withModifier

internal object AuthScreensOutOfVolumeClosure : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) {
    with(context) {
      withModifier(
        Modifier
          .width(268.dp)
      ) {
        // The click handler is a stateless singleton object, so it captures nothing from this
        // context.
        Button(
          text = "Get JetBrains AI Pro…",
          onClick = AuthScreensOutOfVolumeClosure1x1x1,
          style = aiLargeButtonStyle(),
        )
      }
    }
  }
}
