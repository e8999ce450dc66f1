/*
 * Wraps build requirements in an in-progress agent state, passing an empty string as its second
 * argument.
 */
package fleet.ai.frontend.api.agent.project

import fleet.ai.frontend.api.agent.common.AiAgentState

internal object LocalProjectExtractDependenciesAgentRunClosure4 : (AiProjectBuildRequirements) -> AiAgentState<AiProjectBuildRequirements> {
  override fun invoke(it: AiProjectBuildRequirements): AiAgentState<AiProjectBuildRequirements> = AiAgentState.InProgress(it, "")
}
