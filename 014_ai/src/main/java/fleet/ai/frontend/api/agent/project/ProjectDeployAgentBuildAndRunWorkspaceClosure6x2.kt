/*
 * Turns deploy data into a completed agent state, with an empty list as its second argument.
 */
package fleet.ai.frontend.api.agent.project

import fleet.ai.frontend.api.agent.common.AiAgentState

internal object ProjectDeployAgentBuildAndRunWorkspaceClosure6x2 : (ProjectDeployAgent.Deploy) -> AiAgentState<ProjectDeployAgent.Deploy> {

  override fun invoke(data: ProjectDeployAgent.Deploy): AiAgentState<ProjectDeployAgent.Deploy> {
    return AiAgentState.Completed(data, emptyList())
  }
}
