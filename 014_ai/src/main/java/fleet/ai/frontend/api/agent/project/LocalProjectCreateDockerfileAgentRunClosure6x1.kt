/*
 * Turns requirements into a completed agent state that holds them unchanged, with an empty list as
 * its second argument.
 */
package fleet.ai.frontend.api.agent.project

import fleet.ai.frontend.api.agent.common.AiAgentState

internal object LocalProjectCreateDockerfileAgentRunClosure6x1 : (AiProjectBuildRequirements) -> AiAgentState<AiProjectBuildRequirements> {
  override fun invoke(requirements: AiProjectBuildRequirements): AiAgentState<AiProjectBuildRequirements> =
    AiAgentState.Completed(requirements,
                           emptyList())
}
