package fleet.ai.frontend.api.agent.project

import fleet.ai.frontend.api.agent.common.AiAgentState

/**
 * Ends the agent as completed after a successful deploy.
 */
internal object AiAgentProjectInDockerLocalDeployProjectToolClosure1x4 : (AiAgentProjectInDockerLocal.Deploy) -> AiAgentState<AiAgentProjectInDockerLocal.Deploy> {
  override fun invoke(p1: AiAgentProjectInDockerLocal.Deploy): AiAgentState<AiAgentProjectInDockerLocal.Deploy> =
    AiAgentState.Completed(p1, emptyList())
}
