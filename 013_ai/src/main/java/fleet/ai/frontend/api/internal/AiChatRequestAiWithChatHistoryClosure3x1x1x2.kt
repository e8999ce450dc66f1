/*
 * Supplies a message entity's content as one project-template chunk, built from the project and
 * from options derived from the agent state and the tab's waitingForResponse.
 */
package fleet.ai.frontend.api.internal

import fleet.ai.frontend.api.agent.common.AiAgentState
import fleet.common.ai.AiProject

internal class AiChatRequestAiWithChatHistoryClosure3x1x1x2(
  private val project: AiProject,
  private val state: AiAgentState<AiProject>,
  private val chatTabEntity: AiAssistantTabEntity,
) : suspend (ChatMessageEntity) -> List<ChatMessageChunk> {
  override suspend fun invoke(entity: ChatMessageEntity): List<ChatMessageChunk> = listOf(
    ChatMessageChunk.ProjectTemplateChunk(project, createOptions(state, chatTabEntity::waitingForResponse)),
  )
}
