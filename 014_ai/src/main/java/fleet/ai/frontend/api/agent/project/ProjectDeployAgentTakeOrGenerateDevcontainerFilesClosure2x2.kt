package fleet.ai.frontend.api.agent.project

import fleet.ai.frontend.api.agent.common.AiAgentState

internal class ProjectDeployAgentTakeOrGenerateDevcontainerFilesClosure2x2(private val agent: ProjectDeployAgent) {
  /**
   * Reports progress with the agent's initial state, not the passed deploy, so earlier data is
   * dropped.
   */
  operator fun invoke(deploy: ProjectDeployAgent.Deploy): AiAgentState<ProjectDeployAgent.Deploy> =
    AiAgentState.InProgress(
      message = "Generating files to run in container:",
      data = agent.initialState
    )

}
