/*
 * Turns deploy data into an in-progress agent state that carries the fixed status text "Fleet
 * shipped".
 */
package fleet.ai.frontend.api.agent.project

import fleet.ai.frontend.api.agent.common.AiAgentState

internal object ProjectDeployAgentBuildAndRunWorkspaceClosure6x1 : (ProjectDeployAgent.Deploy) -> AiAgentState<ProjectDeployAgent.Deploy> {

  override fun invoke(data: ProjectDeployAgent.Deploy): AiAgentState<ProjectDeployAgent.Deploy> {
    return AiAgentState.InProgress(data, "Fleet shipped")
  }
}
