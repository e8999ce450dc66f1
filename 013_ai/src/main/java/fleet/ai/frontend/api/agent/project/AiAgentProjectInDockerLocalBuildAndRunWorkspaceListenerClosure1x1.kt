package fleet.ai.frontend.api.agent.project

import fleet.ai.frontend.api.agent.common.AiAgentState
import fleet.plugins.misc.frontend.devcontainer.DevContainerService

/**
 * Reports a devcontainer status as the progress of the agent, keeping its data.
 */
internal class AiAgentProjectInDockerLocalBuildAndRunWorkspaceListenerClosure1x1(
  private val owner: AiAgentProjectInDockerLocal,
  private val status: DevContainerService.Status,
) : (AiAgentProjectInDockerLocal.Deploy) -> AiAgentState<AiAgentProjectInDockerLocal.Deploy> {
  override fun invoke(p1: AiAgentProjectInDockerLocal.Deploy): AiAgentState<AiAgentProjectInDockerLocal.Deploy> =
    AiAgentState.InProgress(p1, owner.getProgress(status))
}
