package fleet.ai.frontend.api.internal

import kotlinx.serialization.Serializable

/**
 * System message, describes the AI assistant's general behavior.
 */
@Serializable
public data class AiChatSystemMessage(
  override val content: String,
) : AiChatTextMessage {
  /**
   * Fixed to System here; being a body property, the constructor cannot set any other role.
   */
  override val role: AiChatRole = AiChatRole.System
}
