package fleet.ai.frontend.api.agent.project

import fleet.ai.frontend.api.agent.common.AiAgentState
import fleet.api.name

/**
 * Reports that the project directory is being deployed.
 */
internal class AiAgentProjectInDockerLocalDeployProjectToolClosure1x3(
  private val owner: AiAgentProjectInDockerLocal,
) : (AiAgentProjectInDockerLocal.Deploy) -> AiAgentState<AiAgentProjectInDockerLocal.Deploy> {
  override fun invoke(p1: AiAgentProjectInDockerLocal.Deploy): AiAgentState<AiAgentProjectInDockerLocal.Deploy> =
    AiAgentState.InProgress(p1, "Deploying ${owner.projectDir.name}")
}
