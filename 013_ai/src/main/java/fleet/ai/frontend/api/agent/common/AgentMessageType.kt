package fleet.ai.frontend.api.agent.common

import kotlinx.serialization.Serializable

@Serializable
enum class AgentMessageType {
  INIT, // when the agent has just started
  OBSERVATION,
  ACTION,
  ERROR, // an error occurred
  TERMINATION, // the agent has finished its task
}
