/*
 * Wraps an authentication error as a box-scope function that shows it through notificationPlaque
 * when invoked.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.layout.BoxScope
import fleet.ai.frontend.api.cloud.AiAuthenticationError

internal class AiChatStatusAndScrollButtonsClosure1x1(
  private val error: AiAuthenticationError,
) : (BoxScope) -> Unit {
  override fun invoke(boxScope: BoxScope) {
    boxScope.notificationPlaque(error)
  }
}
