package fleet.ai.frontend.api.agent.common

/**
 * Reads an agent message from its JSON text.
 */
internal fun fromJson(json: String): AgentMessage =
  jsonAiAgents.decodeFromString(AgentMessage.serializer(), json)
