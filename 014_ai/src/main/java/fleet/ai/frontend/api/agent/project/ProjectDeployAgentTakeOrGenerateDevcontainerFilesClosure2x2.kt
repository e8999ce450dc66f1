package fleet.ai.frontend.api.agent.project

import fleet.ai.frontend.api.agent.common.AiAgentState

internal class ProjectDeployAgentTakeOrGenerateDevcontainerFilesClosure2x2(private val agent: ProjectDeployAgent) {
  /**
   * Reports progress with the passed deploy, so earlier data is
   * kept.
   */
  operator fun invoke(deploy: ProjectDeployAgent.Deploy): AiAgentState<ProjectDeployAgent.Deploy> =
    AiAgentState.InProgress(
      message = "Generating files to run in container:",
      data = deploy
    )

}
