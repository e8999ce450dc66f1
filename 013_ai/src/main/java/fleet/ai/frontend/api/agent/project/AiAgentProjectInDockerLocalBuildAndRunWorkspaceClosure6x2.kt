package fleet.ai.frontend.api.agent.project

import fleet.ai.frontend.api.agent.common.AiAgentState

/**
 * Ends the agent as completed once the workspace runs; the agent adds no chat history.
 */
internal object AiAgentProjectInDockerLocalBuildAndRunWorkspaceClosure6x2 : (AiAgentProjectInDockerLocal.Deploy) -> AiAgentState<AiAgentProjectInDockerLocal.Deploy> {
  override fun invoke(p1: AiAgentProjectInDockerLocal.Deploy): AiAgentState<AiAgentProjectInDockerLocal.Deploy> =
    AiAgentState.Completed(p1, emptyList())
}
