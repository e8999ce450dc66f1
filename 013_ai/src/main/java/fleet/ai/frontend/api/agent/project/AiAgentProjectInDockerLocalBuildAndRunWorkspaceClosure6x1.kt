/*
 * Stateless function object that wraps a Deploy, unchanged, in an InProgress state carrying the
 * message "Fleet shipped".
 */
package fleet.ai.frontend.api.agent.project

import fleet.ai.frontend.api.agent.common.AiAgentState

internal object AiAgentProjectInDockerLocalBuildAndRunWorkspaceClosure6x1 : (AiAgentProjectInDockerLocal.Deploy) -> AiAgentState<AiAgentProjectInDockerLocal.Deploy> {
    override fun invoke(p1: AiAgentProjectInDockerLocal.Deploy): AiAgentState<AiAgentProjectInDockerLocal.Deploy> {
        return AiAgentState.InProgress(data = p1, message = "Fleet shipped")
    }
}
