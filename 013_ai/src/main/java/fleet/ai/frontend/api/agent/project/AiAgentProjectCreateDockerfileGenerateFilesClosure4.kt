/*
 * Progress step for a Dockerfile that was found: it adds the file to the project and sets the
 * dockerfile field, while copy keeps every other requirement field unchanged.
 */
package fleet.ai.frontend.api.agent.project

import fleet.ai.frontend.api.agent.common.AiAgentState
import fleet.common.ai.AiProjectFile
import fleet.common.ai.addFile

internal class AiAgentProjectCreateDockerfileGenerateFilesClosure4(
    private val dockerfile: AiProjectFile,
) : (AiProjectBuildRequirements) -> AiAgentState<AiProjectBuildRequirements> {
    override fun invoke(it: AiProjectBuildRequirements): AiAgentState<AiProjectBuildRequirements> =
        AiAgentState.InProgress(
            it.copy(
                project = it.project.addFile(dockerfile),
                dockerfile = dockerfile
            ), message = "Found devcontainer.json"
        )
}
