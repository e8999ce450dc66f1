/*
 * Stateless progress step that keeps the build requirements unchanged and marks them in progress
 * with a Dockerfile generation message.
 */
package fleet.ai.frontend.api.agent.project

import fleet.ai.frontend.api.agent.common.AiAgentState

internal object AiAgentProjectCreateDockerfileGenerateFilesClosure2 :
    (AiProjectBuildRequirements) -> AiAgentState<AiProjectBuildRequirements> {
    override fun invoke(it: AiProjectBuildRequirements): AiAgentState<AiProjectBuildRequirements> =
        AiAgentState.InProgress(it, message = "Generating Dockerfile")
}
