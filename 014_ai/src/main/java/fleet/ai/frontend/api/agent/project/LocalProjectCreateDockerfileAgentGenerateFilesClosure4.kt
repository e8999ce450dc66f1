/*
 * Produces an in-progress state with the message "Found devcontainer.json". In its requirements
 * the found file is added to the project and stored in the dockerfile field.
 */
package fleet.ai.frontend.api.agent.project

import fleet.ai.frontend.api.agent.common.AiAgentState
import fleet.common.ai.AiProjectFile
import fleet.common.ai.addFile

internal class LocalProjectCreateDockerfileAgentGenerateFilesClosure4(private val found: AiProjectFile) : (AiProjectBuildRequirements) -> AiAgentState<AiProjectBuildRequirements> {
  override fun invoke(requirements: AiProjectBuildRequirements): AiAgentState<AiProjectBuildRequirements> =
    AiAgentState.InProgress(requirements.copy(
                                            project = requirements.project.addFile(found),
                                            dockerfile = found
                                          ),
                            "Found devcontainer.json")
}
