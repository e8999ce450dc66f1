package fleet.ai.frontend.api.internal

import kotlinx.serialization.Serializable

/**
 * A generic message with textual content in the conversation.
 */
@Serializable
public sealed interface AiChatTextMessage : AiChatMessage {

  /**
   * Nullable here, so callers must handle null, though the system message always supplies text.
   */
  public val content: String?

}
