/*
 * Adds freshly generated files to the captured project and returns it with the unchanged chat
 * history, always as a successful result.
 */
package fleet.ai.frontend.api.agent.project

import fleet.ai.frontend.api.internal.AiChatMessage
import fleet.common.ai.AiProject
import fleet.common.ai.AiProjectFile
import fleet.common.ai.addFiles

internal class AiProjectCreateAgentCheckFilesContentClosure4(
    private val project: AiProject,
    private val history: List<AiChatMessage>,
) : suspend (Map<String, AiProjectFile>) -> Result<Pair<AiProject, List<AiChatMessage>>> {
    /**
     * Only each file's content is passed to addFiles, and the map keys stay as they are.
     */
    override suspend fun invoke(generated: Map<String, AiProjectFile>): Result<Pair<AiProject, List<AiChatMessage>>> =
        Result.success(
            project.addFiles(generated.mapValues { it.value.content }) to history
        )
}
