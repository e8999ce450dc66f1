/*
 * Stateless progress step that passes the build requirements through unchanged, labelled as
 * analysing requirements.
 */
package fleet.ai.frontend.api.agent.project

import fleet.ai.frontend.api.agent.common.AiAgentState

internal object AiAgentProjectCreateDockerfileRunClosure4 :
    (AiProjectBuildRequirements) -> AiAgentState<AiProjectBuildRequirements> {
    override fun invoke(it: AiProjectBuildRequirements): AiAgentState<AiProjectBuildRequirements> =
        AiAgentState.InProgress(it, message = "Analysing requirements")
}
