/*
 * Produces an in-progress state with the message "Analysing requirements", leaving the
 * requirements unchanged; one shared object serves every call.
 */
package fleet.ai.frontend.api.agent.project

import fleet.ai.frontend.api.agent.common.AiAgentState

internal object LocalProjectCreateDockerfileAgentRunClosure4 : (AiProjectBuildRequirements) -> AiAgentState<AiProjectBuildRequirements> {
  override fun invoke(requirements: AiProjectBuildRequirements): AiAgentState<AiProjectBuildRequirements> =
    AiAgentState.InProgress(requirements,
                            "Analysing requirements")

}
