package fleet.ai.frontend.view

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import fleet.ai.frontend.api.cloud.AiAuthenticationError
import elnovia.ElnoviaContext

internal class AiChatStatusAndScrollButtonsClosure1x1(
  private val error: AiAuthenticationError,
) : @Composable (BoxScope) -> Unit {
  /**
   * Shows the notification plaque inside the enclosing box for the given error.
   */
  @Composable override fun invoke(it: BoxScope) {
    (it as ElnoviaContext).notificationPlaque(error)
  }
}
