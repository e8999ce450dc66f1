/*
 * Returns a copy of the build requirements in which the given Dockerfile and devcontainer are
 * added to the project files. Each is also stored in its own field.
 */
package fleet.ai.frontend.api.agent.project

import fleet.common.ai.AiProjectFile
import fleet.common.ai.addFile

internal class LocalProjectCreateDockerfileAgentGenerateFilesClosure3(private val dockerfile: AiProjectFile,
                                                                       private val devcontainer: AiProjectFile) : (AiProjectBuildRequirements) -> AiProjectBuildRequirements {
  override fun invoke(requirements: AiProjectBuildRequirements): AiProjectBuildRequirements {
    // addFile is applied to the Dockerfile first, then to the devcontainer.
    return requirements.copy(
      project = requirements.project
        .addFile(dockerfile)
        .addFile(devcontainer),
      devcontainer = devcontainer,
      dockerfile = dockerfile
    )
  }
}
