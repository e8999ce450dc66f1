/*
 * A serializable chat message holding a function's name and result, with the role fixed to
 * FunctionResponse.
 */
package fleet.ai.frontend.api.internal

import kotlinx.serialization.Serializable

@Serializable
data class AiChatFunctionResponseMessage(
  val functionName: String,
  val result: String,
) : AiChatMessage {
  override val role: AiChatRole = AiChatRole.FunctionResponse
}
