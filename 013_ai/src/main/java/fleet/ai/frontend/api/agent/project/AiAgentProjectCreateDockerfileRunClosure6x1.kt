/*
 * Final step that marks the build requirements completed, unchanged, with an empty list as the
 * second argument.
 */
package fleet.ai.frontend.api.agent.project

import fleet.ai.frontend.api.agent.common.AiAgentState

internal object AiAgentProjectCreateDockerfileRunClosure6x1 :
    (AiProjectBuildRequirements) -> AiAgentState<AiProjectBuildRequirements> {
    override fun invoke(it: AiProjectBuildRequirements): AiAgentState<AiProjectBuildRequirements> =
        AiAgentState.Completed(it, emptyList())
}
