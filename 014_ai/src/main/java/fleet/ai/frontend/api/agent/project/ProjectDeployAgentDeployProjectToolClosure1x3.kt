package fleet.ai.frontend.api.agent.project

import fleet.ai.frontend.api.agent.common.AiAgentState

internal class ProjectDeployAgentDeployProjectToolClosure1x3(private val agent: ProjectDeployAgent) : (ProjectDeployAgent.Deploy) -> AiAgentState<ProjectDeployAgent.Deploy> {

  override fun invoke(data: ProjectDeployAgent.Deploy): AiAgentState<ProjectDeployAgent.Deploy> {
    // Access the state of the deploy to get the current retry count
    val currentRetry = agent.state.get().data.retry
    // For example, a stored retry of 2 gives "Deploy attempt #2". The number comes from agent
    // state, so it can differ from data.retry.
    val status = "Deploy attempt #$currentRetry"
    return AiAgentState.InProgress(data, status)
  }
}
