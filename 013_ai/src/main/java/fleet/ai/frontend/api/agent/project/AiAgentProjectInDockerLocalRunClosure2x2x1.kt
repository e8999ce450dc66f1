package fleet.ai.frontend.api.agent.project

import fleet.ai.frontend.api.agent.common.AiAgentState

/**
 * Turns a failure that no step reported as an error into the agent's error state, with the stack
 * trace of the failure as debug info.
 */
internal class AiAgentProjectInDockerLocalRunClosure2x2x1(
  private val error: Throwable,
) : (AiAgentProjectInDockerLocal.Deploy) -> AiAgentState<AiAgentProjectInDockerLocal.Deploy> {
  override fun invoke(p1: AiAgentProjectInDockerLocal.Deploy): AiAgentState<AiAgentProjectInDockerLocal.Deploy> =
    AiAgentState.Error(
      type = "Unexpected error",
      message = error.message ?: error.toString(),
      data = p1,
      debugInfo = error.stackTraceToString(),
    )
}
