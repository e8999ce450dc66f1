package fleet.ai.frontend.view

import androidx.compose.foundation.layout.BoxScope
import fleet.ai.frontend.api.cloud.AiAuthenticationError

internal class AiChatStatusAndScrollButtonsClosure1x1(
  private val error: AiAuthenticationError?,
) : (BoxScope) -> Unit by {
  /**
   * Shows the notification plaque inside the enclosing box for the given error, which may be null.
   */
  it.notificationPlaque(error)
}
