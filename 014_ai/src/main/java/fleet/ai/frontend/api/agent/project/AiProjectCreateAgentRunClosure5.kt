/*
 * Maps a generation result to a completed state that holds the generated project and its chat
 * history, ignoring the project passed in.
 */
package fleet.ai.frontend.api.agent.project

import fleet.ai.frontend.api.agent.common.AiAgentState
import fleet.ai.frontend.api.internal.AiChatMessage
import fleet.ai.frontend.api.internal.toLLMChatMessage
import fleet.common.ai.AiProject

internal class AiProjectCreateAgentRunClosure5(
    private val result: Result<Pair<AiProject, List<AiChatMessage>>>,
) : (AiProject) -> AiAgentState<AiProject> {
    override fun invoke(it: AiProject): AiAgentState<AiProject> =
        AiProjectGeneration.mapValue(result) { (project, history) -> AiAgentState.Completed(project, history.mapNotNull { it.toLLMChatMessage() }) }
}
