/*
 * Turns a caught throwable into an error agent state holding "Unexpected error", its message
 * (empty if null), the unchanged requirements and its stack trace text.
 */
package fleet.ai.frontend.api.agent.project

import fleet.ai.frontend.api.agent.common.AiAgentState

internal class LocalProjectExtractDependenciesAgentRunClosure8x1(private val error: Throwable) : (AiProjectBuildRequirements) -> AiAgentState<AiProjectBuildRequirements> {
  override fun invoke(it: AiProjectBuildRequirements): AiAgentState<AiProjectBuildRequirements> = AiAgentState.Error("Unexpected error", error.message ?: "", it, error.stackTraceToString())
}
