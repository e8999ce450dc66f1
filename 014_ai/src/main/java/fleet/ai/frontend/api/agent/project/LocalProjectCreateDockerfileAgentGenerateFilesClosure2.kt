/*
 * Produces the in-progress state announcing "Generating Dockerfile", passing the requirements
 * through unchanged; one shared object serves every call.
 */
package fleet.ai.frontend.api.agent.project

import fleet.ai.frontend.api.agent.common.AiAgentState

internal object LocalProjectCreateDockerfileAgentGenerateFilesClosure2 : (AiProjectBuildRequirements) -> AiAgentState<AiProjectBuildRequirements> {

  override fun invoke(requirements: AiProjectBuildRequirements): AiAgentState<AiProjectBuildRequirements> =
    AiAgentState.InProgress(requirements,
                            "Generating Dockerfile")
}
