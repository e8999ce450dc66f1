/*
 * Ends the run by wrapping the deploy state, unchanged, in a completed agent state with an empty
 * list.
 */
package fleet.ai.frontend.api.agent.project

import fleet.ai.frontend.api.agent.common.AiAgentState

internal object ProjectDeployAgentUpdateFileAndRedeployToolClosure1x4 : (ProjectDeployAgent.Deploy) -> AiAgentState<ProjectDeployAgent.Deploy> {
    override fun invoke(it: ProjectDeployAgent.Deploy): AiAgentState<ProjectDeployAgent.Deploy> = AiAgentState.Completed(it, listOf())
}
