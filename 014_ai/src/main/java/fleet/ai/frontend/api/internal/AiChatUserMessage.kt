/*
 * Serializable chat text message holding only its content, with its role always User.
 */
package fleet.ai.frontend.api.internal

import kotlinx.serialization.Serializable

@Serializable
data class AiChatUserMessage(
  override val content: String,
) : AiChatTextMessage {
  override val role: AiChatRole = AiChatRole.User
}
