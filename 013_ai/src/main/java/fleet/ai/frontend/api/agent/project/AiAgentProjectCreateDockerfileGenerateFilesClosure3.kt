/*
 * Builds the generated Dockerfile and devcontainer.json as project files under the project
 * directory and stores them into the build requirements. Each file is recorded twice: as a typed
 * field on the copy, and as a path-to-content entry added to the project. Both views share the
 * same absolute path and the same text.
 */
package fleet.ai.frontend.api.agent.project

import fleet.common.ai.AiProjectFile
import fleet.common.ai.addFiles

internal class AiAgentProjectCreateDockerfileGenerateFilesClosure3(
    private val receiver: AiAgentProjectCreateDockerfile,
    private val dockerfileContent: String,
    private val devcontainerContent: String,
) : (AiProjectBuildRequirements) -> AiProjectBuildRequirements {
    override fun invoke(it: AiProjectBuildRequirements): AiProjectBuildRequirements {
        // The name is the segment after the last '/', so a path like "a/b/Dockerfile" yields
        // "Dockerfile"; a path without any '/' is used whole.
        val dockerfile = AiProjectFile(
            name = AiProjectGeneration.dockerfilePath.substringAfterLast('/'),
            path = AiProjectGeneration.absPath(receiver.projectDir, AiProjectGeneration.dockerfilePath),
            content = dockerfileContent,
        )
        val devcontainer = AiProjectFile(
            name = AiProjectGeneration.devContainerJsonPath.substringAfterLast('/'),
            path = AiProjectGeneration.absPath(receiver.projectDir, AiProjectGeneration.devContainerJsonPath),
            content = devcontainerContent,
        )
        return it.copy(
            project = it.project.addFiles(
                mapOf(
                    AiProjectGeneration.absPath(receiver.projectDir, AiProjectGeneration.dockerfilePath) to dockerfileContent,
                    AiProjectGeneration.absPath(receiver.projectDir, AiProjectGeneration.devContainerJsonPath) to devcontainerContent,
                )
            ),
            devcontainer = devcontainer,
            dockerfile = dockerfile,
        )
    }
}
