/*
 * Unpacks a project and chat-history pair and passes both, with the stored callback, to the
 * agent's file-content check, returning that check's result unchanged.
 */
package fleet.ai.frontend.api.agent.project

import fleet.ai.frontend.api.agent.common.AiAgentClient
import fleet.ai.frontend.api.internal.AiChatMessage
import fleet.common.ai.AiProject

internal class AiProjectCreateAgentRunResultClosure(
    private val agent: AiProjectCreateAgent,
    private val callback: AiAgentClient.Callback<AiProject>,
) : suspend (Pair<AiProject, List<AiChatMessage>>) -> Result<Pair<AiProject, List<AiChatMessage>>> {
    override suspend fun invoke(pair: Pair<AiProject, List<AiChatMessage>>): Result<Pair<AiProject, List<AiChatMessage>>> {
        val (project, history) = pair
        return agent.checkFilesContent(project, history, callback)
    }
}
