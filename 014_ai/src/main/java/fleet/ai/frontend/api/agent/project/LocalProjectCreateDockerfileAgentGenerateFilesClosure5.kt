/*
 * Produces an in-progress state with the message "Found devcontainer.json". The requirements pass
 * through unchanged and no file is added.
 */
package fleet.ai.frontend.api.agent.project

import fleet.ai.frontend.api.agent.common.AiAgentState

internal object LocalProjectCreateDockerfileAgentGenerateFilesClosure5 : (AiProjectBuildRequirements) -> AiAgentState<AiProjectBuildRequirements> {
  override fun invoke(requirements: AiProjectBuildRequirements): AiAgentState<AiProjectBuildRequirements> =
    AiAgentState.InProgress(requirements,
                            "Found devcontainer.json")
}
