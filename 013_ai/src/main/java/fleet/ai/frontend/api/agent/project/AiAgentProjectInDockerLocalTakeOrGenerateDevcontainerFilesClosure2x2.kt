package fleet.ai.frontend.api.agent.project

import fleet.ai.frontend.api.agent.common.AiAgentState
import fleet.api.name

/**
 * Reports that the devcontainer files are being generated.
 */
internal class AiAgentProjectInDockerLocalTakeOrGenerateDevcontainerFilesClosure2x2(
  private val owner: AiAgentProjectInDockerLocal,
) : (AiAgentProjectInDockerLocal.Deploy) -> AiAgentState<AiAgentProjectInDockerLocal.Deploy> {
  override fun invoke(p1: AiAgentProjectInDockerLocal.Deploy): AiAgentState<AiAgentProjectInDockerLocal.Deploy> =
    AiAgentState.InProgress(p1, "Generating devcontainer files for ${owner.projectDir.name}")
}
