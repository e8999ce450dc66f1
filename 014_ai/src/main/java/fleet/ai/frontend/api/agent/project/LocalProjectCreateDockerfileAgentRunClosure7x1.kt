/*
 * Turns requirements into an error state titled "Client error". It holds the stored throwable's
 * message, or an empty string when there is none, and its full stack trace text.
 */
package fleet.ai.frontend.api.agent.project

import fleet.ai.frontend.api.agent.common.AiAgentState

internal class LocalProjectCreateDockerfileAgentRunClosure7x1(private val error: Throwable) : (AiProjectBuildRequirements) -> AiAgentState<AiProjectBuildRequirements> {
  override fun invoke(requirements: AiProjectBuildRequirements): AiAgentState<AiProjectBuildRequirements> =
    AiAgentState.Error("Client error",
                       error.message ?: "",
                       requirements,
                       error.stackTraceToString())
}
