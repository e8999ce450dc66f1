/*
 * Stateless progress step that passes the requirements through unchanged, with a message that
 * devcontainer.json was found.
 */
package fleet.ai.frontend.api.agent.project

import fleet.ai.frontend.api.agent.common.AiAgentState

internal object AiAgentProjectCreateDockerfileGenerateFilesClosure5 :
    (AiProjectBuildRequirements) -> AiAgentState<AiProjectBuildRequirements> {
    override fun invoke(it: AiProjectBuildRequirements): AiAgentState<AiProjectBuildRequirements> =
        AiAgentState.InProgress(it, message = "Found devcontainer.json")
}
