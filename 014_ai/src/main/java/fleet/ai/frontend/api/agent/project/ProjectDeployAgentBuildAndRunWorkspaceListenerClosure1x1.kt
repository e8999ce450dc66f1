/*
 * Turns deploy data into an in-progress agent state. Its status text comes from the agent's
 * getProgress, called with the container status captured when the object was built.
 */
package fleet.ai.frontend.api.agent.project

import fleet.ai.frontend.api.agent.common.AiAgentState
import fleet.plugins.misc.frontend.devcontainer.DevContainerService

internal class ProjectDeployAgentBuildAndRunWorkspaceListenerClosure1x1(private val agent: ProjectDeployAgent,private val status: DevContainerService.Status) : (ProjectDeployAgent.Deploy) -> AiAgentState<ProjectDeployAgent.Deploy> {

  override fun invoke(data: ProjectDeployAgent.Deploy): AiAgentState<ProjectDeployAgent.Deploy> {
    return AiAgentState.InProgress(data, agent.getProgress(status))
  }
}
