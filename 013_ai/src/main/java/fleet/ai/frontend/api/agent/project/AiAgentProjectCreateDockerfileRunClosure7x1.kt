/*
 * Turns a caught Throwable into an error state that keeps the current requirements as data, with
 * the full stack trace as text.
 */
package fleet.ai.frontend.api.agent.project

import fleet.ai.frontend.api.agent.common.AiAgentState

internal class AiAgentProjectCreateDockerfileRunClosure7x1(
    private val error: Throwable,
) : (AiProjectBuildRequirements) -> AiAgentState<AiProjectBuildRequirements> {
    /**
     * A null message becomes an empty string.
     */
    override fun invoke(it: AiProjectBuildRequirements): AiAgentState<AiProjectBuildRequirements> =
        AiAgentState.Error(
            event = "Client error",
            message = error.message ?: "",
            data = it,
            stackTrace = error.stackTraceToString()
        )
}
