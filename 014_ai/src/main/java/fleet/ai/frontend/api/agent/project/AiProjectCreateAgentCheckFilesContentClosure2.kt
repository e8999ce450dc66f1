/*
 * Builds an in-progress agent state that names the files being generated, using the captured
 * project rather than the one passed in.
 */
package fleet.ai.frontend.api.agent.project

import fleet.ai.frontend.api.agent.common.AiAgentState
import fleet.common.ai.AiProject

internal class AiProjectCreateAgentCheckFilesContentClosure2(
    private val project: AiProject,
    private val filesWithoutContent: Set<String>,
) : (AiProject) -> AiAgentState<AiProject> {
    override fun invoke(it: AiProject): AiAgentState<AiProject> =
        AiAgentState.InProgress(
            project, "Generating ${filesWithoutContent.joinToString()}"
        )
}
