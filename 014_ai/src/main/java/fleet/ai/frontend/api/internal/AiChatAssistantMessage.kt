/*
 * Serializable chat message with assistant text, its role always set to Assistant.
 */
package fleet.ai.frontend.api.internal

import kotlinx.serialization.Serializable

@Serializable
data class AiChatAssistantMessage(
  override val content: String,
) : AiChatTextMessage {

  override val role: AiChatRole = AiChatRole.Assistant
}
