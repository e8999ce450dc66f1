/*
 * Models one message exchanged with an agent: a session id, a message type, and either a content
 * payload or an error, converted to and from its wire form by AgentMessageSerializer. The
 * companion factories keep type and payload matched. INIT, OBSERVATION and ACTION messages carry
 * the content subtype of the same name. ERROR messages carry only an error, and TERMINATION
 * messages carry neither.
 */
package fleet.ai.frontend.api.agent.common

import kotlinx.serialization.Serializable

@Serializable(with = AgentMessageSerializer::class)
data class AgentMessage(
  val sessionUuid: String,
  val type: AgentMessageType,
  val content: AgentMessageContent? = null,
  val error: AgentMessageError? = null,
) {
  companion object {
    /**
     * The session id is set to an empty string here, while every other factory takes it as a
     * parameter.
     */
    fun init(id: AgentId, prompt: String): AgentMessage =
      AgentMessage(
        sessionUuid = "",
        type = AgentMessageType.INIT,
        content = AgentMessageContent.Init(agentId = id.id, message = prompt),
      )

    fun observation(
      id: AgentId,
      sessionUuid: String,
      result: String,
    ): AgentMessage =
      AgentMessage(
        sessionUuid = sessionUuid,
        type = AgentMessageType.OBSERVATION,
        content = AgentMessageContent.Observation(agentId = id.id, message = result),
      )

    /**
     * The message defaults to the type, so error(s, "timeout") yields an error whose type and
     * message are both "timeout".
     */
    fun error(
      sessionUuid: String,
      type: String,
      message: String = type,
    ): AgentMessage =
      AgentMessage(
        sessionUuid = sessionUuid,
        type = AgentMessageType.ERROR,
        error = AgentMessageError(type = type, message = message),
      )

    fun termination(sessionUuid: String): AgentMessage =
      AgentMessage(sessionUuid = sessionUuid, type = AgentMessageType.TERMINATION)

    fun action(
      id: AgentId,
      sessionUuid: String,
      toolName: String,
      toolArgs: Map<String, String> = emptyMap(),
    ): AgentMessage =
      AgentMessage(
        sessionUuid = sessionUuid,
        type = AgentMessageType.ACTION,
        content = AgentMessageContent.Action(agentId = id.id, toolName = toolName, toolArgs = toolArgs),
      )
  }
}
