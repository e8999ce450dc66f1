/*
 * Builds an error state from a caught throwable, with its message in the title and an empty
 * description; a null message reads "Unexpected error: null".
 */
package fleet.ai.frontend.api.agent.project

import fleet.ai.frontend.api.agent.common.AiAgentState

internal class ProjectDeployAgentRunClosure2x2x1(private val error: Throwable) {
  operator fun invoke(deploy: ProjectDeployAgent.Deploy): AiAgentState<ProjectDeployAgent.Deploy> =
    AiAgentState.Error(
      errorTitle = "Unexpected error: ${error.message}",
      errorDescription = "",
      data = deploy
    )
}
