package fleet.ai.frontend.api.internal

import kotlinx.serialization.Serializable

/**
 * A call of the function [functionName] that the assistant asked for, with its arguments as the raw [content] it sent.
 */
@Serializable
data class AiChatFunctionCallMessage(
  val functionName: String,
  val content: String,
) : AiChatMessage {
  override val role: AiChatRole = AiChatRole.FunctionCall
}
