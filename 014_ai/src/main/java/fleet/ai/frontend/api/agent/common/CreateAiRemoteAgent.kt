package fleet.ai.frontend.api.agent.common

import fleet.ai.frontend.api.cloud.GrazieCloudConfiguration
import fleet.ai.frontend.api.internal.AiFunctionArguments

/**
 * An agent that runs on the AI service with [cloudConfiguration]: it starts from [emptyState], and
 * the service calls back [localFunctions], which run here and change the agent's data.
 */
internal fun <Data> createAiRemoteAgent(
  cloudConfiguration: GrazieCloudConfiguration,
  agentId: AgentId,
  emptyState: Data,
  localFunctions: List<AiAgentFunction<Data, out AiFunctionArguments>>,
): AiAgentClient<Data> {
  // Each function is only ever called with the arguments of its own class, so the list can be
  // read as taking any arguments.
  @Suppress("UNCHECKED_CAST")
  val functions = localFunctions as List<AiAgentFunction<Data, AiFunctionArguments>>
  return AiAgentClientImpl(cloudConfiguration, agentId, emptyState, functions)
}
