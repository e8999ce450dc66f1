package fleet.ai.frontend.api.agent.project

import fleet.ai.frontend.api.agent.common.AiAgentState

/**
 * Ends the agent as completed after the redeploy with the fixed file succeeded.
 */
internal object AiAgentProjectInDockerLocalUpdateFileAndRedeployToolClosure1x4 : (AiAgentProjectInDockerLocal.Deploy) -> AiAgentState<AiAgentProjectInDockerLocal.Deploy> {
  override fun invoke(p1: AiAgentProjectInDockerLocal.Deploy): AiAgentState<AiAgentProjectInDockerLocal.Deploy> =
    AiAgentState.Completed(p1, emptyList())
}
